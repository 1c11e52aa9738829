package com.dravivia.sdk.data.jackson.point;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The user's loyalty balance; externalId is the loyalty card id shown on the card.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PointBalanceResponse implements Parcelable {

    private String externalId;
    private int points;

    public PointBalanceResponse() {
        // default constructor
    }

    public String getExternalId() {
        return externalId;
    }

    public int getPoints() {
        return points;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected PointBalanceResponse(Parcel in) {
        externalId = in.readString();
        points = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(externalId);
        dest.writeInt(points);
    }

    public static final Creator<PointBalanceResponse> CREATOR = new Creator<PointBalanceResponse>() {
        @Override
        public PointBalanceResponse createFromParcel(Parcel in) {
            return new PointBalanceResponse(in);
        }

        @Override
        public PointBalanceResponse[] newArray(int size) {
            return new PointBalanceResponse[size];
        }
    };
}
