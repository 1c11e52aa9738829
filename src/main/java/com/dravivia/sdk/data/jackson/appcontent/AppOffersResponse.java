/*
 * Holds one page of brief offer entries together with its Paging state, as the offers part of an
 * app content result, for Jackson binding and Parcel transfer. Its parcel layout matches that of
 * the message page: the paging value first, then a presence byte, then the list only when that
 * byte is 0x01. The protected Parcel constructor undoes writeToParcel step by step, and CREATOR
 * calls it.
 */
package com.dravivia.sdk.data.jackson.appcontent;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dravivia.sdk.data.jackson.Offers.OfferDetailBrief;
import com.dravivia.sdk.data.jackson.Paging;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppOffersResponse implements Parcelable {

    private Paging paging;
    private List<OfferDetailBrief> offers;

    /**
     * Default constructor
     */
    public AppOffersResponse() {
        // default constructor
    }

    /**
     * Constructor taking all fields
     */
    public AppOffersResponse(Paging paging, List<OfferDetailBrief> offers) {
        this.paging = paging;
        this.offers = offers;
    }


    // GETTER SETTER METHODS ----------------------------------------------------------------------

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public List<OfferDetailBrief> getOffers() {
        return offers;
    }

    public void setOffers(List<OfferDetailBrief> offers) {
        this.offers = offers;
    }


    // PARCELABLE METHODS -------------------------------------------------------------------------

    /**
     * Parcelable constructor
     */
    protected AppOffersResponse(Parcel in) {
        // The paging value must be read first so that the flag byte read next lines up with what
        // writeToParcel wrote.
        this.paging = (Paging) in.readValue(Paging.class.getClassLoader());
        // A 0x00 flag means offers was null when written, so no list data follows.
        if (in.readByte() == 0x01) {
            offers = new ArrayList<OfferDetailBrief>();
            // Elements are appended to the new list using the OfferDetailBrief class loader to
            // resolve their stored type.
            in.readList(offers, OfferDetailBrief.class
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
        // Example: with paging null and two offers, this writes a null marker, then 0x01, then a
        // size of two and both offers.
        dest.writeValue(this.paging);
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
    public static final Parcelable.Creator<AppOffersResponse> CREATOR =
            new Parcelable.Creator<AppOffersResponse>() {
                @Override
                public AppOffersResponse createFromParcel(Parcel in) {
                    return new AppOffersResponse(in);
                }

                @Override
                public AppOffersResponse[] newArray(int size) {
                    return new AppOffersResponse[size];
                }
            };

    @Override
    public String toString() {
        return "AppOffers [paging::" + paging + ", offers::" + offers + "]";
    }
}
