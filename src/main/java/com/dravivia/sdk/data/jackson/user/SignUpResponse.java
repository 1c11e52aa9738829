package com.dravivia.sdk.data.jackson.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown properties are ignored. A reply without accessCodeRequired leaves it false, the default
 * of a boolean field.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SignUpResponse implements Parcelable {

    /** True when the account must be verified with the access code sent to its e-mail. */
    private boolean accessCodeRequired;

    public SignUpResponse() {
        // default constructor
    }

    public boolean isAccessCodeRequired() {
        return accessCodeRequired;
    }

    public void setAccessCodeRequired(boolean accessCodeRequired) {
        this.accessCodeRequired = accessCodeRequired;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected SignUpResponse(Parcel in) {
        // The boolean travels as one byte, 1 for true and 0 for false. Any non-zero byte reads
        // back as true.
        accessCodeRequired = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (accessCodeRequired ? 1 : 0));
    }

    public static final Creator<SignUpResponse> CREATOR = new Creator<SignUpResponse>() {
        @Override
        public SignUpResponse createFromParcel(Parcel in) {
            return new SignUpResponse(in);
        }

        @Override
        public SignUpResponse[] newArray(int size) {
            return new SignUpResponse[size];
        }
    };
}
