package com.dravivia.sdk.data.jackson.point;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PointHistoryResponse implements Parcelable {

    private List<Entry> history;

    public PointHistoryResponse() {
        // default constructor
    }

    public List<Entry> getHistory() {
        return history;
    }

    /** Points earned with one paid order. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Entry implements Parcelable {

        private String orderId;
        private int points;

        public Entry() {
        }

        public String getOrderId() {
            return orderId;
        }

        public int getPoints() {
            return points;
        }

        protected Entry(Parcel in) {
            orderId = in.readString();
            points = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(orderId);
            dest.writeInt(points);
        }

        public static final Creator<Entry> CREATOR = new Creator<Entry>() {
            @Override
            public Entry createFromParcel(Parcel in) {
                return new Entry(in);
            }

            @Override
            public Entry[] newArray(int size) {
                return new Entry[size];
            }
        };
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected PointHistoryResponse(Parcel in) {
        history = in.createTypedArrayList(Entry.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(history);
    }

    public static final Creator<PointHistoryResponse> CREATOR = new Creator<PointHistoryResponse>() {
        @Override
        public PointHistoryResponse createFromParcel(Parcel in) {
            return new PointHistoryResponse(in);
        }

        @Override
        public PointHistoryResponse[] newArray(int size) {
            return new PointHistoryResponse[size];
        }
    };
}
