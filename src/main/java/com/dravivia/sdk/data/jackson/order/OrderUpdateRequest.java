package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The operations of one order update.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderUpdateRequest implements Parcelable {

    /**
     * Null when the JSON has no orderUpdateItems key. writeTypedList and createTypedArrayList
     * carry that null through a Parcel as null, not as an empty list.
     */
    private List<OrderUpdateItem> orderUpdateItems;

    public OrderUpdateRequest() {
    }

    protected OrderUpdateRequest(Parcel in) {
        // Elements are rebuilt by OrderUpdateItem.CREATOR. writeTypedList stores no class names,
        // so the element type is fixed here.
        this.orderUpdateItems = in.createTypedArrayList(OrderUpdateItem.CREATOR);
    }

    public static final Creator<OrderUpdateRequest> CREATOR = new Creator<OrderUpdateRequest>() {
        @Override
        public OrderUpdateRequest createFromParcel(Parcel in) {
            return new OrderUpdateRequest(in);
        }

        @Override
        public OrderUpdateRequest[] newArray(int size) {
            return new OrderUpdateRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.orderUpdateItems);
    }

    public List<OrderUpdateItem> getOrderUpdateItems() {
        return orderUpdateItems;
    }

    public void setOrderUpdateItems(List<OrderUpdateItem> orderUpdateItems) {
        this.orderUpdateItems = orderUpdateItems;
    }
}
