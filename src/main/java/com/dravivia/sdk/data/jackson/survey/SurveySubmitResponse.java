package com.dravivia.sdk.data.jackson.survey;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SurveySubmitResponse implements Parcelable {

    public SurveySubmitResponse() {
        // default constructor
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected SurveySubmitResponse(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<SurveySubmitResponse> CREATOR = new Creator<SurveySubmitResponse>() {
        @Override
        public SurveySubmitResponse createFromParcel(Parcel in) {
            return new SurveySubmitResponse(in);
        }

        @Override
        public SurveySubmitResponse[] newArray(int size) {
            return new SurveySubmitResponse[size];
        }
    };
}
