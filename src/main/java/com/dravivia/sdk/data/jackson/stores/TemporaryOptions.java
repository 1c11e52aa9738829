package com.dravivia.sdk.data.jackson.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * Temporary hours from startDate to endDate (yyyy-MM-dd): the same slots every day,
 * or slots per date keyed by yyyy-MM-dd.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TemporaryOptions implements Parcelable {

    private String startDate;
    private String endDate;
    private DiffTimeSlot sameHoursPerDate;
    /**
     * Keys are dates as yyyy-MM-dd. The map may be null, which the parcel keeps apart from empty.
     */
    private Map<String, DiffTimeSlot> diffHoursPerDate;

    public TemporaryOptions() {
    }

    protected TemporaryOptions(Parcel in) {
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.sameHoursPerDate = in.readParcelable(DiffTimeSlot.class.getClassLoader());
        // A size of -1 marks a map that was null when written.
        int diffHoursPerDateSize = in.readInt();
        // A size of 0 gives an empty map, not null. A negative size leaves the field null.
        if (diffHoursPerDateSize >= 0) {
            // A HashMap keeps no order, so entries come back in a different order than they were
            // written.
            this.diffHoursPerDate = new HashMap<>();
            for (int i = 0; i < diffHoursPerDateSize; i++) {
                String key = in.readString();
                // Each value is read right after its key, matching the write loop.
                DiffTimeSlot value = in.readParcelable(DiffTimeSlot.class.getClassLoader());
                this.diffHoursPerDate.put(key, value);
            }
        }
    }

    public static final Creator<TemporaryOptions> CREATOR = new Creator<TemporaryOptions>() {
        @Override
        public TemporaryOptions createFromParcel(Parcel in) {
            return new TemporaryOptions(in);
        }

        @Override
        public TemporaryOptions[] newArray(int size) {
            return new TemporaryOptions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeParcelable(this.sameHoursPerDate, flags);
        // -1 stands for null, so the reader can tell a null map from an empty one.
        if (this.diffHoursPerDate == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(this.diffHoursPerDate.size());
            // Each entry is written as key then value. A null value is written too and comes back
            // as a null entry.
            for (Map.Entry<String, DiffTimeSlot> entry : this.diffHoursPerDate.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeParcelable(entry.getValue(), flags);
            }
        }
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public DiffTimeSlot getSameHoursPerDate() {
        return sameHoursPerDate;
    }

    public void setSameHoursPerDate(DiffTimeSlot sameHoursPerDate) {
        this.sameHoursPerDate = sameHoursPerDate;
    }

    public Map<String, DiffTimeSlot> getDiffHoursPerDate() {
        return diffHoursPerDate;
    }

    public void setDiffHoursPerDate(Map<String, DiffTimeSlot> diffHoursPerDate) {
        this.diffHoursPerDate = diffHoursPerDate;
    }
}
