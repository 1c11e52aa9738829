package com.dravivia.sdk.data.jackson.appconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Custom catalog setting of the app configuration. Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomCatalog implements Parcelable {

    /**
     * A missing JSON field leaves false.
     */
    private boolean isActive;

    public CustomCatalog() {
    }

    protected CustomCatalog(Parcel in) {
        // The boolean is stored as one byte, 1 or 0, and any nonzero byte reads back as true.
        this.isActive = in.readByte() != 0;
    }

    public static final Creator<CustomCatalog> CREATOR = new Creator<CustomCatalog>() {
        @Override
        public CustomCatalog createFromParcel(Parcel in) {
            return new CustomCatalog(in);
        }

        @Override
        public CustomCatalog[] newArray(int size) {
            return new CustomCatalog[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.isActive ? 1 : 0));
    }

    /**
     * Jackson takes the property name from isIsActive and setIsActive, so the JSON key is
     * "isActive".
     */
    public boolean isIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }
}
