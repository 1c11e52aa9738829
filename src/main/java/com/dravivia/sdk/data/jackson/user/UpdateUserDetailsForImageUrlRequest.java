package com.dravivia.sdk.data.jackson.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Sets one profile attribute (the profile image URL) to a value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateUserDetailsForImageUrlRequest implements Parcelable {

    /**
     * Names the profile attribute to set. This class gives it no default, so it stays null unless
     * a caller sets it.
     */
    private String attribute;
    private String value;

    public UpdateUserDetailsForImageUrlRequest() {
        // default constructor
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected UpdateUserDetailsForImageUrlRequest(Parcel in) {
        // Attribute first, value second, matching writeToParcel. Swapping them would send the URL
        // as the attribute name.
        attribute = in.readString();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(attribute);
        dest.writeString(value);
    }

    public static final Creator<UpdateUserDetailsForImageUrlRequest> CREATOR = new Creator<UpdateUserDetailsForImageUrlRequest>() {
        @Override
        public UpdateUserDetailsForImageUrlRequest createFromParcel(Parcel in) {
            return new UpdateUserDetailsForImageUrlRequest(in);
        }

        @Override
        public UpdateUserDetailsForImageUrlRequest[] newArray(int size) {
            return new UpdateUserDetailsForImageUrlRequest[size];
        }
    };
}
