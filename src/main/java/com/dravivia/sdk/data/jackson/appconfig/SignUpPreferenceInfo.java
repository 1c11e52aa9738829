package com.dravivia.sdk.data.jackson.appconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Sign-up preference settings of the app configuration. Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SignUpPreferenceInfo implements Parcelable {

    public SignUpPreferenceInfo() {
    }

    /**
     * Reads nothing because writeToParcel writes nothing. Any field added later must be read here
     * in the same order it is written there.
     */
    protected SignUpPreferenceInfo(Parcel in) {
    }

    public static final Creator<SignUpPreferenceInfo> CREATOR = new Creator<SignUpPreferenceInfo>() {
        @Override
        public SignUpPreferenceInfo createFromParcel(Parcel in) {
            return new SignUpPreferenceInfo(in);
        }

        @Override
        public SignUpPreferenceInfo[] newArray(int size) {
            return new SignUpPreferenceInfo[size];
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
