/*
 * Describes the caller for a compatibility check as two strings, platform and SDK version. Jackson
 * can build it through the no-argument constructor and setters, ignoring unknown keys. It can also
 * be passed through a Parcel, where writeToParcel writes platform then sdkVersion and the Parcel
 * constructor reads them back in that order. toString prints both values for logging.
 */
package com.dravivia.sdk.data.jackson.appcompatibility;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppCompatibilityRequest implements Parcelable {

    private String platform;

    private String sdkVersion;

    public AppCompatibilityRequest(){

    }

    public AppCompatibilityRequest(String platform, String sdkVersion) {
        this.platform = platform; this.sdkVersion = sdkVersion;
    }

    /**
     * This constructor is public but is reached through CREATOR. Field order must stay platform,
     * then sdkVersion.
     */
    public AppCompatibilityRequest(Parcel in) {
        this.platform = in.readString();
        this.sdkVersion = in.readString();
    }

    public static final Parcelable.Creator<AppCompatibilityRequest> CREATOR = new Parcelable.Creator<AppCompatibilityRequest>() {

        @Override
        public AppCompatibilityRequest createFromParcel(Parcel in) {
            return new AppCompatibilityRequest(in);
        }

        @Override
        public AppCompatibilityRequest[] newArray(int size) {
            return new AppCompatibilityRequest[size];
        }

    };

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(this.platform);
        out.writeString(this.sdkVersion);
    }

    @Override
    public String toString() {
        // Either value prints as "null" when unset, through string concatenation.
        return "AppCompatibilityRequest [platform::"+platform+", sdkVersion::"+sdkVersion+"]";
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
