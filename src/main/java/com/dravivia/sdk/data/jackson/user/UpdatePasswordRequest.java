package com.dravivia.sdk.data.jackson.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The signed-in user's current password and the new one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdatePasswordRequest implements Parcelable {

    /**
     * Either password may be null. writeString and readString carry null through the parcel
     * unchanged.
     */
    private String oldPassword;
    private String newPassword;

    public UpdatePasswordRequest() {
        // default constructor
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected UpdatePasswordRequest(Parcel in) {
        // Both fields are strings, so reading them in a different order from writeToParcel would
        // swap the old and new password without any error.
        oldPassword = in.readString();
        newPassword = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(oldPassword);
        dest.writeString(newPassword);
    }

    public static final Creator<UpdatePasswordRequest> CREATOR = new Creator<UpdatePasswordRequest>() {
        @Override
        public UpdatePasswordRequest createFromParcel(Parcel in) {
            return new UpdatePasswordRequest(in);
        }

        @Override
        public UpdatePasswordRequest[] newArray(int size) {
            return new UpdatePasswordRequest[size];
        }
    };
}
