package com.dravivia.sdk.data.jackson.order.easyOrder;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Asks for a preset order configuration.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PreConfigOrderRequest implements Parcelable {

    /**
     * The only field, so the Parcel holds just this one string. A null code round-trips as null.
     */
    private String code;

    /**
     * Jackson builds the request through this constructor and then calls setCode.
     */
    public PreConfigOrderRequest() {
    }

    protected PreConfigOrderRequest(Parcel in) {
        this.code = in.readString();
    }

    public static final Creator<PreConfigOrderRequest> CREATOR = new Creator<PreConfigOrderRequest>() {
        @Override
        public PreConfigOrderRequest createFromParcel(Parcel in) {
            return new PreConfigOrderRequest(in);
        }

        @Override
        public PreConfigOrderRequest[] newArray(int size) {
            return new PreConfigOrderRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
