package com.ce.android.base.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravivia.sdk.data.jackson.order.TimeSlot;

import java.util.ArrayList;

/**
 * What the schedule-order sheet shows: today's time slots (an ASAP entry first when ASAP is
 * available), the dates that can be ordered for ("yyyy-MM-dd") and the preselected slot and date.
 */
public class ScheduleTimeSlotData implements Parcelable {

    private String todayDate;
    private ArrayList<TimeSlot> timeSlots;
    private ArrayList<String> validDateKeySet;
    private boolean asapAvailable;
    private String delayMessage;
    // -1 means no slot is preselected
    private int defaultSelectedPosition = -1;
    private String defaultSelectedDate;

    /**
     * The delay message and the preselected date stay null, and the position -1, unless they are
     * set afterwards.
     */
    public ScheduleTimeSlotData(String todayDate, ArrayList<TimeSlot> timeSlots,
                                ArrayList<String> validDateKeySet, boolean isAsapAvailable) {
        this.todayDate = todayDate;
        this.timeSlots = timeSlots;
        this.validDateKeySet = validDateKeySet;
        this.asapAvailable = isAsapAvailable;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Changing one side means
     * changing the other.
     */
    protected ScheduleTimeSlotData(Parcel in) {
        this.todayDate = in.readString();
        this.timeSlots = in.createTypedArrayList(TimeSlot.CREATOR);
        this.validDateKeySet = in.createStringArrayList();
        // One byte per boolean; any nonzero byte reads as true.
        this.asapAvailable = in.readByte() != 0;
        this.delayMessage = in.readString();
        this.defaultSelectedPosition = in.readInt();
        this.defaultSelectedDate = in.readString();
    }

    /**
     * Parcelable requires this CREATOR to rebuild the object from a parcel.
     */
    public static final Creator<ScheduleTimeSlotData> CREATOR = new Creator<ScheduleTimeSlotData>() {
        @Override
        public ScheduleTimeSlotData createFromParcel(Parcel in) {
            return new ScheduleTimeSlotData(in);
        }

        @Override
        public ScheduleTimeSlotData[] newArray(int size) {
            return new ScheduleTimeSlotData[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.todayDate);
        // A null list is written with a marker and read back as null.
        dest.writeTypedList(this.timeSlots);
        dest.writeStringList(this.validDateKeySet);
        dest.writeByte(this.asapAvailable ? (byte) 1 : (byte) 0);
        dest.writeString(this.delayMessage);
        dest.writeInt(this.defaultSelectedPosition);
        dest.writeString(this.defaultSelectedDate);
    }

    public String getTodayDate() {
        return todayDate;
    }

    public ArrayList<TimeSlot> getTimeSlots() {
        return timeSlots;
    }

    public ArrayList<String> getValidDateKeySet() {
        return validDateKeySet;
    }

    public boolean isAsapAvailable() {
        return asapAvailable;
    }

    public void setAsapAvailable(boolean asapAvailable) {
        this.asapAvailable = asapAvailable;
    }

    public String getDelayMessage() {
        return delayMessage;
    }

    public void setDelayMessage(String delayMessage) {
        this.delayMessage = delayMessage;
    }

    public int getDefaultSelectedPosition() {
        return defaultSelectedPosition;
    }

    public void setDefaultSelectedPosition(int defaultSelectedPosition) {
        this.defaultSelectedPosition = defaultSelectedPosition;
    }

    public String getDefaultSelectedDate() {
        return defaultSelectedDate;
    }

    public void setDefaultSelectedDate(String defaultSelectedDate) {
        this.defaultSelectedDate = defaultSelectedDate;
    }
}
