package com.dravivia.sdk.data.jackson.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Time slots that apply to one date of a temporary hours period.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiffTimeSlot implements Parcelable {

    private List<TimeSlot> timeSlots;

    public DiffTimeSlot() {
    }

    protected DiffTimeSlot(Parcel in) {
        this.timeSlots = in.createTypedArrayList(TimeSlot.CREATOR);
    }

    public static final Creator<DiffTimeSlot> CREATOR = new Creator<DiffTimeSlot>() {
        @Override
        public DiffTimeSlot createFromParcel(Parcel in) {
            return new DiffTimeSlot(in);
        }

        @Override
        public DiffTimeSlot[] newArray(int size) {
            return new DiffTimeSlot[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.timeSlots);
    }

    public List<TimeSlot> getTimeSlots() {
        return timeSlots;
    }

    public void setTimeSlots(List<TimeSlot> timeSlots) {
        this.timeSlots = timeSlots;
    }
}
