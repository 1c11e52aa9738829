package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Item counts of an order, as the server reports them after an item change.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemsCountDetails implements Parcelable {

    public ItemsCountDetails() {
    }

    /**
     * There are no fields, so nothing is read here and writeToParcel writes nothing. ignoreUnknown
     * drops every JSON property. Any field added must be read here and written there.
     */
    protected ItemsCountDetails(Parcel in) {
    }

    public static final Creator<ItemsCountDetails> CREATOR = new Creator<ItemsCountDetails>() {
        @Override
        public ItemsCountDetails createFromParcel(Parcel in) {
            return new ItemsCountDetails(in);
        }

        @Override
        public ItemsCountDetails[] newArray(int size) {
            return new ItemsCountDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
