package com.dravivia.sdk.data.jackson.point;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PointExternalIDResponse implements Parcelable {

    private String externalId;

    public PointExternalIDResponse() {
        // default constructor
    }

    public String getExternalId() {
        return externalId;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected PointExternalIDResponse(Parcel in) {
        externalId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(externalId);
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
