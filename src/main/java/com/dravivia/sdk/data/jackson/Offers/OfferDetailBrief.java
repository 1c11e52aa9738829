package com.dravivia.sdk.data.jackson.Offers;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One offer of the app content offer list. Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OfferDetailBrief implements Parcelable {

    private String offerId;
    private String title;

    /**
     * Jackson needs the no-arg constructor.
     */
    public OfferDetailBrief() {
    }

    /**
     * The read order must match writeToParcel: offerId, then title. Both may be null.
     */
    protected OfferDetailBrief(Parcel in) {
        this.offerId = in.readString();
        this.title = in.readString();
    }

    /**
     * Android finds this creator by the field name CREATOR.
     */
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
        dest.writeString(this.offerId);
        dest.writeString(this.title);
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
}
