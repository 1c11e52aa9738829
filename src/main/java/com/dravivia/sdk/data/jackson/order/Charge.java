package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One extra charge of an order. chargeApplied (order endpoints) and appliedCharge (transaction
 * history) are in thousandths; displayChargeApplied is in currency units.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Charge implements Parcelable {

    private String chargeDescription;
    /**
     * In thousandths: 2500 here stands for 2.5 currency units, the value displayChargeApplied
     * holds.
     */
    private int chargeApplied;
    /**
     * Same unit as chargeApplied. Each field is filled only by the endpoint that sends it and
     * stays 0 otherwise.
     */
    private int appliedCharge;
    private double displayChargeApplied;

    public Charge() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Add, remove or move a field in
     * both methods together, or every later value is misread.
     */
    protected Charge(Parcel in) {
        this.chargeDescription = in.readString();
        this.chargeApplied = in.readInt();
        this.appliedCharge = in.readInt();
        this.displayChargeApplied = in.readDouble();
    }

    public static final Creator<Charge> CREATOR = new Creator<Charge>() {
        @Override
        public Charge createFromParcel(Parcel in) {
            return new Charge(in);
        }

        @Override
        public Charge[] newArray(int size) {
            return new Charge[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chargeDescription);
        dest.writeInt(this.chargeApplied);
        dest.writeInt(this.appliedCharge);
        dest.writeDouble(this.displayChargeApplied);
    }

    public String getChargeDescription() {
        return chargeDescription;
    }

    public void setChargeDescription(String chargeDescription) {
        this.chargeDescription = chargeDescription;
    }

    public int getChargeApplied() {
        return chargeApplied;
    }

    public void setChargeApplied(int chargeApplied) {
        this.chargeApplied = chargeApplied;
    }

    public int getAppliedCharge() {
        return appliedCharge;
    }

    public void setAppliedCharge(int appliedCharge) {
        this.appliedCharge = appliedCharge;
    }

    public double getDisplayChargeApplied() {
        return displayChargeApplied;
    }

    public void setDisplayChargeApplied(double displayChargeApplied) {
        this.displayChargeApplied = displayChargeApplied;
    }
}
