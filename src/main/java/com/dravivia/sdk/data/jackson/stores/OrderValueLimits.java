package com.dravivia.sdk.data.jackson.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * Order value limits of a store; the display message is keyed by language code.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderValueLimits implements Parcelable {

    private Map<String, String> displayMessage;

    public OrderValueLimits() {
    }

    protected OrderValueLimits(Parcel in) {
        int displayMessageSize = in.readInt();
        if (displayMessageSize >= 0) {
            this.displayMessage = new HashMap<>();
            for (int i = 0; i < displayMessageSize; i++) {
                String key = in.readString();
                String value = in.readString();
                this.displayMessage.put(key, value);
            }
        }
    }

    public static final Creator<OrderValueLimits> CREATOR = new Creator<OrderValueLimits>() {
        @Override
        public OrderValueLimits createFromParcel(Parcel in) {
            return new OrderValueLimits(in);
        }

        @Override
        public OrderValueLimits[] newArray(int size) {
            return new OrderValueLimits[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.displayMessage == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(this.displayMessage.size());
            for (Map.Entry<String, String> entry : this.displayMessage.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
    }

    public Map<String, String> getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(Map<String, String> displayMessage) {
        this.displayMessage = displayMessage;
    }
}
