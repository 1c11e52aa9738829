package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer to removing an offer from an order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderOfferRemoveResponse implements Parcelable {

    /**
     * Totals of the order after removal, in the same units as OrderTotal: thousandths, and
     * currency units for display values.
     */
    private OrderTotal orderTotal;

    public OrderOfferRemoveResponse() {
    }

    /**
     * Null is written as a marker and read back as null, so callers see the same absence as from
     * JSON.
     */
    protected OrderOfferRemoveResponse(Parcel in) {
        this.orderTotal = in.readParcelable(OrderTotal.class.getClassLoader());
    }

    public static final Creator<OrderOfferRemoveResponse> CREATOR = new Creator<OrderOfferRemoveResponse>() {
        @Override
        public OrderOfferRemoveResponse createFromParcel(Parcel in) {
            return new OrderOfferRemoveResponse(in);
        }

        @Override
        public OrderOfferRemoveResponse[] newArray(int size) {
            return new OrderOfferRemoveResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.orderTotal, flags);
    }

    public OrderTotal getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(OrderTotal orderTotal) {
        this.orderTotal = orderTotal;
    }
}
