package com.dravivia.sdk.data.jackson.recommendations;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendationRequest implements Parcelable {

    public RecommendationRequest() {
        // default constructor
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected RecommendationRequest(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<RecommendationRequest> CREATOR = new Creator<RecommendationRequest>() {
        @Override
        public RecommendationRequest createFromParcel(Parcel in) {
            return new RecommendationRequest(in);
        }

        @Override
        public RecommendationRequest[] newArray(int size) {
            return new RecommendationRequest[size];
        }
    };
}
