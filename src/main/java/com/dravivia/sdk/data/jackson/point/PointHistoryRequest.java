package com.dravivia.sdk.data.jackson.point;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PointHistoryRequest implements Parcelable {

    public PointHistoryRequest() {
        // default constructor
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected PointHistoryRequest(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<PointHistoryRequest> CREATOR = new Creator<PointHistoryRequest>() {
        @Override
        public PointHistoryRequest createFromParcel(Parcel in) {
            return new PointHistoryRequest(in);
        }

        @Override
        public PointHistoryRequest[] newArray(int size) {
            return new PointHistoryRequest[size];
        }
    };
}
