package com.dravivia.sdk.data.jackson.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Postal address of a store.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreAddress implements Parcelable {

    /**
     * Every part may be null. Nothing here checks or formats the address.
     */
    private String streetAddress1;
    private String streetAddress2;
    private String city;
    private String region;
    private String postalCode;

    /**
     * Jackson needs this no-arg constructor to build the address before filling its fields.
     */
    public StoreAddress() {
    }

    /**
     * Reads the five strings in the same order writeToParcel writes them. A null string comes back
     * as null.
     */
    protected StoreAddress(Parcel in) {
        this.streetAddress1 = in.readString();
        this.streetAddress2 = in.readString();
        this.city = in.readString();
        this.region = in.readString();
        this.postalCode = in.readString();
    }

    /**
     * Store.readParcelable finds this field by name when it restores the address.
     */
    public static final Creator<StoreAddress> CREATOR = new Creator<StoreAddress>() {
        @Override
        public StoreAddress createFromParcel(Parcel in) {
            return new StoreAddress(in);
        }

        @Override
        public StoreAddress[] newArray(int size) {
            return new StoreAddress[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.streetAddress1);
        dest.writeString(this.streetAddress2);
        dest.writeString(this.city);
        dest.writeString(this.region);
        dest.writeString(this.postalCode);
    }

    public String getStreetAddress1() {
        return streetAddress1;
    }

    public void setStreetAddress1(String streetAddress1) {
        this.streetAddress1 = streetAddress1;
    }

    public String getStreetAddress2() {
        return streetAddress2;
    }

    public void setStreetAddress2(String streetAddress2) {
        this.streetAddress2 = streetAddress2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
