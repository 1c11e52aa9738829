package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Removes an applied offer from an order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderOfferRemoveRequest implements Parcelable {

    /**
     * Names the offer to take off. The order itself is not part of this body.
     */
    private String offerId;

    public OrderOfferRemoveRequest() {
    }

    /**
     * Reads back the one string writeToParcel writes. A null offerId survives the round trip as
     * null.
     */
    protected OrderOfferRemoveRequest(Parcel in) {
        this.offerId = in.readString();
    }

    public static final Creator<OrderOfferRemoveRequest> CREATOR = new Creator<OrderOfferRemoveRequest>() {
        @Override
        public OrderOfferRemoveRequest createFromParcel(Parcel in) {
            return new OrderOfferRemoveRequest(in);
        }

        @Override
        public OrderOfferRemoveRequest[] newArray(int size) {
            return new OrderOfferRemoveRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.offerId);
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }
}
