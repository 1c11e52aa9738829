package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One orderable time of a day (the part after "T" in an ISO date-time) and whether it can be
 * chosen.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TimeSlot implements Parcelable {

    private String time;
    /**
     * A missing key in the JSON leaves this false, so a slot cannot be chosen unless the server
     * says so.
     */
    private boolean valid;

    public TimeSlot() {
    }

    protected TimeSlot(Parcel in) {
        this.time = in.readString();
        // True travels as byte 1, and any nonzero byte reads back as true.
        this.valid = in.readByte() != 0;
    }

    public static final Creator<TimeSlot> CREATOR = new Creator<TimeSlot>() {
        @Override
        public TimeSlot createFromParcel(Parcel in) {
            return new TimeSlot(in);
        }

        @Override
        public TimeSlot[] newArray(int size) {
            return new TimeSlot[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.time);
        dest.writeByte(this.valid ? (byte) 1 : (byte) 0);
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * isValid and getValid both return this one field, so they can never disagree. Jackson names
     * both the property "valid".
     */
    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    // Kotlin callers use both slot.isValid and slot.valid.
    public boolean getValid() {
        return valid;
    }
}
