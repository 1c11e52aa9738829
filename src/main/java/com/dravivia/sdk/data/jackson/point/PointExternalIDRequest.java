package com.dravivia.sdk.data.jackson.point;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PointExternalIDRequest implements Parcelable {

    private String externalId;

    public PointExternalIDRequest() {
        // default constructor
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected PointExternalIDRequest(Parcel in) {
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

    public static final Creator<PointExternalIDRequest> CREATOR = new Creator<PointExternalIDRequest>() {
        @Override
        public PointExternalIDRequest createFromParcel(Parcel in) {
            return new PointExternalIDRequest(in);
        }

        @Override
        public PointExternalIDRequest[] newArray(int size) {
            return new PointExternalIDRequest[size];
        }
    };
}
