package com.dravivia.sdk.data.jackson.Offers;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One offer of an OffersResponse. Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Offer implements Parcelable {

    private String offerId;
    private String title;
    private String redeemStatus;

    /**
     * Jackson needs the no-arg constructor.
     */
    public Offer() {
    }

    /**
     * The read order must match writeToParcel: offerId, title, then redeemStatus. Each may be
     * null.
     */
    protected Offer(Parcel in) {
        this.offerId = in.readString();
        this.title = in.readString();
        // redeemStatus is kept as the server's plain text and is never checked against a set of
        // values here.
        this.redeemStatus = in.readString();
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
        dest.writeString(this.offerId);
        dest.writeString(this.title);
        dest.writeString(this.redeemStatus);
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

    public String getRedeemStatus() {
        return redeemStatus;
    }

    public void setRedeemStatus(String redeemStatus) {
        this.redeemStatus = redeemStatus;
    }
}
