package com.dravivia.sdk.data.jackson.checkIn;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Check-in request: the code the user enters at the store.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckInRequest implements Parcelable {

    private String checkInCode;
    private String locationId;

    public CheckInRequest() {
    }

    /**
     * Fields are read in the order writeToParcel writes them, checkInCode then locationId.
     * Swapping either side silently exchanges the two values. A null string that was written reads
     * back as null.
     */
    protected CheckInRequest(Parcel in) {
        this.checkInCode = in.readString();
        this.locationId = in.readString();
    }

    public static final Creator<CheckInRequest> CREATOR = new Creator<CheckInRequest>() {
        @Override
        public CheckInRequest createFromParcel(Parcel in) {
            return new CheckInRequest(in);
        }

        @Override
        public CheckInRequest[] newArray(int size) {
            return new CheckInRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep in step with the Parcel constructor.
        dest.writeString(this.checkInCode);
        dest.writeString(this.locationId);
    }

    public String getCheckInCode() {
        return checkInCode;
    }

    public void setCheckInCode(String checkInCode) {
        this.checkInCode = checkInCode;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }
}
