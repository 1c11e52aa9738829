package com.dravivia.sdk.data.jackson.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Asks for a password reset link for an email address.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestPasswordResetRequest implements Parcelable {

    private String email;

    /**
     * Jackson needs this no-argument constructor to build the object from JSON.
     */
    public RequestPasswordResetRequest() {
        // default constructor
    }

    public RequestPasswordResetRequest(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected RequestPasswordResetRequest(Parcel in) {
        // The parcel holds only this one string. Any field added must be written and read at the
        // same position.
        email = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
    }

    public static final Creator<RequestPasswordResetRequest> CREATOR = new Creator<RequestPasswordResetRequest>() {
        @Override
        public RequestPasswordResetRequest createFromParcel(Parcel in) {
            return new RequestPasswordResetRequest(in);
        }

        @Override
        public RequestPasswordResetRequest[] newArray(int size) {
            return new RequestPasswordResetRequest[size];
        }
    };
}
