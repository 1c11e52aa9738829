package com.dravivia.sdk.data.jackson.recommendations;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendationResponse implements Parcelable {

    public RecommendationResponse() {
        // default constructor
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected RecommendationResponse(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<RecommendationResponse> CREATOR = new Creator<RecommendationResponse>() {
        @Override
        public RecommendationResponse createFromParcel(Parcel in) {
            return new RecommendationResponse(in);
        }

        @Override
        public RecommendationResponse[] newArray(int size) {
            return new RecommendationResponse[size];
        }
    };
}
