package com.ce.sdk.services.giftcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravivia.sdk.data.jackson.payment.OrderStatus;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A gift card as the backend returns it after a lookup or a purchase. Unknown JSON fields are
 * ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GiftCardResponse implements Parcelable {

    /**
     * The Parcel constructor and writeToParcel must keep these fields in the same order.
     */
    private String cardIdentifier;
    private String paymentInstrumentId;
    /**
     * The balance stays as text, exactly as the backend sends it.
     */
    private String cardAccountBalance;
    private String cardType;
    private OrderStatus paymentStatus;

    /**
     * The no-argument constructor lets Jackson create the object and then call the setters.
     */
    public GiftCardResponse() {

    }

    /**
     * Field order must match writeToParcel.
     */
    protected GiftCardResponse(Parcel in) {
        this.cardIdentifier = in.readString();
        this.paymentInstrumentId = in.readString();
        this.cardAccountBalance = in.readString();
        this.cardType = in.readString();
        // A null status is written as null and read back as null. valueOf throws
        // IllegalArgumentException for a name that is not an OrderStatus constant.
        String status = in.readString();
        this.paymentStatus = status == null ? null : OrderStatus.valueOf(status);
    }

    public static final Parcelable.Creator<GiftCardResponse> CREATOR = new Parcelable.Creator<GiftCardResponse>() {

        @Override
        public GiftCardResponse createFromParcel(Parcel in) {
            return new GiftCardResponse(in);
        }

        @Override
        public GiftCardResponse[] newArray(int size) {
            return new GiftCardResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardIdentifier);
        dest.writeString(paymentInstrumentId);
        dest.writeString(cardAccountBalance);
        dest.writeString(cardType);
        // The enum is written by name rather than by ordinal, so reordering the OrderStatus
        // constants keeps parcels readable.
        dest.writeString(paymentStatus == null ? null : paymentStatus.name());
    }

    public String getCardIdentifier() {
        return cardIdentifier;
    }

    public void setCardIdentifier(String cardIdentifier) {
        this.cardIdentifier = cardIdentifier;
    }

    public String getPaymentInstrumentId() {
        return paymentInstrumentId;
    }

    public void setPaymentInstrumentId(String paymentInstrumentId) {
        this.paymentInstrumentId = paymentInstrumentId;
    }

    public String getCardAccountBalance() {
        return cardAccountBalance;
    }

    public void setCardAccountBalance(String cardAccountBalance) {
        this.cardAccountBalance = cardAccountBalance;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public OrderStatus getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(OrderStatus paymentStatus) {
        this.paymentStatus = paymentStatus;
    }
}
