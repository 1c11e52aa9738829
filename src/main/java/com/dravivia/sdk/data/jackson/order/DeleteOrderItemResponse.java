package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Answer to removing an item from an order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeleteOrderItemResponse implements Parcelable {

    private List<OrderItem> orderItems;
    private OrderTotal orderTotal;

    public DeleteOrderItemResponse() {
    }

    protected DeleteOrderItemResponse(Parcel in) {
        // The list comes first, then the total, as in writeToParcel. A null list reads back null.
        // The class loader of OrderTotal is needed to rebuild the nested object, and a null total
        // reads back as null.
        this.orderItems = in.createTypedArrayList(OrderItem.CREATOR);
        this.orderTotal = in.readParcelable(OrderTotal.class.getClassLoader());
    }

    public static final Creator<DeleteOrderItemResponse> CREATOR = new Creator<DeleteOrderItemResponse>() {
        @Override
        public DeleteOrderItemResponse createFromParcel(Parcel in) {
            return new DeleteOrderItemResponse(in);
        }

        @Override
        public DeleteOrderItemResponse[] newArray(int size) {
            return new DeleteOrderItemResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.orderItems);
        dest.writeParcelable(this.orderTotal, flags);
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public OrderTotal getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(OrderTotal orderTotal) {
        this.orderTotal = orderTotal;
    }
}
