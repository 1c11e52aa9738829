package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravivia.sdk.data.jackson.Paging;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A page of the user's past orders.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderHistoryResponse implements Parcelable {

    /**
     * Null, not empty, when the JSON omits the key.
     */
    private List<Order> orders;
    private Paging paging;

    public OrderHistoryResponse() {
    }

    /**
     * Mirrors writeToParcel: the list first, then paging. A null orders list is written as a
     * marker and comes back null, not empty.
     */
    protected OrderHistoryResponse(Parcel in) {
        this.orders = in.createTypedArrayList(Order.CREATOR);
        // Paging's class loader is passed so its CREATOR can be found.
        this.paging = in.readParcelable(Paging.class.getClassLoader());
    }

    public static final Creator<OrderHistoryResponse> CREATOR = new Creator<OrderHistoryResponse>() {
        @Override
        public OrderHistoryResponse createFromParcel(Parcel in) {
            return new OrderHistoryResponse(in);
        }

        @Override
        public OrderHistoryResponse[] newArray(int size) {
            return new OrderHistoryResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.orders);
        dest.writeParcelable(this.paging, flags);
    }

    public List<Order> getOrders() {
        return orders;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
