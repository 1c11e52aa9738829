package com.dravivia.sdk.data.jackson.mobilelist;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A menu item, or an option item of an option group. The price is in thousandths of the currency unit.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Item implements Parcelable {

    private String itemId;
    private String groupId;
    /**
     * Per the class comment, this counts whole thousandths of a unit: 12500 is 12.5 units and 999
     * is 0.999. An int tops out at 2147483647, about 2.1 million units.
     */
    private int price;
    private List<DisplayInfo> displayInfo;
    private List<OrderingChannel> orderingChannels;
    /** Its option groups, each with its choices (the item details' answer carries them). */
    private List<GroupResponse> options;
    /**
     * Keeps the JSON key "isDefault". Without it, Jackson would name the property after the
     * isDefault() getter as "default".
     */
    @JsonProperty("isDefault")
    private boolean isDefault;
    /** How many of this option item may be chosen (a max of 0: no limit); null for an item taken once. */
    private Integer minQuantity;
    private Integer maxQuantity;

    public Item() {
    }

    protected Item(Parcel in) {
        this.itemId = in.readString();
        this.groupId = in.readString();
        this.price = in.readInt();
        this.displayInfo = in.createTypedArrayList(DisplayInfo.CREATOR);
        // writeList and readArrayList store each enum along with its type, so the OrderingChannel
        // class loader is needed to read them back. A null list stays null.
        this.orderingChannels = in.readArrayList(OrderingChannel.class.getClassLoader());
        this.options = in.createTypedArrayList(GroupResponse.CREATOR);
        // isDefault travels as one byte: 1 for true, 0 for false.
        this.isDefault = in.readByte() != 0;
        // readValue and writeValue keep null, which readInt and writeInt could not. A null
        // quantity marks an item taken once.
        this.minQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maxQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    /**
     * 0, as nothing here parcels a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeString(this.groupId);
        dest.writeInt(this.price);
        dest.writeTypedList(this.displayInfo);
        dest.writeList(this.orderingChannels);
        dest.writeTypedList(this.options);
        dest.writeByte((byte) (this.isDefault ? 1 : 0));
        dest.writeValue(this.minQuantity);
        dest.writeValue(this.maxQuantity);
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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public List<DisplayInfo> getDisplayInfo() {
        return displayInfo;
    }

    public void setDisplayInfo(List<DisplayInfo> displayInfo) {
        this.displayInfo = displayInfo;
    }

    public List<OrderingChannel> getOrderingChannels() {
        return orderingChannels;
    }

    public void setOrderingChannels(List<OrderingChannel> orderingChannels) {
        this.orderingChannels = orderingChannels;
    }

    public List<GroupResponse> getOptions() {
        return options;
    }

    public void setOptions(List<GroupResponse> options) {
        this.options = options;
    }

    @JsonProperty("isDefault")
    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Integer getMinQuantity() {
        return minQuantity;
    }

    public void setMinQuantity(Integer minQuantity) {
        this.minQuantity = minQuantity;
    }

    public Integer getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(Integer maxQuantity) {
        this.maxQuantity = maxQuantity;
    }
}
