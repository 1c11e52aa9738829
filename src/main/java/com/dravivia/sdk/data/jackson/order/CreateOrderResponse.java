package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer to creating or updating an order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateOrderResponse implements Parcelable {

    /**
     * Only field taken from the answer; ignoreUnknown drops every other JSON property. Null when
     * the server sends no orderId, and it stays null through a parcel round trip.
     */
    private String orderId;

    public CreateOrderResponse() {
    }

    protected CreateOrderResponse(Parcel in) {
        this.orderId = in.readString();
    }

    public static final Creator<CreateOrderResponse> CREATOR = new Creator<CreateOrderResponse>() {
        @Override
        public CreateOrderResponse createFromParcel(Parcel in) {
            return new CreateOrderResponse(in);
        }

        @Override
        public CreateOrderResponse[] newArray(int size) {
            return new CreateOrderResponse[size];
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
