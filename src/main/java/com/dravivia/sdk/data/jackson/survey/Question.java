package com.dravivia.sdk.data.jackson.survey;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * One question of a survey, with the choices it offers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Question implements Parcelable {

    private String questionId;
    private String title;
    /**
     * The choices are kept in the order received. The list may be null.
     */
    private List<Choice> choices;

    public Question() {
        // default constructor
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect this question.
     */
    public List<Choice> getChoices() {
        return choices;
    }

    /**
     * Keeps the caller's list by reference.
     */
    public void setChoices(List<Choice> choices) {
        this.choices = choices;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected Question(Parcel in) {
        // Reads id, title, then choices, the same order writeToParcel uses.
        questionId = in.readString();
        title = in.readString();
        // Each choice is built through Choice.CREATOR. A null list comes back as null.
        choices = in.createTypedArrayList(Choice.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(questionId);
        dest.writeString(title);
        dest.writeTypedList(choices);
    }

    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
