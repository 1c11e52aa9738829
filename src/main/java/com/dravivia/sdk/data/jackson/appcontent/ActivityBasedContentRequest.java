/*
 * Holds the inputs for an activity-based content request so Jackson can bind it and Android can
 * pass it between components in a Parcel. The inputs are a language code, latitude and longitude
 * as strings, an optional local date-time and client id, and a map from string keys to string
 * lists. Each of the three constructors sets a different subset of fields, and any field a
 * constructor skips stays null until a setter fills it. clientId is filled only by its setter or
 * when rebuilt from a Parcel. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order, and CREATOR connects the two.
 */
package com.dravivia.sdk.data.jackson.appcontent;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Unknown JSON properties are skipped instead of making binding fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityBasedContentRequest implements Parcelable {

    private String clientId;
    private String languageCode;
    private String longitude;
    private String latitude;
    private String localDateTime;
    /**
     * Each key maps to a list of strings; in a Parcel the whole map travels as one Java-serialized
     * value inside a Bundle.
     */
    private HashMap<String, ArrayList<String>> events;


    /**
     * Parameters take latitude before longitude, while the Parcel layout stores longitude first;
     * the two orders are independent.
     */
    public ActivityBasedContentRequest(String languageCode, String latitude, String
            longitude, String localDateTime, HashMap<String, ArrayList<String>> events) {
        this.languageCode = languageCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.localDateTime = localDateTime;
        this.events = events;
    }

    /**
     * Same as the full constructor, but localDateTime stays null.
     */
    public ActivityBasedContentRequest(String languageCode, String latitude, String longitude, HashMap<String,
            ArrayList<String>> events) {
        this.languageCode = languageCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.events = events;
    }

    /**
     * Sets only events and languageCode; location and date-time stay null.
     */
    public ActivityBasedContentRequest(HashMap<String, ArrayList<String>> events, String languageCode) {
        this.events = events;
        this.languageCode = languageCode;
    }


    public String getLocalDateTime() {
        return localDateTime;
    }

    public void setLocalDateTime(String localDateTime) {
        this.localDateTime = localDateTime;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public HashMap<String, ArrayList<String>> getEvents() {
        return events;
    }

    public void setEvents(HashMap<String, ArrayList<String>> events) {
        this.events = events;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    /**
     * Parcelable constructor
     */
    public ActivityBasedContentRequest(Parcel in) {
        // Reads in exactly the order writeToParcel writes: languageCode, longitude, latitude,
        // localDateTime, clientId, then the bundle. Swapping two reads would put one string into
        // another field without any error.
        this.languageCode = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.localDateTime = in.readString();
        this.clientId = in.readString();
        Bundle b = in.readBundle();
        // The key must match the "events" key used in writeToParcel, or the map comes back null.
        this.events = (HashMap<String, ArrayList<String>>) b.getSerializable("events");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.languageCode);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeString(this.localDateTime);
        dest.writeString(this.clientId);
        // A Bundle lets the map travel as a single Serializable value, since HashMap and ArrayList
        // are both Serializable.
        Bundle b = new Bundle();
        b.putSerializable("events", this.events);
        dest.writeBundle(b);

    }

    /**
     * Creator that rebuilds instances from a Parcel
     */
    public static final Parcelable.Creator<ActivityBasedContentRequest> CREATOR
            = new Parcelable.Creator<ActivityBasedContentRequest>() {
        public ActivityBasedContentRequest createFromParcel(Parcel in) {
            return new ActivityBasedContentRequest(in);
        }

        public ActivityBasedContentRequest[] newArray(int size) {
            return new ActivityBasedContentRequest[size];
        }
    };

    @Override
    public String toString() {
        return "ActivityBasedContentRequest [languageCode::" + languageCode + ", longitude::"
                + longitude + ", latitude::" + latitude + ", localDateTime::" +
                localDateTime + ", " +
                "events::" + events.toString() + "]";
    }
}
