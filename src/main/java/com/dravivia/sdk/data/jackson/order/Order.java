package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * An order: sent to create or update one, and read back from the order and history screens.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Order implements Parcelable {

    /**
     * Jackson finds these private fields only through the getters and setters below, so renaming
     * an accessor renames the JSON property.
     */
    private String orderId;
    private String clientId;
    private String merchantId;
    private String locationId;
    private String locationName;
    private String orderType;
    private String orderSource;
    private String orderOptionName;
    private String orderNumber;
    private String orderFulfillTime;
    private String orderOpenDate;
    private String requestedFulfillTime;
    private String txZoneId;
    /**
     * Null when the JSON carries no status.
     */
    private OrderStatus status;
    private String checkStatus;
    private Customer customer;
    private DeliveryInfo delivery;
    private String orderNote;
    private String presetOrderId;
    /**
     * restrictedOrder and displayImHereButton are primitives, so they read false when the JSON
     * omits them.
     */
    private boolean restrictedOrder;
    private List<OrderItem> orderItems;
    private OrderTotal orderTotal;
    private List<OrderDiscount> orderDiscounts;
    private List<PaymentCheck> checks;
    private boolean displayImHereButton;

    public Order() {
    }

    /**
     * Reads all 25 fields in exactly the order writeToParcel writes them. Strings, nested
     * parcelables, bytes and lists take different numbers of bytes, so one mismatch misreads every
     * field after it instead of failing at that spot.
     */
    protected Order(Parcel in) {
        this.orderId = in.readString();
        this.clientId = in.readString();
        this.merchantId = in.readString();
        this.locationId = in.readString();
        this.locationName = in.readString();
        this.orderType = in.readString();
        this.orderSource = in.readString();
        this.orderOptionName = in.readString();
        this.orderNumber = in.readString();
        this.orderFulfillTime = in.readString();
        this.orderOpenDate = in.readString();
        this.requestedFulfillTime = in.readString();
        this.txZoneId = in.readString();
        // status travels as its enum name, or null for no status. valueOf throws
        // IllegalArgumentException if the name matches no constant of OrderStatus.
        String statusName = in.readString();
        this.status = statusName == null ? null : OrderStatus.valueOf(statusName);
        this.checkStatus = in.readString();
        this.customer = in.readParcelable(Customer.class.getClassLoader());
        this.delivery = in.readParcelable(DeliveryInfo.class.getClassLoader());
        this.orderNote = in.readString();
        this.presetOrderId = in.readString();
        // Booleans travel as one byte: writeToParcel writes 1 or 0, and any nonzero byte reads as
        // true.
        this.restrictedOrder = in.readByte() != 0;
        // A null list reads back null, not empty. The same holds for the discounts and checks
        // below.
        this.orderItems = in.createTypedArrayList(OrderItem.CREATOR);
        this.orderTotal = in.readParcelable(OrderTotal.class.getClassLoader());
        this.orderDiscounts = in.createTypedArrayList(OrderDiscount.CREATOR);
        this.checks = in.createTypedArrayList(PaymentCheck.CREATOR);
        this.displayImHereButton = in.readByte() != 0;
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format the Parcel constructor reads. Put any new field at the
        // same position in both.
        dest.writeString(this.orderId);
        dest.writeString(this.clientId);
        dest.writeString(this.merchantId);
        dest.writeString(this.locationId);
        dest.writeString(this.locationName);
        dest.writeString(this.orderType);
        dest.writeString(this.orderSource);
        dest.writeString(this.orderOptionName);
        dest.writeString(this.orderNumber);
        dest.writeString(this.orderFulfillTime);
        dest.writeString(this.orderOpenDate);
        dest.writeString(this.requestedFulfillTime);
        dest.writeString(this.txZoneId);
        // Paired with the valueOf read in the constructor. Writing name() rather than the ordinal
        // keeps the value independent of the order of the OrderStatus constants.
        dest.writeString(this.status == null ? null : this.status.name());
        dest.writeString(this.checkStatus);
        dest.writeParcelable(this.customer, flags);
        dest.writeParcelable(this.delivery, flags);
        dest.writeString(this.orderNote);
        dest.writeString(this.presetOrderId);
        dest.writeByte(this.restrictedOrder ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.orderItems);
        dest.writeParcelable(this.orderTotal, flags);
        dest.writeTypedList(this.orderDiscounts);
        dest.writeTypedList(this.checks);
        dest.writeByte(this.displayImHereButton ? (byte) 1 : (byte) 0);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getOrderOptionName() {
        return orderOptionName;
    }

    public void setOrderOptionName(String orderOptionName) {
        this.orderOptionName = orderOptionName;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrderFulfillTime() {
        return orderFulfillTime;
    }

    public void setOrderFulfillTime(String orderFulfillTime) {
        this.orderFulfillTime = orderFulfillTime;
    }

    public String getOrderOpenDate() {
        return orderOpenDate;
    }

    public void setOrderOpenDate(String orderOpenDate) {
        this.orderOpenDate = orderOpenDate;
    }

    public String getRequestedFulfillTime() {
        return requestedFulfillTime;
    }

    public void setRequestedFulfillTime(String requestedFulfillTime) {
        this.requestedFulfillTime = requestedFulfillTime;
    }

    public String getTxZoneId() {
        return txZoneId;
    }

    public void setTxZoneId(String txZoneId) {
        this.txZoneId = txZoneId;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public DeliveryInfo getDelivery() {
        return delivery;
    }

    public void setDelivery(DeliveryInfo delivery) {
        this.delivery = delivery;
    }

    public String getOrderNote() {
        return orderNote;
    }

    public void setOrderNote(String orderNote) {
        this.orderNote = orderNote;
    }

    public String getPresetOrderId() {
        return presetOrderId;
    }

    public void setPresetOrderId(String presetOrderId) {
        this.presetOrderId = presetOrderId;
    }

    public boolean isRestrictedOrder() {
        return restrictedOrder;
    }

    public void setRestrictedOrder(boolean restrictedOrder) {
        this.restrictedOrder = restrictedOrder;
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public OrderTotal getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(OrderTotal orderTotal) {
        this.orderTotal = orderTotal;
    }

    public List<OrderDiscount> getOrderDiscounts() {
        return orderDiscounts;
    }

    public void setOrderDiscounts(List<OrderDiscount> orderDiscounts) {
        this.orderDiscounts = orderDiscounts;
    }

    public List<PaymentCheck> getChecks() {
        return checks;
    }

    public void setChecks(List<PaymentCheck> checks) {
        this.checks = checks;
    }

    /**
     * Uses "get" rather than "is", yet Jackson still maps it to the property displayImHereButton.
     * Renaming it changes that name.
     */
    public boolean getDisplayImHereButton() {
        return displayImHereButton;
    }

    public void setDisplayImHereButton(boolean displayImHereButton) {
        this.displayImHereButton = displayImHereButton;
    }

    @Override
    public String toString() {
        // Lists identifying fields only. Customer, delivery, items and checks are left out, so
        // logging an Order prints no contact or address data.
        return "Order [orderId::" + orderId + ", orderNumber::" + orderNumber + ", locationId::" + locationId
                + ", orderType::" + orderType + ", status::" + status + "]";
    }
}
