package com.dravivia.sdk.data.jackson.Offers;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Server answer to an offer status update. Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OfferStatusUpdateResponse implements Parcelable {

    public OfferStatusUpdateResponse() {
    }

    protected OfferStatusUpdateResponse(Parcel in) {
    }

    public static final Creator<OfferStatusUpdateResponse> CREATOR = new Creator<OfferStatusUpdateResponse>() {
        @Override
        public OfferStatusUpdateResponse createFromParcel(Parcel in) {
            return new OfferStatusUpdateResponse(in);
        }

        @Override
        public OfferStatusUpdateResponse[] newArray(int size) {
            return new OfferStatusUpdateResponse[size];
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
