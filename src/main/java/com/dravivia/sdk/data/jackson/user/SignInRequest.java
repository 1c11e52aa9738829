package com.dravivia.sdk.data.jackson.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An e-mail and password to sign in with.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SignInRequest implements Parcelable {

    private String email;
    private String password;

    /**
     * Jackson uses this constructor; the fields are then filled through the setters.
     */
    public SignInRequest() {
        // default constructor
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected SignInRequest(Parcel in) {
        // The read order is email, then password, as in writeToParcel. Swapping either side puts
        // the password into the email field without any error.
        email = in.readString();
        password = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(password);
    }

    public static final Creator<SignInRequest> CREATOR = new Creator<SignInRequest>() {
        @Override
        public SignInRequest createFromParcel(Parcel in) {
            return new SignInRequest(in);
        }

        @Override
        public SignInRequest[] newArray(int size) {
            return new SignInRequest[size];
        }
    };
}
