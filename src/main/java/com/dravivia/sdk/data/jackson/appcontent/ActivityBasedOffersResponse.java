/*
 * Wraps a list of distributed offer responses as the offers part of an activity-based content
 * result, for Jackson binding and Parcel transfer. In a Parcel the list is preceded by one flag
 * byte, 0x01 when a list follows and 0x00 when the field was null. The protected Parcel
 * constructor reads that flag and then reads the list only if the flag says one was written.
 * CREATOR builds instances through that constructor.
 */
package com.dravivia.sdk.data.jackson.appcontent;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dravivia.sdk.data.jackson.Offers.DistributedOfferResponse;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityBasedOffersResponse implements Parcelable {


    /**
     * Null and empty are kept apart: null parcels as a lone 0x00, while an empty list parcels as
     * 0x01 followed by size zero.
     */
    private List<DistributedOfferResponse> offers;

    /**
     * Default constructor
     */
    public ActivityBasedOffersResponse() {
        // default constructor
    }

    /**
     * Constructor taking all fields
     */
    public ActivityBasedOffersResponse(List<DistributedOfferResponse> offers) {
        this.offers = offers;
    }

    // GETTER SETTER METHODS ----------------------------------------------------------------------

    public List<DistributedOfferResponse> getOffers() {
        return offers;
    }

    public void setOffers(List<DistributedOfferResponse> offers) {
        this.offers = offers;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    /**
     * Parcelable constructor
     */
    protected ActivityBasedOffersResponse(Parcel in) {
        // Any byte other than 0x01 is treated as "no list", leaving offers null.
        if (in.readByte() == 0x01) {
            offers = new ArrayList<DistributedOfferResponse>();
            // Elements are appended to the new list; the class loader of DistributedOfferResponse
            // lets the Parcel find their stored type.
            in.readList(offers, DistributedOfferResponse.class
                    .getClassLoader());
        } else {
            offers = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the Parcel constructor: flag byte first, then the list only when the flag is
        // 0x01.
        if (offers == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(offers);
        }
    }

    /**
     * Creator that rebuilds instances from a Parcel
     */
    public static final Parcelable.Creator<ActivityBasedOffersResponse> CREATOR =
            new Parcelable.Creator<ActivityBasedOffersResponse>() {
                @Override
                public ActivityBasedOffersResponse createFromParcel(Parcel in) {
                    return new ActivityBasedOffersResponse(in);
                }

                @Override
                public ActivityBasedOffersResponse[] newArray(int size) {
                    return new ActivityBasedOffersResponse[size];
                }
            };

    @Override
    public String toString() {
        return "AppOffers [offers::" + offers + "]";
    }
}
