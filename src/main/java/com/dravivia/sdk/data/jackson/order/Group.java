package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The menu group that an order item belongs to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Group implements Parcelable {

    /**
     * groupName and groupDisplayName are separate values. The getters return exactly what the
     * server sent, with no fallback from one to the other.
     */
    private String groupId;
    private String groupName;
    private String groupDisplayName;

    public Group() {
    }

    /**
     * Three strings in write order. Reordering them shifts values between fields without any
     * error.
     */
    protected Group(Parcel in) {
        this.groupId = in.readString();
        this.groupName = in.readString();
        this.groupDisplayName = in.readString();
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupId);
        dest.writeString(this.groupName);
        dest.writeString(this.groupDisplayName);
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupDisplayName() {
        return groupDisplayName;
    }

    public void setGroupDisplayName(String groupDisplayName) {
        this.groupDisplayName = groupDisplayName;
    }
}
