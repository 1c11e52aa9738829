package com.dravivia.sdk.data.jackson.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Which payment modes an order type allows; the first mode is the one that applies.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentConfig implements Parcelable {

    private OrderType orderType;
    private List<PaymentMode> paymentModes;

    public PaymentConfig() {
        // default constructor
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public List<PaymentMode> getPaymentModes() {
        return paymentModes;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    protected PaymentConfig(Parcel in) {
        String orderTypeName = in.readString();
        orderType = orderTypeName == null ? null : OrderType.valueOf(orderTypeName);
        paymentModes = in.readArrayList(PaymentMode.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderType == null ? null : orderType.name());
        dest.writeList(paymentModes);
    }

    public static final Creator<PaymentConfig> CREATOR = new Creator<PaymentConfig>() {
        @Override
        public PaymentConfig createFromParcel(Parcel in) {
            return new PaymentConfig(in);
        }

        @Override
        public PaymentConfig[] newArray(int size) {
            return new PaymentConfig[size];
        }
    };

    /**
     * Order types as the server names them; name() is compared with OrdersBaseFragment.OrderType's
     * toString().
     */
    public enum OrderType {
        PICKUP,
        DELIVERY
    }
}
