package com.dravivia.sdk.data.jackson.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Profile details to change; a null field is left as it is.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateUserDetailsRequest implements Parcelable {

    /**
     * Any field may be null, which per the class comment leaves that detail as it is. writeString
     * and readString keep null through the parcel.
     */
    private String firstName;
    private String lastName;
    private String phoneNumber;

    public UpdateUserDetailsRequest() {
        // default constructor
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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected UpdateUserDetailsRequest(Parcel in) {
        // The read order matches writeToParcel: firstName, lastName, phoneNumber. All are strings,
        // so a mismatch swaps values without any error.
        firstName = in.readString();
        lastName = in.readString();
        phoneNumber = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(phoneNumber);
    }

    public static final Creator<UpdateUserDetailsRequest> CREATOR = new Creator<UpdateUserDetailsRequest>() {
        @Override
        public UpdateUserDetailsRequest createFromParcel(Parcel in) {
            return new UpdateUserDetailsRequest(in);
        }

        @Override
        public UpdateUserDetailsRequest[] newArray(int size) {
            return new UpdateUserDetailsRequest[size];
        }
    };
}
