package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Offers for an order: those that apply now and those that need another item.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderOffersResponse implements Parcelable {

    /**
     * Either list is null when its JSON key is absent, and empty when the key holds an empty
     * array.
     */
    private List<OrderOffer> applicableOffers;
    private List<OrderOffer> itemRequiredOffers;

    public OrderOffersResponse() {
    }

    /**
     * The lists are read in the order they are written. Swapping them would quietly exchange
     * applicable and item-required offers, since both use the OrderOffer CREATOR and nothing marks
     * which is which.
     */
    protected OrderOffersResponse(Parcel in) {
        this.applicableOffers = in.createTypedArrayList(OrderOffer.CREATOR);
        this.itemRequiredOffers = in.createTypedArrayList(OrderOffer.CREATOR);
    }

    public static final Creator<OrderOffersResponse> CREATOR = new Creator<OrderOffersResponse>() {
        @Override
        public OrderOffersResponse createFromParcel(Parcel in) {
            return new OrderOffersResponse(in);
        }

        @Override
        public OrderOffersResponse[] newArray(int size) {
            return new OrderOffersResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.applicableOffers);
        dest.writeTypedList(this.itemRequiredOffers);
    }

    public List<OrderOffer> getApplicableOffers() {
        return applicableOffers;
    }

    public void setApplicableOffers(List<OrderOffer> applicableOffers) {
        this.applicableOffers = applicableOffers;
    }

    public List<OrderOffer> getItemRequiredOffers() {
        return itemRequiredOffers;
    }

    public void setItemRequiredOffers(List<OrderOffer> itemRequiredOffers) {
        this.itemRequiredOffers = itemRequiredOffers;
    }
}
