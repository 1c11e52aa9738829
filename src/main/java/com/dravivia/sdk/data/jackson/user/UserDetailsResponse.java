package com.dravivia.sdk.data.jackson.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The signed-in user's profile.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserDetailsResponse implements Parcelable {

    private String userId;
    private String email;
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String accountAliasId;
    private String userProfileImageUrl;

    /**
     * There are no setters. Values come from JSON or from the parcel, and callers can only read
     * them.
     */
    public UserDetailsResponse() {
        // default constructor
    }

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAccountAliasId() {
        return accountAliasId;
    }

    public String getUserProfileImageUrl() {
        return userProfileImageUrl;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected UserDetailsResponse(Parcel in) {
        // Seven strings, read in exactly the order writeToParcel writes them. A new field must go
        // at the same position on both sides, or every later value shifts silently.
        userId = in.readString();
        email = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        phoneNumber = in.readString();
        accountAliasId = in.readString();
        userProfileImageUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(email);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(phoneNumber);
        dest.writeString(accountAliasId);
        dest.writeString(userProfileImageUrl);
    }

    public static final Creator<UserDetailsResponse> CREATOR = new Creator<UserDetailsResponse>() {
        @Override
        public UserDetailsResponse createFromParcel(Parcel in) {
            return new UserDetailsResponse(in);
        }

        @Override
        public UserDetailsResponse[] newArray(int size) {
            return new UserDetailsResponse[size];
        }
    };
}
