package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer to removing an item from an order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeleteOrderItemResponse implements Parcelable {

    public DeleteOrderItemResponse() {
    }

    protected DeleteOrderItemResponse(Parcel in) {
    }

    public static final Creator<DeleteOrderItemResponse> CREATOR = new Creator<DeleteOrderItemResponse>() {
        @Override
        public DeleteOrderItemResponse createFromParcel(Parcel in) {
            return new DeleteOrderItemResponse(in);
        }

        @Override
        public DeleteOrderItemResponse[] newArray(int size) {
            return new DeleteOrderItemResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
