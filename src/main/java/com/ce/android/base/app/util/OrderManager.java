package com.ce.android.base.app.util;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.sdk.services.giftcard.GiftCardResponse;
import com.dravivia.sdk.data.jackson.Address;
import com.dravivia.sdk.data.jackson.order.Customer;
import com.dravivia.sdk.data.jackson.order.ItemsCountDetails;
import com.dravivia.sdk.data.jackson.order.OrderDiscount;
import com.dravivia.sdk.data.jackson.order.OrderItem;
import com.dravivia.sdk.data.jackson.order.OrderTotal;
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig;
import com.dravivia.sdk.data.jackson.payment.OrderOptionInfo;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.data.jackson.stores.StoresResponse;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The order being built: where and when, what it holds, its totals and tip. Amounts are in
 * thousandths of the currency unit, as the backend sends them.
 */
public class OrderManager {

    private static OrderManager orderManagerInstance;

    private OrdersBaseFragment.OrderType orderType;
    private Store selectedStore;
    private String orderID;
    private Customer customer;
    private Address address;
    private String addressAlias;
    private String aptSuite;
    private String fullAddress;
    private LatLng deliveryLatLng;
    private Calendar pickupTime;
    private Calendar deliveryTime;
    private String requestedFulFillTime;
    private String orderFulfillTime;
    private String orderNumber;
    private String trackingUrl;
    private String merchantId;
    private OrderTotal orderTotal;
    private List<OrderItem> orderItems;
    private int tipAmount;
    private int tipPercentage = -1;
    private String orderNote;
    private OrderOptionInfo orderOptionDelivery;
    private OrderOptionInfo orderOptionPickup;
    private String orderOptionDeliveryInstructions;
    private String orderOptionPickupInstructions;
    private PresetOrderConfig presetOrderConfig;
    private GiftCardResponse defaultGiftCard;
    private boolean changedTipValues;
    private boolean easyOrder;
    private ItemsCountDetails itemsCountDetails;
    private StoresResponse storesResponse;
    private String deliveryInstructions;
    private String tableNumber;

    private OrderManager() {
    }

    public static OrderManager getOrderManagerInstance() {
        if (orderManagerInstance == null) {
            orderManagerInstance = new OrderManager();
        }
        return orderManagerInstance;
    }

    /** Starts a new order: everything but the delivery address data is forgotten. */
    public void clearInstance() {
        OrderManager fresh = new OrderManager();
        fresh.address = address;
        fresh.addressAlias = addressAlias;
        fresh.aptSuite = aptSuite;
        fresh.fullAddress = fullAddress;
        fresh.deliveryLatLng = deliveryLatLng;
        orderManagerInstance = fresh;
    }

    public void clearDeliveryData() {
        address = null;
        addressAlias = null;
        aptSuite = null;
        fullAddress = null;
        deliveryLatLng = null;
        deliveryInstructions = null;
    }

    public boolean hasOrderID() {
        return orderID != null && !orderID.isEmpty();
    }

    public StoresResponse getStoresResponse() {
        return storesResponse;
    }

    public void setStoresResponse(StoresResponse storesResponse) {
        this.storesResponse = storesResponse;
    }

    public void setItemsCountDetails(ItemsCountDetails itemsCountDetails) {
        this.itemsCountDetails = itemsCountDetails;
    }

    public int getTotalItemCount() {
        int count = 0;
        if (orderItems != null) {
            for (OrderItem item : orderItems) {
                count += item.getQuantity();
            }
        }
        return count;
    }

    /** The discounts applied to the order's items. */
    public List<OrderDiscount> getOrderDiscounts() {
        List<OrderDiscount> discounts = new ArrayList<>();
        if (orderItems != null) {
            for (OrderItem item : orderItems) {
                if (item.getItemDiscounts() != null) {
                    discounts.addAll(item.getItemDiscounts());
                }
            }
        }
        return discounts;
    }

    /** The amount to pay, in thousandths: the order's total and the tip, which the payment carries as its gratuity. */
    public int getTotalAmount() {
        return orderTotal == null ? 0 : orderTotal.getTotal() + tipAmount;
    }

    /** The amount to pay, in currency units. */
    public double getDisplayTotalAmount() {
        return getTotalAmount() / 1000.0;
    }

    public String getStorePickupUUID() {
        return selectedStore == null ? null : selectedStore.getStoreId();
    }

