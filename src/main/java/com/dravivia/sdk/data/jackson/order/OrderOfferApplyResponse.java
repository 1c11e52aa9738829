package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer to applying an offer to an order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderOfferApplyResponse implements Parcelable {

    /**
     * Totals of the order after applying, in OrderTotal units: plain amounts in thousandths,
     * display values in currency units.
     */
    private OrderTotal orderTotal;

    public OrderOfferApplyResponse() {
    }

    /**
     * A null orderTotal is written as a null marker and comes back null. OrderTotal's class loader
     * locates its CREATOR.
     */
    protected OrderOfferApplyResponse(Parcel in) {
        this.orderTotal = in.readParcelable(OrderTotal.class.getClassLoader());
    }

    public static final Creator<OrderOfferApplyResponse> CREATOR = new Creator<OrderOfferApplyResponse>() {
        @Override
        public OrderOfferApplyResponse createFromParcel(Parcel in) {
            return new OrderOfferApplyResponse(in);
        }

        @Override
        public OrderOfferApplyResponse[] newArray(int size) {
            return new OrderOfferApplyResponse[size];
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
