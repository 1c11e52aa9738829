package com.dravivia.sdk.data.jackson.recommendations;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravivia.sdk.data.jackson.mobilelist.Item;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The catalog items recommended for a basket.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendationResponse implements Parcelable {

    private List<Item> items;

    public RecommendationResponse() {
        // default constructor
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected RecommendationResponse(Parcel in) {
        items = in.createTypedArrayList(Item.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
    }

    public static final Creator<RecommendationResponse> CREATOR = new Creator<RecommendationResponse>() {
        @Override
        public RecommendationResponse createFromParcel(Parcel in) {
            return new RecommendationResponse(in);
        }

        @Override
        public RecommendationResponse[] newArray(int size) {
            return new RecommendationResponse[size];
        }
    };
}
