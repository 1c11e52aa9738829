package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravivia.sdk.data.jackson.Address;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Asks whether an order can be fulfilled as soon as possible.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderAvailabilityAsapRequest implements Parcelable {

    private String orderId;
    private Address address;
    /**
     * A free string, as in Order, not an enum, so any value the server accepts can be sent.
     */
    private String orderType;

    public OrderAvailabilityAsapRequest() {
    }

    /**
     * Reads orderId, address and orderType in write order. The address sits between two strings,
     * so moving it in only one method puts the wrong value into orderType. A null address reads
     * back null.
     */
    protected OrderAvailabilityAsapRequest(Parcel in) {
        this.orderId = in.readString();
        this.address = in.readParcelable(Address.class.getClassLoader());
        this.orderType = in.readString();
    }

    public static final Creator<OrderAvailabilityAsapRequest> CREATOR = new Creator<OrderAvailabilityAsapRequest>() {
        @Override
        public OrderAvailabilityAsapRequest createFromParcel(Parcel in) {
            return new OrderAvailabilityAsapRequest(in);
        }

        @Override
        public OrderAvailabilityAsapRequest[] newArray(int size) {
            return new OrderAvailabilityAsapRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderId);
        dest.writeParcelable(this.address, flags);
        dest.writeString(this.orderType);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
