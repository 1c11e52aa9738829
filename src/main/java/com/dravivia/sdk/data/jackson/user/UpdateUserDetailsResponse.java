package com.dravivia.sdk.data.jackson.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * This class holds no fields. Because unknown properties are ignored, any JSON object reply parses
 * into it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateUserDetailsResponse implements Parcelable {

    public UpdateUserDetailsResponse() {
        // default constructor
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected UpdateUserDetailsResponse(Parcel in) {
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

    public static final Creator<UpdateUserDetailsResponse> CREATOR = new Creator<UpdateUserDetailsResponse>() {
        @Override
        public UpdateUserDetailsResponse createFromParcel(Parcel in) {
            return new UpdateUserDetailsResponse(in);
        }

        @Override
        public UpdateUserDetailsResponse[] newArray(int size) {
            return new UpdateUserDetailsResponse[size];
        }
    };
}
