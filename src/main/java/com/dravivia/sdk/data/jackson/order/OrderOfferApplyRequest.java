package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Applies an offer to an order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderOfferApplyRequest implements Parcelable {

    /**
     * Names the offer to apply. The order itself is not part of this body.
     */
    private String offerId;

    public OrderOfferApplyRequest() {
    }

    /**
     * Reads back the one string writeToParcel writes. A null offerId is written and read back as
     * null.
     */
    protected OrderOfferApplyRequest(Parcel in) {
        this.offerId = in.readString();
    }

    public static final Creator<OrderOfferApplyRequest> CREATOR = new Creator<OrderOfferApplyRequest>() {
        @Override
        public OrderOfferApplyRequest createFromParcel(Parcel in) {
            return new OrderOfferApplyRequest(in);
        }

        @Override
        public OrderOfferApplyRequest[] newArray(int size) {
            return new OrderOfferApplyRequest[size];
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
