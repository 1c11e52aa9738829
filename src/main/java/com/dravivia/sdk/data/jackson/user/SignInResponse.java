package com.dravivia.sdk.data.jackson.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The tokens of a successful sign-in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SignInResponse implements Parcelable {

    /**
     * Each token stays null when the reply lacks it. Nothing here checks for that.
     */
    private String accessToken;
    private String refreshToken;
    private String accountId;

    public SignInResponse() {
        // default constructor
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

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected SignInResponse(Parcel in) {
        // Three strings, read in the order writeToParcel writes them. Since all are strings, a
        // mismatch does not fail; it silently swaps the values.
        accessToken = in.readString();
        refreshToken = in.readString();
        accountId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(refreshToken);
        dest.writeString(accountId);
    }

    public static final Creator<SignInResponse> CREATOR = new Creator<SignInResponse>() {
        @Override
        public SignInResponse createFromParcel(Parcel in) {
            return new SignInResponse(in);
        }

        @Override
        public SignInResponse[] newArray(int size) {
            return new SignInResponse[size];
        }
    };
}
