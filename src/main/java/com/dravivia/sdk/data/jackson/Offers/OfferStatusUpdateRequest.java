package com.dravivia.sdk.data.jackson.Offers;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Request to change an offer's redeem status. Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OfferStatusUpdateRequest implements Parcelable {

    private String offerId;
    private String redeemStatus;

    /**
     * Jackson needs the no-arg constructor.
     */
    public OfferStatusUpdateRequest() {
    }

    /**
     * The read order must match writeToParcel: offerId, then redeemStatus. Both may be null.
     */
    protected OfferStatusUpdateRequest(Parcel in) {
        this.offerId = in.readString();
        this.redeemStatus = in.readString();
    }

    /**
     * Android finds this creator by the field name CREATOR.
     */
    public static final Creator<OfferStatusUpdateRequest> CREATOR = new Creator<OfferStatusUpdateRequest>() {
        @Override
        public OfferStatusUpdateRequest createFromParcel(Parcel in) {
            return new OfferStatusUpdateRequest(in);
        }

        @Override
        public OfferStatusUpdateRequest[] newArray(int size) {
            return new OfferStatusUpdateRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.offerId);
        dest.writeString(this.redeemStatus);
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getRedeemStatus() {
        return redeemStatus;
    }

    public void setRedeemStatus(String redeemStatus) {
        this.redeemStatus = redeemStatus;
    }
}
