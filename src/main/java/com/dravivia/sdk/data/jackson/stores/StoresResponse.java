package com.dravivia.sdk.data.jackson.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravivia.sdk.data.jackson.Paging;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * One page of stores.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoresResponse implements Parcelable {

    /**
     * May be null when the JSON has no stores. The parcel keeps null apart from an empty list.
     */
    private List<Store> stores;
    private Paging paging;

    public StoresResponse() {
    }

    /**
     * Stores are read first, then paging, matching writeToParcel.
     */
    protected StoresResponse(Parcel in) {
        // Each store is built through Store.CREATOR, so any change to Store's layout affects this
        // list.
        this.stores = in.createTypedArrayList(Store.CREATOR);
        this.paging = in.readParcelable(Paging.class.getClassLoader());
    }

    public static final Creator<StoresResponse> CREATOR = new Creator<StoresResponse>() {
        @Override
        public StoresResponse createFromParcel(Parcel in) {
            return new StoresResponse(in);
        }

        @Override
        public StoresResponse[] newArray(int size) {
            return new StoresResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.stores);
        dest.writeParcelable(this.paging, flags);
    }

    public List<Store> getStores() {
        return stores;
    }

    public void setStores(List<Store> stores) {
        this.stores = stores;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
