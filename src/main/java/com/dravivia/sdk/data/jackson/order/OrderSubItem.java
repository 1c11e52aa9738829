package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * An option chosen for an order item; options can nest. Prices are in thousandths.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderSubItem implements Parcelable {

    private String itemId;
    private Group group;
    /**
     * 0 when the JSON omits quantity.
     */
    private int quantity;
    /**
     * Options form a tree: each option may carry its own options and discounts.
     */
    private List<OrderSubItem> options;
    private List<OrderDiscount> itemDiscounts;
    private String displayInfoTitle;
    private String itemName;
    /**
     * basePrice is in thousandths, so 750 is 0.75 units. It is kept apart from itemTotal, which
     * carries its own OrderTotal amounts.
     */
    private int basePrice;
    private OrderTotal itemTotal;

    public OrderSubItem() {
    }

    /**
     * Reads the nine values in the same order writeToParcel writes them; a change on one side must
     * be matched on the other.
     */
    protected OrderSubItem(Parcel in) {
        this.itemId = in.readString();
        this.group = in.readParcelable(Group.class.getClassLoader());
        this.quantity = in.readInt();
        // Nested options use this class's own CREATOR, so the structure recurses to whatever depth
        // was written. A null list at any level ends that branch.
        this.options = in.createTypedArrayList(OrderSubItem.CREATOR);
        this.itemDiscounts = in.createTypedArrayList(OrderDiscount.CREATOR);
        this.displayInfoTitle = in.readString();
        this.itemName = in.readString();
        this.basePrice = in.readInt();
        // itemTotal is read last; a null one comes back null.
        this.itemTotal = in.readParcelable(OrderTotal.class.getClassLoader());
    }

    public static final Creator<OrderSubItem> CREATOR = new Creator<OrderSubItem>() {
        @Override
        public OrderSubItem createFromParcel(Parcel in) {
            return new OrderSubItem(in);
        }

        @Override
        public OrderSubItem[] newArray(int size) {
            return new OrderSubItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeParcelable(this.group, flags);
        dest.writeInt(this.quantity);
        dest.writeTypedList(this.options);
        dest.writeTypedList(this.itemDiscounts);
        dest.writeString(this.displayInfoTitle);
        dest.writeString(this.itemName);
        dest.writeInt(this.basePrice);
        dest.writeParcelable(this.itemTotal, flags);
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public List<OrderSubItem> getOptions() {
        return options;
    }

    public void setOptions(List<OrderSubItem> options) {
        this.options = options;
    }

    public List<OrderDiscount> getItemDiscounts() {
        return itemDiscounts;
    }

    public void setItemDiscounts(List<OrderDiscount> itemDiscounts) {
        this.itemDiscounts = itemDiscounts;
    }

    public String getDisplayInfoTitle() {
        return displayInfoTitle;
    }

    public void setDisplayInfoTitle(String displayInfoTitle) {
        this.displayInfoTitle = displayInfoTitle;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(int basePrice) {
        this.basePrice = basePrice;
    }

    public OrderTotal getItemTotal() {
        return itemTotal;
    }

    public void setItemTotal(OrderTotal itemTotal) {
        this.itemTotal = itemTotal;
    }
}
