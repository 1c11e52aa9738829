package com.dravivia.sdk.data.jackson.survey;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * One answer that a survey question offers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Choice implements Parcelable {

    /**
     * No setters are declared, so callers can only read these values.
     */
    private String choiceId;
    private List<ChoiceDisplayInfo> choiceDisplayInfos;

    public Choice() {
        // default constructor
    }

    public String getChoiceId() {
        return choiceId;
    }

    /**
     * Returns the live list, or null when none was given.
     */
    public List<ChoiceDisplayInfo> getChoiceDisplayInfos() {
        return choiceDisplayInfos;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected Choice(Parcel in) {
        choiceId = in.readString();
        // A null list comes back as null, and each element is built through
        // ChoiceDisplayInfo.CREATOR.
        choiceDisplayInfos = in.createTypedArrayList(ChoiceDisplayInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(choiceId);
        dest.writeTypedList(choiceDisplayInfos);
    }

    public static final Creator<Choice> CREATOR = new Creator<Choice>() {
        @Override
        public Choice createFromParcel(Parcel in) {
            return new Choice(in);
        }

        @Override
        public Choice[] newArray(int size) {
            return new Choice[size];
        }
    };
}
