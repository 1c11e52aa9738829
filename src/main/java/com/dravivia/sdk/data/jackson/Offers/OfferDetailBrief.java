package com.dravivia.sdk.data.jackson.Offers;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One offer of the app content offer list. Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OfferDetailBrief implements Parcelable {

    public OfferDetailBrief() {
    }

    protected OfferDetailBrief(Parcel in) {
    }

    public static final Creator<OfferDetailBrief> CREATOR = new Creator<OfferDetailBrief>() {
        @Override
        public OfferDetailBrief createFromParcel(Parcel in) {
            return new OfferDetailBrief(in);
        }

        @Override
        public OfferDetailBrief[] newArray(int size) {
            return new OfferDetailBrief[size];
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
