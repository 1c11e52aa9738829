package com.dravivia.sdk.data.jackson.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Carries no data. Because unknown properties are ignored, any JSON object reply parses into it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VerifyAccessCodeResponse implements Parcelable {

    public VerifyAccessCodeResponse() {
        // default constructor
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected VerifyAccessCodeResponse(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, matching the reading constructor, which reads nothing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<VerifyAccessCodeResponse> CREATOR = new Creator<VerifyAccessCodeResponse>() {
        @Override
        public VerifyAccessCodeResponse createFromParcel(Parcel in) {
            return new VerifyAccessCodeResponse(in);
        }

        @Override
        public VerifyAccessCodeResponse[] newArray(int size) {
            return new VerifyAccessCodeResponse[size];
        }
    };
}
