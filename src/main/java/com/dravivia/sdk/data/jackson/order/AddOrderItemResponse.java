package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The order's items and totals after an item was added.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddOrderItemResponse implements Parcelable {

    private ItemsCountDetails itemsCountDetails;
    private List<OrderItem> orderItems;
    private OrderTotal orderTotal;

    public AddOrderItemResponse() {
    }

    /**
     * Order is count details, items, then total, the same as writeToParcel.
     */
    protected AddOrderItemResponse(Parcel in) {
        // readParcelable reads the class name that writeParcelable stored and finds that class
        // through the given loader. An object written as null comes back null.
        this.itemsCountDetails = in.readParcelable(ItemsCountDetails.class.getClassLoader());
        this.orderItems = in.createTypedArrayList(OrderItem.CREATOR);
        this.orderTotal = in.readParcelable(OrderTotal.class.getClassLoader());
    }

    public static final Creator<AddOrderItemResponse> CREATOR = new Creator<AddOrderItemResponse>() {
        @Override
        public AddOrderItemResponse createFromParcel(Parcel in) {
            return new AddOrderItemResponse(in);
        }

        @Override
        public AddOrderItemResponse[] newArray(int size) {
            return new AddOrderItemResponse[size];
        }
    };

    /**
     * 0, as there are no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the concrete class before the object. writeTypedList does not;
        // it relies on the reader naming the CREATOR.
        dest.writeParcelable(this.itemsCountDetails, flags);
        dest.writeTypedList(this.orderItems);
        dest.writeParcelable(this.orderTotal, flags);
    }

    public ItemsCountDetails getItemsCountDetails() {
        return itemsCountDetails;
    }

    public void setItemsCountDetails(ItemsCountDetails itemsCountDetails) {
        this.itemsCountDetails = itemsCountDetails;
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
