package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Replaces the items of an order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateOrderItemsRequest implements Parcelable {

    /**
     * The list is sent whole. An empty list is written as an empty array, and a null list as null.
     */
    private List<AddOrderItemRequest> orderItems;

    public UpdateOrderItemsRequest() {
    }

    protected UpdateOrderItemsRequest(Parcel in) {
        // Elements are rebuilt by AddOrderItemRequest.CREATOR. writeTypedList stores no class
        // names, so the element type is fixed here.
        this.orderItems = in.createTypedArrayList(AddOrderItemRequest.CREATOR);
    }

    public static final Creator<UpdateOrderItemsRequest> CREATOR = new Creator<UpdateOrderItemsRequest>() {
        @Override
        public UpdateOrderItemsRequest createFromParcel(Parcel in) {
            return new UpdateOrderItemsRequest(in);
        }

        @Override
        public UpdateOrderItemsRequest[] newArray(int size) {
            return new UpdateOrderItemsRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.orderItems);
    }

    public List<AddOrderItemRequest> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<AddOrderItemRequest> orderItems) {
        this.orderItems = orderItems;
    }
}
