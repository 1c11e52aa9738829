package com.dravivia.sdk.data.jackson;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Page position of a list request or response. Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Paging implements Parcelable {

    /**
     * These are primitives, so a field missing from the JSON leaves 0, which cannot be told apart
     * from a real 0.
     */
    private int currentPage;
    private int count;
    private int totalPages;

    public Paging() {
    }

    /**
     * The three ints are read in write order: currentPage, count, totalPages.
     */
    protected Paging(Parcel in) {
        this.currentPage = in.readInt();
        this.count = in.readInt();
        this.totalPages = in.readInt();
    }

    public static final Creator<Paging> CREATOR = new Creator<Paging>() {
        @Override
        public Paging createFromParcel(Parcel in) {
            return new Paging(in);
        }

        @Override
        public Paging[] newArray(int size) {
            return new Paging[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.currentPage);
        dest.writeInt(this.count);
        dest.writeInt(this.totalPages);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
