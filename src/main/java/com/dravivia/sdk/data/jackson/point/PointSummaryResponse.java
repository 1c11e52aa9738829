package com.dravivia.sdk.data.jackson.point;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PointSummaryResponse implements Parcelable {

    private int points;
    private int earnedPoints;

    public PointSummaryResponse() {
        // default constructor
    }

    public int getPoints() {
        return points;
    }

    public int getEarnedPoints() {
        return earnedPoints;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected PointSummaryResponse(Parcel in) {
        points = in.readInt();
        earnedPoints = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(points);
        dest.writeInt(earnedPoints);
    }

    public static final Creator<PointSummaryResponse> CREATOR = new Creator<PointSummaryResponse>() {
        @Override
        public PointSummaryResponse createFromParcel(Parcel in) {
            return new PointSummaryResponse(in);
        }

        @Override
        public PointSummaryResponse[] newArray(int size) {
            return new PointSummaryResponse[size];
        }
    };
}
