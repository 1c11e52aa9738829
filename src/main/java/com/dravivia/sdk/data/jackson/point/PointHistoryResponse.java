package com.dravivia.sdk.data.jackson.point;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PointHistoryResponse implements Parcelable {

    public PointHistoryResponse() {
        // default constructor
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected PointHistoryResponse(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<PointHistoryResponse> CREATOR = new Creator<PointHistoryResponse>() {
        @Override
        public PointHistoryResponse createFromParcel(Parcel in) {
            return new PointHistoryResponse(in);
        }

        @Override
        public PointHistoryResponse[] newArray(int size) {
            return new PointHistoryResponse[size];
        }
    };
}
