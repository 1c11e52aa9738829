package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A card payment made on a check.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Payment implements Parcelable {

    private String cardType;
    /**
     * A String, not a number, so digits with leading zeros such as "0042" keep all four
     * characters.
     */
    private String last4;

    public Payment() {
    }

    /**
     * Reads cardType then last4, the order writeToParcel writes them. Both are strings, so
     * swapping either side silently exchanges the two values.
     */
    protected Payment(Parcel in) {
        this.cardType = in.readString();
        this.last4 = in.readString();
    }

    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel in) {
            return new Payment(in);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cardType);
        dest.writeString(this.last4);
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getLast4() {
        return last4;
    }

    public void setLast4(String last4) {
        this.last4 = last4;
    }
}
