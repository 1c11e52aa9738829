package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Asks for the offers that an order can use.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderOfferRequest implements Parcelable {

    /**
     * The only field in the body. It stays null until setOrderId is called.
     */
    private String orderId;

    public OrderOfferRequest() {
    }

    /**
     * Reads the one string writeToParcel writes; null comes back as null.
     */
    protected OrderOfferRequest(Parcel in) {
        this.orderId = in.readString();
    }

    public static final Creator<OrderOfferRequest> CREATOR = new Creator<OrderOfferRequest>() {
        @Override
        public OrderOfferRequest createFromParcel(Parcel in) {
            return new OrderOfferRequest(in);
        }

        @Override
        public OrderOfferRequest[] newArray(int size) {
            return new OrderOfferRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderId);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
