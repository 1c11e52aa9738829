package com.dravivia.sdk.data.jackson.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

/**
 * Asks the backend for the payment provider's set-up attributes of a merchant, store and order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InitPaymentRequest implements Parcelable {

    private Map<String, String> attributes;
    private String merchantId;
    private String locationId;
    private String orderId;
    private String billingZipCode;

    public InitPaymentRequest() {
        // default constructor
    }

    public InitPaymentRequest(Map<String, String> attributes, String merchantId, String locationId,
                              String orderId) {
        this.attributes = attributes;
        this.merchantId = merchantId;
        this.locationId = locationId;
        this.orderId = orderId;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getBillingZipCode() {
        return billingZipCode;
    }

    public void setBillingZipCode(String billingZipCode) {
        this.billingZipCode = billingZipCode;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    protected InitPaymentRequest(Parcel in) {
        attributes = in.readHashMap(String.class.getClassLoader());
        merchantId = in.readString();
        locationId = in.readString();
        orderId = in.readString();
        billingZipCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(attributes);
        dest.writeString(merchantId);
        dest.writeString(locationId);
        dest.writeString(orderId);
        dest.writeString(billingZipCode);
    }

    public static final Creator<InitPaymentRequest> CREATOR = new Creator<InitPaymentRequest>() {
        @Override
        public InitPaymentRequest createFromParcel(Parcel in) {
            return new InitPaymentRequest(in);
        }

        @Override
        public InitPaymentRequest[] newArray(int size) {
            return new InitPaymentRequest[size];
        }
    };
}
