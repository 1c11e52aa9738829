package com.dravivia.sdk.data.jackson.point;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PointLoyaltyCardIdRequest implements Parcelable {

    public PointLoyaltyCardIdRequest() {
        // default constructor
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected PointLoyaltyCardIdRequest(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<PointLoyaltyCardIdRequest> CREATOR = new Creator<PointLoyaltyCardIdRequest>() {
        @Override
        public PointLoyaltyCardIdRequest createFromParcel(Parcel in) {
            return new PointLoyaltyCardIdRequest(in);
        }

        @Override
        public PointLoyaltyCardIdRequest[] newArray(int size) {
            return new PointLoyaltyCardIdRequest[size];
        }
    };
}
