package com.dravivia.sdk.data.jackson.point;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PointLoyaltyCardIdRequest implements Parcelable {

    private String loyaltyCardId;

    public PointLoyaltyCardIdRequest() {
        // default constructor
    }

    public String getLoyaltyCardId() {
        return loyaltyCardId;
    }

    public void setLoyaltyCardId(String loyaltyCardId) {
        this.loyaltyCardId = loyaltyCardId;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected PointLoyaltyCardIdRequest(Parcel in) {
        loyaltyCardId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loyaltyCardId);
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
