package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A discount applied to an order or to one of its items; amounts in thousandths.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDiscount implements Parcelable {

    private String discountId;
    private String description;
    /**
     * Thousandths of the currency unit, so 2500 is 2.5 units. It stays 0 when the JSON omits it.
     */
    private int appliedDiscount;

    public OrderDiscount() {
    }

    /**
     * Reads fields in the order writeToParcel writes them. A change to one side must be made on
     * the other, or every later field is read from the wrong offset.
     */
    protected OrderDiscount(Parcel in) {
        this.discountId = in.readString();
        this.description = in.readString();
        this.appliedDiscount = in.readInt();
    }

    public static final Creator<OrderDiscount> CREATOR = new Creator<OrderDiscount>() {
        @Override
        public OrderDiscount createFromParcel(Parcel in) {
            return new OrderDiscount(in);
        }

        @Override
        public OrderDiscount[] newArray(int size) {
            return new OrderDiscount[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.discountId);
        dest.writeString(this.description);
        dest.writeInt(this.appliedDiscount);
    }

    public String getDiscountId() {
        return discountId;
    }

    public void setDiscountId(String discountId) {
        this.discountId = discountId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAppliedDiscount() {
        return appliedDiscount;
    }

    public void setAppliedDiscount(int appliedDiscount) {
        this.appliedDiscount = appliedDiscount;
    }
}
