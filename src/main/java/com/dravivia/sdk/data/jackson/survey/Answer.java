package com.dravivia.sdk.data.jackson.survey;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A chosen choice for a question, linked by the two ids. The ids are not checked against any
 * Question here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Answer implements Parcelable {

    private String questionId;
    private String choiceId;

    public Answer() {
        // default constructor
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getChoiceId() {
        return choiceId;
    }

    public void setChoiceId(String choiceId) {
        this.choiceId = choiceId;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected Answer(Parcel in) {
        // Reads in the same order writeToParcel writes. A null id comes back as null.
        questionId = in.readString();
        choiceId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(questionId);
        dest.writeString(choiceId);
    }

    public static final Creator<Answer> CREATOR = new Creator<Answer>() {
        @Override
        public Answer createFromParcel(Parcel in) {
            return new Answer(in);
        }

        @Override
        public Answer[] newArray(int size) {
            return new Answer[size];
        }
    };
}
