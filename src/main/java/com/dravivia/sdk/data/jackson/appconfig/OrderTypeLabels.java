package com.dravivia.sdk.data.jackson.appconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * Display names of the delivery and pickup order types, keyed by language code. Unknown JSON
 * fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderTypeLabels implements Parcelable {

    /**
     * Both maps may be null, and a null map is kept distinct from an empty one.
     */
    private Map<String, String> delivery;
    private Map<String, String> pickup;

    public OrderTypeLabels() {
    }

    protected OrderTypeLabels(Parcel in) {
        // delivery is read before pickup because writeToParcel writes them in that order.
        this.delivery = readLabels(in);
        this.pickup = readLabels(in);
    }

    public static final Creator<OrderTypeLabels> CREATOR = new Creator<OrderTypeLabels>() {
        @Override
        public OrderTypeLabels createFromParcel(Parcel in) {
            return new OrderTypeLabels(in);
        }

        @Override
        public OrderTypeLabels[] newArray(int size) {
            return new OrderTypeLabels[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeLabels(dest, this.delivery);
        writeLabels(dest, this.pickup);
    }

    // A map is written as its size (-1 for null), then each key and value.
    private static void writeLabels(Parcel dest, Map<String, String> labels) {
        // -1 marks null, so a null map comes back null and an empty map, size 0, comes back empty.
        if (labels == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(labels.size());
        // Example: {"en": "Delivery"} is written as 1, "en", "Delivery".
        for (Map.Entry<String, String> entry : labels.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    private static Map<String, String> readLabels(Parcel in) {
        int size = in.readInt();
        if (size < 0) {
            return null;
        }
        // A HashMap is always returned, so any entry order the written map had is lost.
        Map<String, String> labels = new HashMap<>();
        for (int i = 0; i < size; i++) {
            // Java evaluates arguments left to right, so the key is read before its value,
            // matching the write order.
            labels.put(in.readString(), in.readString());
        }
        return labels;
    }

    public Map<String, String> getDelivery() {
        return delivery;
    }

    public void setDelivery(Map<String, String> delivery) {
        this.delivery = delivery;
    }

    public Map<String, String> getPickup() {
        return pickup;
    }

    public void setPickup(Map<String, String> pickup) {
        this.pickup = pickup;
    }
}
