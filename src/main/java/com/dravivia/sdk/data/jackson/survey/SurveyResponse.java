package com.dravivia.sdk.data.jackson.survey;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Unknown JSON properties are skipped, so fields the server adds later do not make parsing fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SurveyResponse implements Parcelable {

    private String surveyId;
    private String title;
    private List<Question> questions;

    public SurveyResponse() {
        // default constructor
    }

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected SurveyResponse(Parcel in) {
        // Reads must follow writeToParcel exactly: surveyId, title, then questions. Moving one
        // shifts every later value.
        surveyId = in.readString();
        title = in.readString();
        // When a null list was written, createTypedArrayList gives back null, so a survey without
        // questions stays null and does not become empty.
        questions = in.createTypedArrayList(Question.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(surveyId);
        dest.writeString(title);
        dest.writeTypedList(questions);
    }

    public static final Creator<SurveyResponse> CREATOR = new Creator<SurveyResponse>() {
        @Override
        public SurveyResponse createFromParcel(Parcel in) {
            return new SurveyResponse(in);
        }

        @Override
        public SurveyResponse[] newArray(int size) {
            return new SurveyResponse[size];
        }
    };
}
