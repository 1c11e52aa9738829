package com.dravivia.sdk.data.jackson.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A push notification to send to the signed-in user's registered devices.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TriggerPushRequest implements Parcelable {

    private String message;

    public TriggerPushRequest() {
        // default constructor
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected TriggerPushRequest(Parcel in) {
        message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
    }

    public static final Creator<TriggerPushRequest> CREATOR = new Creator<TriggerPushRequest>() {
        @Override
        public TriggerPushRequest createFromParcel(Parcel in) {
            return new TriggerPushRequest(in);
        }

        @Override
        public TriggerPushRequest[] newArray(int size) {
            return new TriggerPushRequest[size];
        }
    };
}
