package com.dravivia.sdk.data.jackson.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Time slots of one day of the week (MONDAY ... SUNDAY).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderHours implements Parcelable {

    private String dayOfWeek;
    private List<TimeSlot> timeSlots;

    public OrderHours() {
    }

    protected OrderHours(Parcel in) {
        this.dayOfWeek = in.readString();
        this.timeSlots = in.createTypedArrayList(TimeSlot.CREATOR);
    }

    public static final Creator<OrderHours> CREATOR = new Creator<OrderHours>() {
        @Override
        public OrderHours createFromParcel(Parcel in) {
            return new OrderHours(in);
        }

        @Override
        public OrderHours[] newArray(int size) {
            return new OrderHours[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dayOfWeek);
        dest.writeTypedList(this.timeSlots);
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public List<TimeSlot> getTimeSlots() {
        return timeSlots;
    }

    public void setTimeSlots(List<TimeSlot> timeSlots) {
        this.timeSlots = timeSlots;
    }
}
