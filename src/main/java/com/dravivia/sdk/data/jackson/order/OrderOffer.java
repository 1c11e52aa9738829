package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An offer that can be applied to an order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderOffer implements Parcelable {

    private String offerId;
    private String title;
    /**
     * Both flags are false when the JSON omits them.
     */
    private boolean variableAmount;
    private boolean variablePoints;

    public OrderOffer() {
    }

    /**
     * Reads offerId, title and the two flags in the order writeToParcel writes them; keep both
     * methods in step.
     */
    protected OrderOffer(Parcel in) {
        this.offerId = in.readString();
        this.title = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false. Any nonzero byte reads as true.
        this.variableAmount = in.readByte() != 0;
        this.variablePoints = in.readByte() != 0;
    }

    public static final Creator<OrderOffer> CREATOR = new Creator<OrderOffer>() {
        @Override
        public OrderOffer createFromParcel(Parcel in) {
            return new OrderOffer(in);
        }

        @Override
        public OrderOffer[] newArray(int size) {
            return new OrderOffer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.offerId);
        dest.writeString(this.title);
        dest.writeByte(this.variableAmount ? (byte) 1 : (byte) 0);
        dest.writeByte(this.variablePoints ? (byte) 1 : (byte) 0);
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Jackson binds through the is/set accessors, so the JSON keys are variableAmount and
     * variablePoints.
     */
    public boolean isVariableAmount() {
        return variableAmount;
    }

    public void setVariableAmount(boolean variableAmount) {
        this.variableAmount = variableAmount;
    }

    public boolean isVariablePoints() {
        return variablePoints;
    }

    public void setVariablePoints(boolean variablePoints) {
        this.variablePoints = variablePoints;
    }
}
