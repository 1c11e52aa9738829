package com.dravivia.sdk.data.jackson.Offers;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One offer of an activity-based offers response. Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DistributedOfferResponse implements Parcelable {

    private String offerId;
    private String title;

    /**
     * Jackson needs the no-arg constructor.
     */
    public DistributedOfferResponse() {
    }

    /**
     * The read order must match writeToParcel: offerId, then title. Both may be null.
     */
    protected DistributedOfferResponse(Parcel in) {
        this.offerId = in.readString();
        this.title = in.readString();
    }

    /**
     * Android finds this creator by the field name CREATOR.
     */
    public static final Creator<DistributedOfferResponse> CREATOR = new Creator<DistributedOfferResponse>() {
        @Override
        public DistributedOfferResponse createFromParcel(Parcel in) {
            return new DistributedOfferResponse(in);
        }

        @Override
        public DistributedOfferResponse[] newArray(int size) {
            return new DistributedOfferResponse[size];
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
