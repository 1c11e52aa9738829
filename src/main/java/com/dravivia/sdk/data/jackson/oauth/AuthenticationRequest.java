package com.dravivia.sdk.data.jackson.oauth;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Token request with the user's credentials.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthenticationRequest implements Parcelable {

    private String grantType;
    private String userName;
    private String password;

    /**
     * Left empty for Jackson, which builds the object and then fills it through setters.
     */
    public AuthenticationRequest() {
    }

    /**
     * Reads grantType, userName, then password. writeToParcel must keep the same order, or the
     * strings land in the wrong fields.
     */
    protected AuthenticationRequest(Parcel in) {
        this.grantType = in.readString();
        this.userName = in.readString();
        this.password = in.readString();
    }

    public static final Creator<AuthenticationRequest> CREATOR =
            new Creator<AuthenticationRequest>() {
                @Override
                public AuthenticationRequest createFromParcel(Parcel in) {
                    return new AuthenticationRequest(in);
                }

                @Override
                public AuthenticationRequest[] newArray(int size) {
                    return new AuthenticationRequest[size];
                }
            };

    /**
     * 0, as there are no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each string, null included, is written with its own length, so a null survives the round
        // trip.
        dest.writeString(this.grantType);
        dest.writeString(this.userName);
        dest.writeString(this.password);
    }

    public String getGrantType() {
        return grantType;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
