package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The taxes of an order; totalTaxes is in thousandths.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaxSummary implements Parcelable {

    private List<Tax> taxes;
    /**
     * An int, unlike the double amount of each Tax, and a missing key reads as 0. Nothing here
     * checks it against the sum of the tax lines.
     */
    private int totalTaxes;

    public TaxSummary() {
    }

    protected TaxSummary(Parcel in) {
        // The list comes first, then the int, in the order writeToParcel writes them. A null list
        // survives the round trip as null.
        this.taxes = in.createTypedArrayList(Tax.CREATOR);
        this.totalTaxes = in.readInt();
    }

    public static final Creator<TaxSummary> CREATOR = new Creator<TaxSummary>() {
        @Override
        public TaxSummary createFromParcel(Parcel in) {
            return new TaxSummary(in);
        }

        @Override
        public TaxSummary[] newArray(int size) {
            return new TaxSummary[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.taxes);
        dest.writeInt(this.totalTaxes);
    }

    public List<Tax> getTaxes() {
        return taxes;
    }

    public void setTaxes(List<Tax> taxes) {
        this.taxes = taxes;
    }

    public int getTotalTaxes() {
        return totalTaxes;
    }

    public void setTotalTaxes(int totalTaxes) {
        this.totalTaxes = totalTaxes;
    }
}
