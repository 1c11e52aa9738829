package com.dravivia.sdk.data.jackson.dynamicenvironments;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One backend environment the app can be pointed at.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DynamicEnvironmentsResponse implements Parcelable {

    /**
     * Unknown JSON fields are ignored, so only name and baseUrl are kept from each environment
     * entry.
     */
    private String name;
    private String baseUrl;

    public DynamicEnvironmentsResponse() {
    }

    /**
     * Reads name then baseUrl in the order writeToParcel writes them. Both are strings, so
     * reversing one side would swap the display name and the URL with no error.
     */
    protected DynamicEnvironmentsResponse(Parcel in) {
        this.name = in.readString();
        this.baseUrl = in.readString();
    }

    public static final Creator<DynamicEnvironmentsResponse> CREATOR =
            new Creator<DynamicEnvironmentsResponse>() {
                @Override
                public DynamicEnvironmentsResponse createFromParcel(Parcel in) {
                    return new DynamicEnvironmentsResponse(in);
                }

                @Override
                public DynamicEnvironmentsResponse[] newArray(int size) {
                    return new DynamicEnvironmentsResponse[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.baseUrl);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
