package com.dravivia.sdk.data.jackson.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TriggerPushRequest implements Parcelable {

    public TriggerPushRequest() {
        // default constructor
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected TriggerPushRequest(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
