package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer to an as-soon-as-possible availability check.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderAvailabilityAsapResponse implements Parcelable {

    public OrderAvailabilityAsapResponse() {
    }

    protected OrderAvailabilityAsapResponse(Parcel in) {
    }

    public static final Creator<OrderAvailabilityAsapResponse> CREATOR = new Creator<OrderAvailabilityAsapResponse>() {
        @Override
        public OrderAvailabilityAsapResponse createFromParcel(Parcel in) {
            return new OrderAvailabilityAsapResponse(in);
        }

        @Override
        public OrderAvailabilityAsapResponse[] newArray(int size) {
            return new OrderAvailabilityAsapResponse[size];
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
