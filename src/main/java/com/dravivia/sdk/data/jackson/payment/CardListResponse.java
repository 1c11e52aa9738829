package com.dravivia.sdk.data.jackson.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The user's saved cards. The list is mutable: callers remove gift cards from it in place.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CardListResponse implements Parcelable {

    /**
     * No setter, so Jackson fills this through the private field. Jackson's default list and
     * createTypedArrayList both give an ArrayList, so removal in place works after either path.
     * JSON without the key leaves it null.
     */
    private List<CreditCard> paymentInstruments;

    public CardListResponse() {
        // default constructor
    }

    public List<CreditCard> getPaymentInstruments() {
        return paymentInstruments;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected CardListResponse(Parcel in) {
        paymentInstruments = in.createTypedArrayList(CreditCard.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(paymentInstruments);
    }

    public static final Creator<CardListResponse> CREATOR = new Creator<CardListResponse>() {
        @Override
        public CardListResponse createFromParcel(Parcel in) {
            return new CardListResponse(in);
        }

        @Override
        public CardListResponse[] newArray(int size) {
            return new CardListResponse[size];
        }
    };
}
