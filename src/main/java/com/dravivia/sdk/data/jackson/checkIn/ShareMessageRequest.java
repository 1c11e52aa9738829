package com.dravivia.sdk.data.jackson.checkIn;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Request that shares a message for a check-in code.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareMessageRequest implements Parcelable {

    private String checkInCode;
    private String message;

    public ShareMessageRequest() {
    }

    /**
     * Both fields are plain strings, so the read order, checkInCode then message, is the only
     * thing tying each value to its field. It must match writeToParcel.
     */
    protected ShareMessageRequest(Parcel in) {
        this.checkInCode = in.readString();
        this.message = in.readString();
    }

    public static final Creator<ShareMessageRequest> CREATOR = new Creator<ShareMessageRequest>() {
        @Override
        public ShareMessageRequest createFromParcel(Parcel in) {
            return new ShareMessageRequest(in);
        }

        @Override
        public ShareMessageRequest[] newArray(int size) {
            return new ShareMessageRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as a null string and reads back as null.
        dest.writeString(this.checkInCode);
        dest.writeString(this.message);
    }

    public String getCheckInCode() {
        return checkInCode;
    }

    public void setCheckInCode(String checkInCode) {
        this.checkInCode = checkInCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
