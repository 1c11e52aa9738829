package com.dravivia.sdk.data.jackson.oauth;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Token request that trades a refresh token for a new access token.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RefreshAuthenticationRequest implements Parcelable {

    private String grantType;
    private String refreshToken;

    /**
     * Jackson needs this to create the object before its setters run.
     */
    public RefreshAuthenticationRequest() {
    }

    /**
     * Reads grantType first, then refreshToken, the same order writeToParcel uses. Swapping one
     * side hands the refresh token in as the grant type.
     */
    protected RefreshAuthenticationRequest(Parcel in) {
        this.grantType = in.readString();
        this.refreshToken = in.readString();
    }

    public static final Creator<RefreshAuthenticationRequest> CREATOR =
            new Creator<RefreshAuthenticationRequest>() {
                @Override
                public RefreshAuthenticationRequest createFromParcel(Parcel in) {
                    return new RefreshAuthenticationRequest(in);
                }

                @Override
                public RefreshAuthenticationRequest[] newArray(int size) {
                    return new RefreshAuthenticationRequest[size];
                }
            };

    /**
     * 0, as there are no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null refresh token is written as null and read back as null; nothing here checks it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.grantType);
        dest.writeString(this.refreshToken);
    }

    public String getGrantType() {
        return grantType;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
