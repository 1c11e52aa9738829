package com.dravivia.sdk.data.jackson.Offers;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Request for the user's offers of one type (an OfferStatus name). Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OffersRequest implements Parcelable {

    /**
     * offerType holds an OfferStatus name as text. Any string, or null, is accepted here.
     */
    private String offerType;

    public OffersRequest() {
    }

    /**
     * This is the only field, so it is read back exactly as writeToParcel writes it.
     */
    protected OffersRequest(Parcel in) {
        this.offerType = in.readString();
    }

    public static final Creator<OffersRequest> CREATOR = new Creator<OffersRequest>() {
        @Override
        public OffersRequest createFromParcel(Parcel in) {
            return new OffersRequest(in);
        }

        @Override
        public OffersRequest[] newArray(int size) {
            return new OffersRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.offerType);
    }

    public String getOfferType() {
        return offerType;
    }

    public void setOfferType(String offerType) {
        this.offerType = offerType;
    }
}
