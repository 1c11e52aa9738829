package com.dravivia.sdk.data.jackson.survey;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Display text of a survey choice.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChoiceDisplayInfo implements Parcelable {

    /**
     * May be null. No setter is declared, so callers can only read it.
     */
    private String title;

    public ChoiceDisplayInfo() {
        // default constructor
    }

    public String getTitle() {
        return title;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected ChoiceDisplayInfo(Parcel in) {
        // The single string is read just as it is written. Null comes back as null.
        title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
    }

    public static final Creator<ChoiceDisplayInfo> CREATOR = new Creator<ChoiceDisplayInfo>() {
        @Override
        public ChoiceDisplayInfo createFromParcel(Parcel in) {
            return new ChoiceDisplayInfo(in);
        }

        @Override
        public ChoiceDisplayInfo[] newArray(int size) {
            return new ChoiceDisplayInfo[size];
        }
    };
}
