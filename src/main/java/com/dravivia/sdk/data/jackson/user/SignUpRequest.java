package com.dravivia.sdk.data.jackson.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * New account details.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SignUpRequest implements Parcelable {

    private String email;
    private String firstName;
    private String lastName;
    private String password;
    private String phoneNumber;
    /**
     * This is a plain string, not a date. The format carries no year, and null passes unchanged
     * through both JSON and the parcel.
     */
    private String dateOfBirth;

    /**
     * Used by Jackson and by callers who fill the request through setters.
     */
    public SignUpRequest() {
        // default constructor
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** Month and day of birth, "MM-dd"; null when the user prefers not to say. */
    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected SignUpRequest(Parcel in) {
        // Six strings, in the same order as writeToParcel. All are strings, so adding a field on
        // one side only shifts values rather than throwing. For example, an extra read before
        // password would put the password into phoneNumber.
        email = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        password = in.readString();
        phoneNumber = in.readString();
        dateOfBirth = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(password);
        dest.writeString(phoneNumber);
        dest.writeString(dateOfBirth);
    }

    public static final Creator<SignUpRequest> CREATOR = new Creator<SignUpRequest>() {
        @Override
        public SignUpRequest createFromParcel(Parcel in) {
            return new SignUpRequest(in);
        }

        @Override
        public SignUpRequest[] newArray(int size) {
            return new SignUpRequest[size];
        }
    };
}
