package com.dravivia.sdk.data.jackson.stores;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.dravivia.sdk.data.jackson.Paging;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Stores near a location: the page, the search radius and what the stores are wanted for.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoresRequest implements Parcelable {

    private Paging paging;
    /**
     * This is the platform Location type, which is parceled with its own creator.
     */
    private Location location;
    /**
     * A plain int with no range or unit check here. It defaults to 0 when not set.
     */
    private int radius;
    private boolean catering;
    private boolean menuBrowsing;
    private boolean deliveryLocation;

    public StoresRequest() {
    }

    /**
     * Keeps the given references as they are, without copying. A null paging or location is
     * accepted and parcels as null.
     */
    public StoresRequest(Paging paging, Location location, int radius, boolean catering,
                         boolean menuBrowsing, boolean deliveryLocation) {
        this.paging = paging;
        this.location = location;
        this.radius = radius;
        this.catering = catering;
        this.menuBrowsing = menuBrowsing;
        this.deliveryLocation = deliveryLocation;
    }

    /**
     * The field order must match writeToParcel: paging, location, radius, then the three flags.
     */
    protected StoresRequest(Parcel in) {
        this.paging = in.readParcelable(Paging.class.getClassLoader());
        // The class name in the parcel is resolved with the loader of Location.
        this.location = in.readParcelable(Location.class.getClassLoader());
        this.radius = in.readInt();
        this.catering = in.readByte() != 0;
        this.menuBrowsing = in.readByte() != 0;
        this.deliveryLocation = in.readByte() != 0;
    }

    public static final Creator<StoresRequest> CREATOR = new Creator<StoresRequest>() {
        @Override
        public StoresRequest createFromParcel(Parcel in) {
            return new StoresRequest(in);
        }

        @Override
        public StoresRequest[] newArray(int size) {
            return new StoresRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.paging, flags);
        dest.writeParcelable(this.location, flags);
        dest.writeInt(this.radius);
        // Each flag is one byte, 1 or 0, read back with readByte() != 0.
        dest.writeByte((byte) (this.catering ? 1 : 0));
        dest.writeByte((byte) (this.menuBrowsing ? 1 : 0));
        dest.writeByte((byte) (this.deliveryLocation ? 1 : 0));
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public boolean isCatering() {
        return catering;
    }

    public void setCatering(boolean catering) {
        this.catering = catering;
    }

    public boolean isMenuBrowsing() {
        return menuBrowsing;
    }

    public void setMenuBrowsing(boolean menuBrowsing) {
        this.menuBrowsing = menuBrowsing;
    }

    public boolean isDeliveryLocation() {
        return deliveryLocation;
    }

    public void setDeliveryLocation(boolean deliveryLocation) {
        this.deliveryLocation = deliveryLocation;
    }
}
