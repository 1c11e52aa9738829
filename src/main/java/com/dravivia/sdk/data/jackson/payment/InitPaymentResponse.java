package com.dravivia.sdk.data.jackson.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

/**
 * Payment set-up: the provider's attributes (keys, URLs, flags, all as text) and the payment
 * configuration of each order type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InitPaymentResponse implements Parcelable {

    private Map<String, String> attributes;
    private String cardIdentifier;
    private List<PaymentConfig> paymentConfigs;

    public InitPaymentResponse() {
        // default constructor
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public String getCardIdentifier() {
        return cardIdentifier;
    }

    public List<PaymentConfig> getPaymentConfigs() {
        return paymentConfigs;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    protected InitPaymentResponse(Parcel in) {
        attributes = in.readHashMap(String.class.getClassLoader());
        cardIdentifier = in.readString();
        paymentConfigs = in.createTypedArrayList(PaymentConfig.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(attributes);
        dest.writeString(cardIdentifier);
        dest.writeTypedList(paymentConfigs);
    }

    public static final Creator<InitPaymentResponse> CREATOR = new Creator<InitPaymentResponse>() {
        @Override
        public InitPaymentResponse createFromParcel(Parcel in) {
            return new InitPaymentResponse(in);
        }

        @Override
        public InitPaymentResponse[] newArray(int size) {
            return new InitPaymentResponse[size];
        }
    };
}
