package com.dravivia.sdk.data.jackson.oauth;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Issued tokens and the account they belong to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthenticationResponse implements Parcelable {

    private String accessToken;
    private String refreshToken;
    private String tokenType;
    /**
     * A primitive long, so a response without expiresIn gives 0, not null.
     */
    private long expiresIn;
    private String accountId;

    /**
     * Jackson needs this no-argument constructor to build the object before setting fields.
     */
    public AuthenticationResponse() {
    }

    /**
     * Reads accessToken, refreshToken, tokenType, expiresIn, then accountId, matching
     * writeToParcel. The long sits between strings, so moving it on one side only misreads
     * everything after it.
     */
    protected AuthenticationResponse(Parcel in) {
        this.accessToken = in.readString();
        this.refreshToken = in.readString();
        this.tokenType = in.readString();
        // readLong must pair with writeLong. An int on either side would shift accountId by four
        // bytes.
        this.expiresIn = in.readLong();
        this.accountId = in.readString();
    }

    public static final Creator<AuthenticationResponse> CREATOR =
            new Creator<AuthenticationResponse>() {
                @Override
                public AuthenticationResponse createFromParcel(Parcel in) {
                    return new AuthenticationResponse(in);
                }

                @Override
                public AuthenticationResponse[] newArray(int size) {
                    return new AuthenticationResponse[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accessToken);
        dest.writeString(this.refreshToken);
        dest.writeString(this.tokenType);
        dest.writeLong(this.expiresIn);
        dest.writeString(this.accountId);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
