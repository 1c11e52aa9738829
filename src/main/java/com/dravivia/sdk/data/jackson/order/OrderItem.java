package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravivia.sdk.data.jackson.mobilelist.DisplayInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * One line of an order. Prices are in thousandths of the currency unit.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderItem implements Parcelable {

    private String orderItemId;
    private String itemId;
    private String sku;
    private String upc;
    private String catalogId;
    private String brandId;
    private Group group;
    /**
     * 0 when the JSON omits quantity, since int fields keep their default.
     */
    private int quantity;
    private List<OrderSubItem> options;
    private List<OrderDiscount> itemDiscounts;
    /**
     * itemTotal is a nested OrderTotal with its own amounts, separate from the flat total below.
     */
    private OrderTotal itemTotal;
    private DisplayInfo displayInfo;
    private String displayInfoTitle;
    private String displayName;
    private String itemInstructions;
    /**
     * itemInstructions and instructions are separate JSON keys. Each is filled only when the
     * response carries that key; the other stays null.
     */
    private String instructions;
    /**
     * unitPrice and total are thousandths of the currency unit, so 4250 reads as 4.25. An int caps
     * them at 2147483647, about 2.1 million units.
     */
    private int unitPrice;
    private int total;

    public OrderItem() {
    }

    /**
     * Must read the eighteen values in exactly the order writeToParcel writes them. A new field
     * goes at the same position in both methods; a mismatch shifts every later read and corrupts
     * the item or throws.
     */
    protected OrderItem(Parcel in) {
        this.orderItemId = in.readString();
        this.itemId = in.readString();
        this.sku = in.readString();
        this.upc = in.readString();
        this.catalogId = in.readString();
        this.brandId = in.readString();
        // A null group is written as a null marker and read back as null. The same holds for
        // itemTotal and displayInfo.
        this.group = in.readParcelable(Group.class.getClassLoader());
        this.quantity = in.readInt();
        // Option and discount lists come back null when they were written null.
        this.options = in.createTypedArrayList(OrderSubItem.CREATOR);
        this.itemDiscounts = in.createTypedArrayList(OrderDiscount.CREATOR);
        this.itemTotal = in.readParcelable(OrderTotal.class.getClassLoader());
        // DisplayInfo lives in another package, and its class loader is passed so its CREATOR is
        // found.
        this.displayInfo = in.readParcelable(DisplayInfo.class.getClassLoader());
        this.displayInfoTitle = in.readString();
        this.displayName = in.readString();
        this.itemInstructions = in.readString();
        this.instructions = in.readString();
        this.unitPrice = in.readInt();
        this.total = in.readInt();
    }

    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel in) {
            return new OrderItem(in);
        }

        @Override
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderItemId);
        dest.writeString(this.itemId);
        dest.writeString(this.sku);
        dest.writeString(this.upc);
        dest.writeString(this.catalogId);
        dest.writeString(this.brandId);
        dest.writeParcelable(this.group, flags);
        dest.writeInt(this.quantity);
        dest.writeTypedList(this.options);
        dest.writeTypedList(this.itemDiscounts);
        dest.writeParcelable(this.itemTotal, flags);
        dest.writeParcelable(this.displayInfo, flags);
        dest.writeString(this.displayInfoTitle);
        dest.writeString(this.displayName);
        dest.writeString(this.itemInstructions);
        dest.writeString(this.instructions);
        dest.writeInt(this.unitPrice);
        dest.writeInt(this.total);
    }

    public String getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(String orderItemId) {
        this.orderItemId = orderItemId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getUpc() {
        return upc;
    }

    public void setUpc(String upc) {
        this.upc = upc;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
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

    public OrderTotal getItemTotal() {
        return itemTotal;
    }

    public void setItemTotal(OrderTotal itemTotal) {
        this.itemTotal = itemTotal;
    }

    public DisplayInfo getDisplayInfo() {
        return displayInfo;
    }

    public void setDisplayInfo(DisplayInfo displayInfo) {
        this.displayInfo = displayInfo;
    }

    public String getDisplayInfoTitle() {
        return displayInfoTitle;
    }

    public void setDisplayInfoTitle(String displayInfoTitle) {
        this.displayInfoTitle = displayInfoTitle;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getItemInstructions() {
        return itemInstructions;
    }

    public void setItemInstructions(String itemInstructions) {
        this.itemInstructions = itemInstructions;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
