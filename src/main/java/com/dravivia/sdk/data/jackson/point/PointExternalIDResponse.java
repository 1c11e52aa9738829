package com.dravivia.sdk.data.jackson.point;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PointExternalIDResponse implements Parcelable {

    public PointExternalIDResponse() {
        // default constructor
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected PointExternalIDResponse(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<PointExternalIDResponse> CREATOR = new Creator<PointExternalIDResponse>() {
        @Override
        public PointExternalIDResponse createFromParcel(Parcel in) {
            return new PointExternalIDResponse(in);
        }

        @Override
        public PointExternalIDResponse[] newArray(int size) {
            return new PointExternalIDResponse[size];
        }
    };
}
