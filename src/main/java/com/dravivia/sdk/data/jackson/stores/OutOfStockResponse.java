package com.dravivia.sdk.data.jackson.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Ids of the items a store has run out of.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OutOfStockResponse implements Parcelable {

    private List<String> outOfStockItemList;

    public OutOfStockResponse() {
    }

    protected OutOfStockResponse(Parcel in) {
        this.outOfStockItemList = in.createStringArrayList();
    }

    public static final Creator<OutOfStockResponse> CREATOR = new Creator<OutOfStockResponse>() {
        @Override
        public OutOfStockResponse createFromParcel(Parcel in) {
            return new OutOfStockResponse(in);
        }

        @Override
        public OutOfStockResponse[] newArray(int size) {
            return new OutOfStockResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.outOfStockItemList);
    }

    public List<String> getOutOfStockItemList() {
        return outOfStockItemList;
    }

    public void setOutOfStockItemList(List<String> outOfStockItemList) {
        this.outOfStockItemList = outOfStockItemList;
    }
}
