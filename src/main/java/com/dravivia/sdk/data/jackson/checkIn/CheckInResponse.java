package com.dravivia.sdk.data.jackson.checkIn;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Result of a check-in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckInResponse implements Parcelable {

    private String checkInCode;
    private String status;
    private String message;

    public CheckInResponse() {
    }

    /**
     * Reads checkInCode, status and message in exactly the order writeToParcel writes them. Parcel
     * strings carry no field names, so a reorder on one side mixes up the values without any
     * error.
     */
    protected CheckInResponse(Parcel in) {
        this.checkInCode = in.readString();
        this.status = in.readString();
        this.message = in.readString();
    }

    public static final Creator<CheckInResponse> CREATOR = new Creator<CheckInResponse>() {
        @Override
        public CheckInResponse createFromParcel(Parcel in) {
            return new CheckInResponse(in);
        }

        @Override
        public CheckInResponse[] newArray(int size) {
            return new CheckInResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout that the Parcel constructor reads back.
        dest.writeString(this.checkInCode);
        dest.writeString(this.status);
        dest.writeString(this.message);
    }

    public String getCheckInCode() {
        return checkInCode;
    }

    public void setCheckInCode(String checkInCode) {
        this.checkInCode = checkInCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