    public String getDeliveryInstructions() {
        return deliveryInstructions;
    }

    public void setDeliveryInstructions(String deliveryInstructions) {
        this.deliveryInstructions = deliveryInstructions;
    }

    public String getTableNumber() {
        return tableNumber;
    }

    public OrdersBaseFragment.OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrdersBaseFragment.OrderType orderType) {
        this.orderType = orderType;
    }

    public Store getSelectedStore() {
        return selectedStore;
    }

    public void setSelectedStore(Store selectedStore) {
        this.selectedStore = selectedStore;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getAddressAlias() {
        return addressAlias;
    }

    public void setAddressAlias(String addressAlias) {
        this.addressAlias = addressAlias;
    }

    public String getAptSuite() {
        return aptSuite;
    }

    public void setAptSuite(String aptSuite) {
        this.aptSuite = aptSuite;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public LatLng getDeliveryLatLng() {
        return deliveryLatLng;
    }

    public void setDeliveryLatLng(LatLng deliveryLatLng) {
        this.deliveryLatLng = deliveryLatLng;
    }

    public Calendar getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(Calendar pickupTime) {
        this.pickupTime = pickupTime;
    }

    public Calendar getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Calendar deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getRequestedFulFillTime() {
        return requestedFulFillTime;
    }

    public void setRequestedFulFillTime(String requestedFulFillTime) {
        this.requestedFulFillTime = requestedFulFillTime;
    }

    public String getOrderFulfillTime() {
        return orderFulfillTime;
    }

    public void setOrderFulfillTime(String orderFulfillTime) {
        this.orderFulfillTime = orderFulfillTime;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    /** The merchant paid: the one set (a gift card's pool account), else the app's client. */
    public String getMerchantId() {
        return merchantId == null ? DraviviaAplication.getDraviviaAplicationInstance().getClientID() : merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public OrderTotal getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(OrderTotal orderTotal) {
        this.orderTotal = orderTotal;
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public int getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(int tipAmount) {
        this.tipAmount = tipAmount;
    }

    public int getTipPercentage() {
        return tipPercentage;
    }

    public void setTipPercentage(int tipPercentage) {
        this.tipPercentage = tipPercentage;
    }

    /** The note typed in the cart; until then, an easy order's preset instructions. */
    public String getOrderNote() {
        return orderNote == null && presetOrderConfig != null ? presetOrderConfig.getOrderInstructions() : orderNote;
    }

    public void setOrderNote(String orderNote) {
        this.orderNote = orderNote;
    }

    public OrderOptionInfo getOrderOptionDelivery() {
        return orderOptionDelivery;
    }

    public void setOrderOptionDelivery(OrderOptionInfo orderOptionDelivery) {
        this.orderOptionDelivery = orderOptionDelivery;
    }

    public OrderOptionInfo getOrderOptionPickup() {
        return orderOptionPickup;
    }

    public void setOrderOptionPickup(OrderOptionInfo orderOptionPickup) {
        this.orderOptionPickup = orderOptionPickup;
    }

    public String getOrderOptionDeliveryInstructions() {
        return orderOptionDeliveryInstructions;
    }

    public void setOrderOptionDeliveryInstructions(String orderOptionDeliveryInstructions) {
        this.orderOptionDeliveryInstructions = orderOptionDeliveryInstructions;
    }

    public String getOrderOptionPickupInstructions() {
        return orderOptionPickupInstructions;
    }

    public void setOrderOptionPickupInstructions(String orderOptionPickupInstructions) {
        this.orderOptionPickupInstructions = orderOptionPickupInstructions;
    }

    public PresetOrderConfig getPresetOrderConfig() {
        return presetOrderConfig;
    }

    public void setPresetOrderConfig(PresetOrderConfig presetOrderConfig) {
        this.presetOrderConfig = presetOrderConfig;
    }

    public GiftCardResponse getDefaultGiftCard() {
        return defaultGiftCard;
    }

    public void setDefaultGiftCard(GiftCardResponse defaultGiftCard) {
        this.defaultGiftCard = defaultGiftCard;
    }

    public boolean isChangedTipValues() {
        return changedTipValues;
    }

    public void setChangedTipValues(boolean changedTipValues) {
        this.changedTipValues = changedTipValues;
    }

    public boolean isEasyOrder() {
        return easyOrder;
    }

    public void setEasyOrder(boolean easyOrder) {
        this.easyOrder = easyOrder;
    }
}
