package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer to an as-soon-as-possible availability check.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderAvailabilityAsapResponse implements Parcelable {

    /**
     * Primitive, so false when the answer omits it. firstAvailableTime may then be null, and it is
     * kept as the server's string without parsing.
     */
    private boolean asapAvailable;
    private String firstAvailableTime;

    public OrderAvailabilityAsapResponse() {
    }

    protected OrderAvailabilityAsapResponse(Parcel in) {
        // The flag is read before the time, as written. writeToParcel writes only 1 or 0.
        this.asapAvailable = in.readByte() != 0;
        this.firstAvailableTime = in.readString();
    }

    public static final Creator<OrderAvailabilityAsapResponse> CREATOR = new Creator<OrderAvailabilityAsapResponse>() {
        @Override
        public OrderAvailabilityAsapResponse createFromParcel(Parcel in) {
            return new OrderAvailabilityAsapResponse(in);
        }

        @Override
        public OrderAvailabilityAsapResponse[] newArray(int size) {
            return new OrderAvailabilityAsapResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.asapAvailable ? (byte) 1 : (byte) 0);
        dest.writeString(this.firstAvailableTime);
    }

    public boolean isAsapAvailable() {
        return asapAvailable;
    }

    public void setAsapAvailable(boolean asapAvailable) {
        this.asapAvailable = asapAvailable;
    }

    public String getFirstAvailableTime() {
        return firstAvailableTime;
    }

    public void setFirstAvailableTime(String firstAvailableTime) {
        this.firstAvailableTime = firstAvailableTime;
    }
}
