package com.dravivia.sdk.data.jackson.Offers;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One offer of an OffersResponse. Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Offer implements Parcelable {

    public Offer() {
    }

    protected Offer(Parcel in) {
    }

    public static final Creator<Offer> CREATOR = new Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel in) {
            return new Offer(in);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
