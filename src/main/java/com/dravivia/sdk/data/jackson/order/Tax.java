package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One tax line of an order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Tax implements Parcelable {

    private String taxDescription;
    /**
     * A primitive double, so a missing key leaves 0.0 rather than null. A missing amount and a
     * zero amount look the same.
     */
    private double displayTaxAmountApplied;

    public Tax() {
    }

    /**
     * Reads the description then the amount, matching writeToParcel. Both sides must change
     * together.
     */
    protected Tax(Parcel in) {
        this.taxDescription = in.readString();
        this.displayTaxAmountApplied = in.readDouble();
    }

    public static final Creator<Tax> CREATOR = new Creator<Tax>() {
        @Override
        public Tax createFromParcel(Parcel in) {
            return new Tax(in);
        }

        @Override
        public Tax[] newArray(int size) {
            return new Tax[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taxDescription);
        dest.writeDouble(this.displayTaxAmountApplied);
    }

    public String getTaxDescription() {
        return taxDescription;
    }

    public void setTaxDescription(String taxDescription) {
        this.taxDescription = taxDescription;
    }

    public double getDisplayTaxAmountApplied() {
        return displayTaxAmountApplied;
    }

    public void setDisplayTaxAmountApplied(double displayTaxAmountApplied) {
        this.displayTaxAmountApplied = displayTaxAmountApplied;
    }
}
