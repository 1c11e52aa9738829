package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

/**
 * Adds one item, with its chosen options, to an order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddOrderItemRequest implements Parcelable {

    private ItemType itemType;
    private String itemId;
    private String groupId;
    /**
     * A primitive int, so a quantity missing from the JSON gives 0.
     */
    private int quantity;
    private String orderItemId;
    private String sku;
    private String upc;
    private String catalogId;
    private String brandId;
    /**
     * The chosen options, each of which may carry nested options of its own.
     */
    private List<AddOrderItem> options;
    private String itemInstructions;
    private Map<String, String> additionalAttributes;

    public AddOrderItemRequest() {
    }

    /**
     * Twelve values are read in exactly the order writeToParcel writes them. A new field goes at
     * the same position in both.
     */
    protected AddOrderItemRequest(Parcel in) {
        String itemTypeName = in.readString();
        // The enum travels as its name, and null stays null. valueOf throws
        // IllegalArgumentException for a name with no matching constant, so renaming an ItemType
        // constant breaks reading a parcel written with the old name.
        this.itemType = itemTypeName == null ? null : ItemType.valueOf(itemTypeName);
        this.itemId = in.readString();
        this.groupId = in.readString();
        this.quantity = in.readInt();
        this.orderItemId = in.readString();
        this.sku = in.readString();
        this.upc = in.readString();
        this.catalogId = in.readString();
        this.brandId = in.readString();
        this.options = in.createTypedArrayList(AddOrderItem.CREATOR);
        this.itemInstructions = in.readString();
        // readValue rebuilds the map as a HashMap, whatever Map type was written. The cast is
        // unchecked, so non-String values inside would only fail where they are used.
        this.additionalAttributes = (Map<String, String>) in.readValue(AddOrderItemRequest.class.getClassLoader());
    }

    public static final Creator<AddOrderItemRequest> CREATOR = new Creator<AddOrderItemRequest>() {
        @Override
        public AddOrderItemRequest createFromParcel(Parcel in) {
            return new AddOrderItemRequest(in);
        }

        @Override
        public AddOrderItemRequest[] newArray(int size) {
            return new AddOrderItemRequest[size];
        }
    };

    /**
     * 0, as there are no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as name() so the reader can use valueOf. This must stay paired with the
        // constructor's read.
        dest.writeString(this.itemType == null ? null : this.itemType.name());
        dest.writeString(this.itemId);
        dest.writeString(this.groupId);
        dest.writeInt(this.quantity);
        dest.writeString(this.orderItemId);
        dest.writeString(this.sku);
        dest.writeString(this.upc);
        dest.writeString(this.catalogId);
        dest.writeString(this.brandId);
        dest.writeTypedList(this.options);
        dest.writeString(this.itemInstructions);
        dest.writeValue(this.additionalAttributes);
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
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

    public String getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(String orderItemId) {
        this.orderItemId = orderItemId;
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

    public List<AddOrderItem> getOptions() {
        return options;
    }

    public void setOptions(List<AddOrderItem> options) {
        this.options = options;
    }

    public String getItemInstructions() {
        return itemInstructions;
    }

    public void setItemInstructions(String itemInstructions) {
        this.itemInstructions = itemInstructions;
    }

    public Map<String, String> getAdditionalAttributes() {
        return additionalAttributes;
    }

    public void setAdditionalAttributes(Map<String, String> additionalAttributes) {
        this.additionalAttributes = additionalAttributes;
    }
}
