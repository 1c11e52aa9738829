package com.dravivia.sdk.data.jackson.survey;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown properties are ignored, so extra fields in the submit reply do not make parsing fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SurveySubmitResponse implements Parcelable {

    private String surveyId;
    private String status;

    public SurveySubmitResponse() {
        // default constructor
    }

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected SurveySubmitResponse(Parcel in) {
        // The read order is the same as writeToParcel: surveyId, then status. A null string that
        // was written reads back as null.
        surveyId = in.readString();
        status = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(surveyId);
        dest.writeString(status);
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
