package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Totals of an order, an item or a check. Plain amounts are in thousandths of the currency unit,
 * display amounts in currency units. The order endpoints send subtotal and totalDiscountApplied,
 * the transaction history sends subTotal and dicountTotal.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderTotal implements Parcelable {

    /**
     * Int amounts in thousandths top out at 2147483647, about 2.1 million currency units. A key
     * missing from the JSON leaves its field at 0, which reads the same as a true zero.
     */
    private int total;
    private int subtotal;
    /**
     * subtotal and subTotal are separate JSON keys, bound through getSubtotal and getSubTotal.
     * Whichever the response lacks stays 0, so code reading a subtotal must know which endpoint
     * filled the object.
     */
    private int subTotal;
    private int preDiscountSubtotal;
    private int totalDiscountApplied;
    /**
     * This name is the JSON key Jackson binds through the accessors below. Renaming the field,
     * getter or setter changes which key is read.
     */
    private int dicountTotal;
    private int tax;
    private int gratuity;
    /**
     * Display amounts are doubles in currency units, so total 12500 pairs with displayTotal 12.5.
     * A value such as 0.1 cannot be held exactly.
     */
    private double displayTotal;
    private double displaySubtotal;
    private double displayPreDiscountSubtotal;
    private double displayTotalDiscountApplied;
    private TaxSummary taxSummary;
    private ChargeSummary chargeSummary;

    public OrderTotal() {
    }

    /**
     * Reads eight ints, four doubles, then the two summaries, in exactly the order writeToParcel
     * writes them. readInt on a double's slot would shift every later value.
     */
    protected OrderTotal(Parcel in) {
        this.total = in.readInt();
        this.subtotal = in.readInt();
        this.subTotal = in.readInt();
        this.preDiscountSubtotal = in.readInt();
        this.totalDiscountApplied = in.readInt();
        this.dicountTotal = in.readInt();
        this.tax = in.readInt();
        this.gratuity = in.readInt();
        this.displayTotal = in.readDouble();
        this.displaySubtotal = in.readDouble();
        this.displayPreDiscountSubtotal = in.readDouble();
        this.displayTotalDiscountApplied = in.readDouble();
        // Null summaries are written as null markers and come back null.
        this.taxSummary = in.readParcelable(TaxSummary.class.getClassLoader());
        this.chargeSummary = in.readParcelable(ChargeSummary.class.getClassLoader());
    }

    public static final Creator<OrderTotal> CREATOR = new Creator<OrderTotal>() {
        @Override
        public OrderTotal createFromParcel(Parcel in) {
            return new OrderTotal(in);
        }

        @Override
        public OrderTotal[] newArray(int size) {
            return new OrderTotal[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        dest.writeInt(this.subtotal);
        dest.writeInt(this.subTotal);
        dest.writeInt(this.preDiscountSubtotal);
        dest.writeInt(this.totalDiscountApplied);
        dest.writeInt(this.dicountTotal);
        dest.writeInt(this.tax);
        dest.writeInt(this.gratuity);
        dest.writeDouble(this.displayTotal);
        dest.writeDouble(this.displaySubtotal);
        dest.writeDouble(this.displayPreDiscountSubtotal);
        dest.writeDouble(this.displayTotalDiscountApplied);
        dest.writeParcelable(this.taxSummary, flags);
        dest.writeParcelable(this.chargeSummary, flags);
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(int subtotal) {
        this.subtotal = subtotal;
    }

    public int getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(int subTotal) {
        this.subTotal = subTotal;
    }

    public int getPreDiscountSubtotal() {
        return preDiscountSubtotal;
    }

    public void setPreDiscountSubtotal(int preDiscountSubtotal) {
        this.preDiscountSubtotal = preDiscountSubtotal;
    }

    public int getTotalDiscountApplied() {
        return totalDiscountApplied;
    }

    public void setTotalDiscountApplied(int totalDiscountApplied) {
        this.totalDiscountApplied = totalDiscountApplied;
    }

    public int getDicountTotal() {
        return dicountTotal;
    }

    public void setDicountTotal(int dicountTotal) {
        this.dicountTotal = dicountTotal;
    }

    public int getTax() {
        return tax;
    }

    public void setTax(int tax) {
        this.tax = tax;
    }

    public int getGratuity() {
        return gratuity;
    }

    public void setGratuity(int gratuity) {
        this.gratuity = gratuity;
    }

    public double getDisplayTotal() {
        return displayTotal;
    }

    public void setDisplayTotal(double displayTotal) {
        this.displayTotal = displayTotal;
    }

    public double getDisplaySubtotal() {
        return displaySubtotal;
    }

    public void setDisplaySubtotal(double displaySubtotal) {
        this.displaySubtotal = displaySubtotal;
    }

    public double getDisplayPreDiscountSubtotal() {
        return displayPreDiscountSubtotal;
    }

    public void setDisplayPreDiscountSubtotal(double displayPreDiscountSubtotal) {
        this.displayPreDiscountSubtotal = displayPreDiscountSubtotal;
    }

    public double getDisplayTotalDiscountApplied() {
        return displayTotalDiscountApplied;
    }

    public void setDisplayTotalDiscountApplied(double displayTotalDiscountApplied) {
        this.displayTotalDiscountApplied = displayTotalDiscountApplied;
    }

    public TaxSummary getTaxSummary() {
        return taxSummary;
    }

    public void setTaxSummary(TaxSummary taxSummary) {
        this.taxSummary = taxSummary;
    }

    public ChargeSummary getChargeSummary() {
        return chargeSummary;
    }

    public void setChargeSummary(ChargeSummary chargeSummary) {
        this.chargeSummary = chargeSummary;
    }
}
