package com.dravivia.sdk.data.jackson.appconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Sign-up settings of the app configuration. Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SignUp implements Parcelable {

    public SignUp() {
    }

    /**
     * Nothing is written to the parcel, so nothing is read here. A field added later needs a
     * matching write in writeToParcel, in the same order.
     */
    protected SignUp(Parcel in) {
    }

    public static final Creator<SignUp> CREATOR = new Creator<SignUp>() {
        @Override
        public SignUp createFromParcel(Parcel in) {
            return new SignUp(in);
        }

        @Override
        public SignUp[] newArray(int size) {
            return new SignUp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
