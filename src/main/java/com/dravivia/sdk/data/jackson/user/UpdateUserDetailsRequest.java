package com.dravivia.sdk.data.jackson.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateUserDetailsRequest implements Parcelable {

    public UpdateUserDetailsRequest() {
        // default constructor
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected UpdateUserDetailsRequest(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<UpdateUserDetailsRequest> CREATOR = new Creator<UpdateUserDetailsRequest>() {
        @Override
        public UpdateUserDetailsRequest createFromParcel(Parcel in) {
            return new UpdateUserDetailsRequest(in);
        }

        @Override
        public UpdateUserDetailsRequest[] newArray(int size) {
            return new UpdateUserDetailsRequest[size];
        }
    };
}
