package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One JSON-Patch style operation on an order, e.g. REPLACE fulfillTime.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderUpdateItem implements Parcelable {

    /**
     * Parcel order is op, path, value. The Parcel constructor and writeToParcel must list these
     * three strings in the same order, or the values come back swapped without any error.
     */
    private String op;
    private String path;
    /**
     * Kept as a String, so Jackson writes the new value as a JSON string whatever the path names.
     */
    private String value;

    public OrderUpdateItem() {
    }

    protected OrderUpdateItem(Parcel in) {
        this.op = in.readString();
        this.path = in.readString();
        this.value = in.readString();
    }

    public static final Creator<OrderUpdateItem> CREATOR = new Creator<OrderUpdateItem>() {
        @Override
        public OrderUpdateItem createFromParcel(Parcel in) {
            return new OrderUpdateItem(in);
        }

        @Override
        public OrderUpdateItem[] newArray(int size) {
            return new OrderUpdateItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.op);
        dest.writeString(this.path);
        dest.writeString(this.value);
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
