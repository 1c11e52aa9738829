package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The extra charges of an order, such as delivery fees.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChargeSummary implements Parcelable {

    private List<Charge> charges;

    public ChargeSummary() {
    }

    protected ChargeSummary(Parcel in) {
        // Gives null rather than an empty list when null was written, so getCharges can return
        // null after a parcel round trip. It is also null when the JSON has no charges field.
        this.charges = in.createTypedArrayList(Charge.CREATOR);
    }

    public static final Creator<ChargeSummary> CREATOR = new Creator<ChargeSummary>() {
        @Override
        public ChargeSummary createFromParcel(Parcel in) {
            return new ChargeSummary(in);
        }

        @Override
        public ChargeSummary[] newArray(int size) {
            return new ChargeSummary[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.charges);
    }

    public List<Charge> getCharges() {
        return charges;
    }

    public void setCharges(List<Charge> charges) {
        this.charges = charges;
    }
}
