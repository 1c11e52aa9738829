package com.dravivia.sdk.data.jackson.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

/**
 * Result of a payment (also of prepare-payment, whose provider data is in attributes).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MakePaymentResponse implements Parcelable {

    private Map<String, String> attributes;
    private OrderStatus orderStatus;
    private ExternalStatuses externalStatuses;
    private String orderFulfillTime;
    private String orderNumber;
    private String trackingUrl;

    public MakePaymentResponse() {
        // default constructor
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public ExternalStatuses getExternalStatuses() {
        return externalStatuses;
    }

    public String getOrderFulfillTime() {
        return orderFulfillTime;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    protected MakePaymentResponse(Parcel in) {
        attributes = in.readHashMap(String.class.getClassLoader());
        String orderStatusName = in.readString();
        orderStatus = orderStatusName == null ? null : OrderStatus.valueOf(orderStatusName);
        externalStatuses = in.readParcelable(ExternalStatuses.class.getClassLoader());
        orderFulfillTime = in.readString();
        orderNumber = in.readString();
        trackingUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(attributes);
        dest.writeString(orderStatus == null ? null : orderStatus.name());
        dest.writeParcelable(externalStatuses, flags);
        dest.writeString(orderFulfillTime);
        dest.writeString(orderNumber);
        dest.writeString(trackingUrl);
    }

    public static final Creator<MakePaymentResponse> CREATOR = new Creator<MakePaymentResponse>() {
        @Override
        public MakePaymentResponse createFromParcel(Parcel in) {
            return new MakePaymentResponse(in);
        }

        @Override
        public MakePaymentResponse[] newArray(int size) {
            return new MakePaymentResponse[size];
        }
    };
}
