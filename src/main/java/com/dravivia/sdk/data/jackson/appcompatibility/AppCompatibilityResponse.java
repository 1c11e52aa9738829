/*
 * Holds the answer to a compatibility check as three strings: an app id, a compatibility value and
 * a message. Jackson fills it, ignoring unknown keys, or the three-argument constructor sets all
 * values at once. For a Parcel, writeToParcel writes appId, sdkCompatibility, then message, and
 * the public Parcel constructor reads them in that order through CREATOR. toString joins all three
 * for logs.
 */
package com.dravivia.sdk.data.jackson.appcompatibility;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppCompatibilityResponse implements Parcelable {

    private String appId;

    private String sdkCompatibility;

    private String message;

    public AppCompatibilityResponse(){

    }

    public AppCompatibilityResponse(String appId, String sdkCompatibility, String message) {
        this.appId = appId; this.sdkCompatibility = sdkCompatibility; this.message = message;
    }

    /**
     * Reads the three strings in exactly the order writeToParcel writes them.
     */
    public AppCompatibilityResponse(Parcel in) {
        this.appId = in.readString();
        this.sdkCompatibility = in.readString();
        this.message = in.readString();
    }

    public static final Parcelable.Creator<AppCompatibilityResponse> CREATOR = new Parcelable.Creator<AppCompatibilityResponse>() {

        @Override
        public AppCompatibilityResponse createFromParcel(Parcel in) {
            return new AppCompatibilityResponse(in);
        }

        @Override
        public AppCompatibilityResponse[] newArray(int size) {
            return new AppCompatibilityResponse[size];
        }

    };

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSdkCompatibility() {
        return sdkCompatibility;
    }

    /**
     * This setter writes sdkCompatibility, though its bean name is compatibility while the
     * getter's is sdkCompatibility.
     */
    public void setCompatibility(String sdkCompatibility) {
        this.sdkCompatibility = sdkCompatibility;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(this.appId);
        out.writeString(this.sdkCompatibility);
        out.writeString(this.message);
    }

    @Override
    public String toString() {
        // Unset values appear as the text "null".
        return "AppCompatibilityResponse [appId::"+appId+", sdkCompatibility::"+sdkCompatibility+", message::"+message+"]";
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
