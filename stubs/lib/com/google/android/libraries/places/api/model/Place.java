// Stand-in for the Places SDK, which no registry serves in a usable version: the place typed in the autocomplete screen.
package com.google.android.libraries.places.api.model;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    public enum Field { ID, NAME, ADDRESS, LAT_LNG, PHONE_NUMBER, WEBSITE_URI }

    private final String id;
    private final String name;
    private final String address;
    private final LatLng latLng;

    public Place(String id, String name, String address, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /** The screen asks for no phone number: always null. */
    public String getPhoneNumber() {
        return null;
    }

    /** The screen asks for no website: always null. */
    public Uri getWebsiteUri() {
        return null;
    }

    /** Null when no coordinates were typed. */
    public LatLng getLatLng() {
        return latLng;
    }

    @Override
    public String toString() {
        return "Place{id=" + id + ", name=" + name + ", address=" + address + ", latLng=" + latLng + "}";
    }
}
