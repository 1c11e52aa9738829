package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * An option chosen for an item being added to an order; options can nest.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddOrderItem implements Parcelable {

    private String itemId;
    private String groupId;
    /**
     * A primitive int, so an option sent without a quantity reads and writes as 0.
     */
    private int quantity;
    /**
     * Nested options of the same type, so a choice can carry its own choices to any depth.
     */
    private List<AddOrderItem> options;

    public AddOrderItem() {
    }

    /**
     * Order mirrors writeToParcel: itemId, groupId, quantity, options.
     */
    protected AddOrderItem(Parcel in) {
        this.itemId = in.readString();
        this.groupId = in.readString();
        this.quantity = in.readInt();
        // Recurses through this class's CREATOR. A null options list comes back null, and an empty
        // one comes back empty.
        this.options = in.createTypedArrayList(AddOrderItem.CREATOR);
    }

    public static final Creator<AddOrderItem> CREATOR = new Creator<AddOrderItem>() {
        @Override
        public AddOrderItem createFromParcel(Parcel in) {
            return new AddOrderItem(in);
        }

        @Override
        public AddOrderItem[] newArray(int size) {
            return new AddOrderItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeString(this.groupId);
        dest.writeInt(this.quantity);
        dest.writeTypedList(this.options);
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public List<AddOrderItem> getOptions() {
        return options;
    }

    public void setOptions(List<AddOrderItem> options) {
        this.options = options;
    }
}
