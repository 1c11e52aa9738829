package com.dravivia.sdk.data.jackson.mobilelist;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A menu group with its sub-groups and items (its child elements), or an item's option group with
 * the number of choices it takes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupResponse implements Parcelable {

    private String groupId;
    private List<DisplayInfo> displayInfo;
    private List<GroupResponse> groups;
    private List<Item> items;
    /**
     * These are primitive ints, so a missing JSON key and an explicit 0 both read as 0 and cannot
     * be told apart.
     */
    private int minSelections;
    private int maxSelections;

    public GroupResponse() {
    }

    /**
     * Field order must mirror writeToParcel, with the two ints last on both sides. Any new field
     * goes at the same position in both.
     */
    protected GroupResponse(Parcel in) {
        this.groupId = in.readString();
        this.displayInfo = in.createTypedArrayList(DisplayInfo.CREATOR);
        // This list holds the same type, so each sub-group is rebuilt by this constructor,
        // recursing as deep as the menu nests.
        this.groups = in.createTypedArrayList(GroupResponse.CREATOR);
        // Items may carry option groups of their own, so the recursion also passes through Item.
        this.items = in.createTypedArrayList(Item.CREATOR);
        this.minSelections = in.readInt();
        this.maxSelections = in.readInt();
    }

    public static final Creator<GroupResponse> CREATOR = new Creator<GroupResponse>() {
        @Override
        public GroupResponse createFromParcel(Parcel in) {
            return new GroupResponse(in);
        }

        @Override
        public GroupResponse[] newArray(int size) {
            return new GroupResponse[size];
        }
    };

    /**
     * 0, as no file descriptors appear anywhere in this tree.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupId);
        dest.writeTypedList(this.displayInfo);
        dest.writeTypedList(this.groups);
        dest.writeTypedList(this.items);
        dest.writeInt(this.minSelections);
        dest.writeInt(this.maxSelections);
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public int getMinSelections() {
        return minSelections;
    }

    public void setMinSelections(int minSelections) {
        this.minSelections = minSelections;
    }

    public int getMaxSelections() {
        return maxSelections;
    }

    public void setMaxSelections(int maxSelections) {
        this.maxSelections = maxSelections;
    }
}
