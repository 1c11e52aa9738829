package com.dravivia.sdk.data.jackson.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SecureStatusResponse implements Parcelable {

    public SecureStatusResponse() {
        // default constructor
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected SecureStatusResponse(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<SecureStatusResponse> CREATOR = new Creator<SecureStatusResponse>() {
        @Override
        public SecureStatusResponse createFromParcel(Parcel in) {
            return new SecureStatusResponse(in);
        }

        @Override
        public SecureStatusResponse[] newArray(int size) {
            return new SecureStatusResponse[size];
        }
    };
}
