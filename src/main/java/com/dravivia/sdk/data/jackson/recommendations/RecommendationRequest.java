package com.dravivia.sdk.data.jackson.recommendations;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Asks for items to recommend at a location, given the item ids already in the basket.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendationRequest implements Parcelable {

    private String locationId;
    private List<String> itemIds;

    public RecommendationRequest() {
        // default constructor
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public List<String> getItemIds() {
        return itemIds;
    }

    public void setItemIds(List<String> itemIds) {
        this.itemIds = itemIds;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected RecommendationRequest(Parcel in) {
        locationId = in.readString();
        itemIds = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(locationId);
        dest.writeStringList(itemIds);
    }

    public static final Creator<RecommendationRequest> CREATOR = new Creator<RecommendationRequest>() {
        @Override
        public RecommendationRequest createFromParcel(Parcel in) {
            return new RecommendationRequest(in);
        }

        @Override
        public RecommendationRequest[] newArray(int size) {
            return new RecommendationRequest[size];
        }
    };
}
