package com.dravivia.sdk.data.jackson.mobilelist;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A catalog (menu) with its groups. Cached as JSON per store by DatabaseHelper.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CatalogResponse implements Parcelable {

    private String catalogId;
    private List<DisplayInfo> displayInfo;
    private List<GroupResponse> groups;

    public CatalogResponse() {
    }

    /**
     * Order must match writeToParcel: catalogId, displayInfo, groups. A list written as null is
     * read back as null, not as an empty list.
     */
    protected CatalogResponse(Parcel in) {
        this.catalogId = in.readString();
        this.displayInfo = in.createTypedArrayList(DisplayInfo.CREATOR);
        // Groups parcel recursively, each with its sub-groups and items, so a large menu makes a
        // large parcel.
        this.groups = in.createTypedArrayList(GroupResponse.CREATOR);
    }

    public static final Creator<CatalogResponse> CREATOR = new Creator<CatalogResponse>() {
        @Override
        public CatalogResponse createFromParcel(Parcel in) {
            return new CatalogResponse(in);
        }

        @Override
        public CatalogResponse[] newArray(int size) {
            return new CatalogResponse[size];
        }
    };

    /**
     * 0, as no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.catalogId);
        dest.writeTypedList(this.displayInfo);
        dest.writeTypedList(this.groups);
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public List<DisplayInfo> getDisplayInfo() {
        return displayInfo;
    }

    public void setDisplayInfo(List<DisplayInfo> displayInfo) {
        this.displayInfo = displayInfo;
    }

    public List<GroupResponse> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupResponse> groups) {
        this.groups = groups;
    }
}
