package com.dravivia.sdk.data.jackson.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

/**
 * Provider data for paying a gift card purchase or top-up.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GiftCardPreparePaymentResponse implements Parcelable {

    private Map<String, String> attributes;

    public GiftCardPreparePaymentResponse() {
        // default constructor
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    protected GiftCardPreparePaymentResponse(Parcel in) {
        attributes = in.readHashMap(String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(attributes);
    }

    public static final Creator<GiftCardPreparePaymentResponse> CREATOR = new Creator<GiftCardPreparePaymentResponse>() {
        @Override
        public GiftCardPreparePaymentResponse createFromParcel(Parcel in) {
            return new GiftCardPreparePaymentResponse(in);
        }

        @Override
        public GiftCardPreparePaymentResponse[] newArray(int size) {
            return new GiftCardPreparePaymentResponse[size];
        }
    };
}
