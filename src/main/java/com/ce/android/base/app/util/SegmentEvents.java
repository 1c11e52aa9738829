/*
 * Sends account and shopping analytics events through the Segment Analytics client, building each
 * event's Properties from order, catalog and sign-up objects. The public call methods are invoked
 * from screens and read shared state: the OrderManager singleton for the current order, the
 * application instance for client ID, currency and catalog names, and static recommendation fields
 * on ViewOrderCart. Private helpers turn order lines into product maps, pick discount and category
 * names, and format amounts. Each call that sends an event flushes the queue right after it.
 * Checkout tracking also remembers the last order ID it handled, so the same order is not sent
 * twice.
 */
package com.ce.android.base.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.activity.ViewOrderCart;
import com.dravivia.sdk.data.jackson.mobilelist.DisplayInfo;
import com.dravivia.sdk.data.jackson.mobilelist.GroupResponse;
import com.dravivia.sdk.data.jackson.mobilelist.Item;
import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse;
import com.dravivia.sdk.data.jackson.order.Charge;
import com.dravivia.sdk.data.jackson.order.Group;
import com.dravivia.sdk.data.jackson.order.OrderDiscount;
import com.dravivia.sdk.data.jackson.order.OrderItem;
import com.dravivia.sdk.data.jackson.order.OrderOffer;
import com.dravivia.sdk.data.jackson.order.OrderSubItem;
import com.dravivia.sdk.data.jackson.order.OrderTotal;
import com.dravivia.sdk.data.jackson.order.OrderUpdateItemResponse;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.data.jackson.user.SignUpRequest;
import com.segment.analytics.Analytics;
import com.segment.analytics.Options;
import com.segment.analytics.Properties;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Kept as a single instance so that the last tracked order ID survives between checkout calls;
 * obtain it through getInstance.
 */
public class SegmentEvents {

    private static final String KEY_CONTEXT = "context";
    private static final String KEY_IMAGE_URL = "image_url";
    private static final String KEY_GROUP_ID = "group_id";

    public static final String KEY_PRODUCTS = "products";
    public static final String KEY_TOTAL = "total";
    public static final String KEY_AFFILIATION = "affiliation";
    public static final String KEY_PRODUCT_PRICE = "price";
    public static final String KEY_PRODUCT_NAME = "name";

    public static final String KEY_CATEGORY = "category";
    public static final String KEY_COUPON = "coupon";
    public static final String KEY_COUPON_ID = "coupon_id";
    public static final String KEY_COUPON_NAME = "coupon_name";

    public static final String KEY_PRODUCT_ID = "product_id";
    public static final String KEY_QTY = "quantity";
    public static final String KEY_USER_NAME = "username";
    public static final String KEY_FIRST_NAME = "first_name";
    public static final String KEY_LAST_NAME = "last_name";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_TIP = "tip";
    public static final String KEY_CURRENCY = "currency";
    public static final String KEY_REASON = "reason";
    public static final String KEY_DISCOUNT = "discount";
    public static final String KEY_SHIPPING_FEE = "shipping";
    public static final String KEY_TAX = "tax";
    public static final String KEY_REVENUE = "revenue";
    public static final String KEY_ORDER_ID = "order_id";

    public static final String KEY_LIST_ID = "list_id";

    public static final String KEY_PROVIDER_FB = "Facebook";
    public static final String KEY_DEEP_LINK_PROVIDER = "deep_link_provider";
    public static final String KEY_DEEP_LINK_URL = "deep_link_url";
    public static final String TRACK_SIGN_IN = "Signed In";
    public static final String TRACK_SIGN_UP = "Signed Up";
    public static final String TRACK_SIGN_OUT = "Signed Out";
    public static final String TRACK_PRODUCT_VIEW = "Product Viewed";
    public static final String TRACK_PRODUCT_ADD = "Product Added";
    public static final String TRACK_PRODUCT_UPDATED = "Product Updated";
    public static final String TRACK_PRODUCT_REMOVE = "Product Removed";
    public static final String TRACK_RECOMMENDATION_REMOVED = "Recommendations Removed";
    public static final String TRACK_PRODUCT_LIST_VIEW = "Product List Viewed";
    public static final String TRACK_RECOMMENDATION_ADD = "Recommendations Added";
    public static final String TRACK_RECOMMENDATION_VIEW = "Recommendations Viewed";
    public static final String TRACK_DEEP_LINK_CLICK = "Deep Link Clicked";
    public static final String TRACK_DEEP_LINK_OPEN = "Deep Link Opened";
    public static final String TRACK_CHECKOUT_START = "Checkout Started";
    public static final String TRACK_COUPON_ENTERED = "Coupon Entered";
    public static final String TRACK_COUPON_APPLIED = "Coupon Applied";
    public static final String TRACK_COUPON_REMOVED = "Coupon Removed";
    public static final String TRACK_COUPON_DENIED = "Coupon Denied";
    public static final String TRACK_PAYMENT_INFO_ADDED = "Payment Info Entered";
    public static final String TRACK_ORDER_COMPLETED = "Order Completed";
    public static final String TRACK_CART_VIEW = "Cart Viewed";
    public static final String TRACK_REORDER = "Reorder";
    public static final String TRACK_TIP_APPLIED = "Tip Applied";
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static SegmentEvents segmentEventsInstance;
    /**
     * Order ID seen by the last checkout call. It starts null, so a first call whose order ID is
     * also null sends nothing.
     */
    private String lastTrackedReorderId = null;

    private SegmentEvents() {
    }

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static SegmentEvents getInstance() {
        if (segmentEventsInstance == null) {
            segmentEventsInstance = new SegmentEvents();
        }
        return segmentEventsInstance;
    }

    /**
     * Sends the sign-in event with the user name and adds the client ID to the Options context
     * under group_id. The flush pushes the event out instead of waiting for the batch.
     */
    public void callSignIn(Context context, String userName) {
        Analytics.with(context).track(
                TRACK_SIGN_IN,
                new Properties().putValue(KEY_USER_NAME, userName),
                new Options().putContext(KEY_GROUP_ID, getClientId())
        );
        Analytics.with(context).flush();
    }

    /**
     * Builds the sign-up event from the request. Null first or last names become empty strings
     * through getNonNullString, and the email fills both username and email. The phone number is
     * passed in already assembled rather than read from the request.
     */
    public void callSignUp(Context context, SignUpRequest request, String fullPhoneNumber) {
        Analytics.with(context).track(
                TRACK_SIGN_UP,
                new Properties()
                        .putValue(KEY_FIRST_NAME, getNonNullString(request.getFirstName()))
                        .putValue(KEY_LAST_NAME, getNonNullString(request.getLastName()))
                        .putValue(KEY_PHONE, fullPhoneNumber)
                        .putValue(KEY_USER_NAME, request.getEmail())
                        .putValue(KEY_EMAIL, request.getEmail()),
                new Options().putContext(KEY_GROUP_ID, getClientId())
        );
        Analytics.with(context).flush();
    }

    /**
     * Mirrors callSignIn with the sign-out event name, including the client ID context.
     */
    public void callSignOut(Context context, String userName) {
        Analytics.with(context).track(
                TRACK_SIGN_OUT,
                new Properties().putValue(KEY_USER_NAME, userName),
                new Options().putContext(KEY_GROUP_ID, getClientId())
        );
        Analytics.with(context).flush();
    }

    /**
     * Sends the list-viewed event with the first ID under list_id and the second under category,
     * and with no client ID context.
     */
    public void callProductListView(Context context, String catalogId, String catalogID) {
        Analytics.with(context).track(
                TRACK_PRODUCT_LIST_VIEW,
                new Properties()
                        .putValue(KEY_LIST_ID, catalogId)
                        .putValue(KEY_CATEGORY, catalogID));
        Analytics.with(context).flush();
    }

    /**
     * Reports a catalog item view using the first display-info entry of both the group and the
     * item, so each must have at least one entry. Price is the raw item price passed through
     * getFormatPrice, the image is the first medium image or an empty string, and quantity is
     * always the string 1.
     */
    public void callProductView(Context context, GroupResponse groupResponse, Item item) {
        Analytics.with(context).track(
                TRACK_PRODUCT_VIEW,
                new Properties()
                        .putValue(KEY_CATEGORY, groupResponse.getDisplayInfo().get(0).getTitle())
                        .putValue(KEY_PRODUCT_ID, item.getItemId())
                        .putValue(KEY_PRODUCT_NAME, item.getDisplayInfo().get(0).getTitle())
                        .putValue(KEY_PRODUCT_PRICE, getFormatPrice(item.getPrice()))
                        .putValue(KEY_IMAGE_URL, getImage(item.getDisplayInfo().get(0).getMediumImage()))
                        .putValue(KEY_QTY, "1")
        );
        Analytics.with(context).flush();
    }

    /**
     * Finds the newly added line in the server response and reports it; if no line matches the
     * item ID, no event is sent. Unlike removal, the price sent is the line's display total
     * string, and the quantity is passed as returned.
     */
    public void callProductAdd(Context context, String addedItemID, AddOrderItemResponse addOrderItemResponse) {
        OrderItem addedOrderItem = getAddedItem(addedItemID, addOrderItemResponse);
        if (addedOrderItem != null) {
            // The static cart flag decides whether the add is reported as a recommendation add or
            // a normal product add.
            String addRemoveTitle = ViewOrderCart.IS_RECOMMEND_ITEM_ADDED ?
                    TRACK_RECOMMENDATION_ADD : TRACK_PRODUCT_ADD;
            Analytics.with(context).track(
                    addRemoveTitle,
                    new Properties()
                            .putValue(KEY_CATEGORY, getCategoryName(addedOrderItem.getGroup()))
                            .putValue(KEY_PRODUCT_NAME, addedOrderItem.getDisplayInfoTitle())
                            .putValue(KEY_PRODUCT_PRICE, addedOrderItem.getItemTotal().getDisplayTotal())
                            .putValue(KEY_IMAGE_URL, getImage(addedOrderItem.getDisplayInfo().getMediumImage()))
                            .putValue(KEY_PRODUCT_ID, addedOrderItem.getItemId())
                            .putValue(KEY_QTY, addedOrderItem.getQuantity())
            );
            Analytics.with(context).flush();
        }
    }

    /**
     * Reports only the first line of the update response, and an empty list sends nothing. Its
     * fields match those of callProductAdd.
     */
    public void callProductUpdated(Context context, OrderUpdateItemResponse orderUpdateItemResponse) {
        if (!orderUpdateItemResponse.getOrderItems().isEmpty()) {
            OrderItem addedOrderItem = orderUpdateItemResponse.getOrderItems().get(0);
            Analytics.with(context).track(
                    TRACK_PRODUCT_UPDATED,
                    new Properties()
                            .putValue(KEY_CATEGORY, getCategoryName(addedOrderItem.getGroup()))
                            .putValue(KEY_PRODUCT_NAME, addedOrderItem.getDisplayInfoTitle())
                            .putValue(KEY_PRODUCT_PRICE, addedOrderItem.getItemTotal().getDisplayTotal())
                            .putValue(KEY_IMAGE_URL, getImage(addedOrderItem.getDisplayInfo().getMediumImage()))
                            .putValue(KEY_PRODUCT_ID, addedOrderItem.getItemId())
                            .putValue(KEY_QTY, addedOrderItem.getQuantity())
            );
            Analytics.with(context).flush();
        }
    }

    /**
     * Reports a removed cart line. The coupon name is looked up in the current order by the line's
     * order item ID. Here the price is the numeric item total scaled by getFormatPrice, and the
     * quantity is sent as a string.
     */
    public void callProductRemove(Context context, OrderItem orderItem) {
        OrderManager orderManager = getOrderManager();
        String orderItemId = orderItem.getOrderItemId();
        // Uses the catalog item ID, not the order item ID, to check whether the removed line came
        // from the recommendation list.
        String productRemoveTitle = getProductRemoveTitle(orderItem.getItemId());
        Analytics.with(context).track(
                productRemoveTitle,
                new Properties()
                        .putValue(KEY_CATEGORY, getCategoryName(orderItem.getGroup()))
                        .putValue(KEY_COUPON, getDiscountNameItemLevel(orderItemId, orderManager))
                        .putValue(KEY_IMAGE_URL, getImage(orderItem.getDisplayInfo().getMediumImage()))
                        .putValue(KEY_PRODUCT_NAME, orderItem.getDisplayInfoTitle())
                        .putValue(KEY_PRODUCT_ID, orderItem.getItemId())
                        .putValue(KEY_PRODUCT_PRICE, getFormatPrice(orderItem.getItemTotal().getTotal()))
                        .putValue(KEY_QTY, String.valueOf(orderItem.getQuantity()))
        );
        Analytics.with(context).flush();
    }

    /**
     * Sends a checkout or order event for the current OrderManager order under a caller-supplied
     * name. It carries the store title as affiliation, the first order-level discount name,
     * currency, discount, order ID, every cart line, the subtotal as revenue and the display
     * total. Shipping and tax are added only when their summaries exist. The order ID is recorded
     * afterwards in every case, so a repeat call for the same order sends nothing, whatever the
     * event name.
     */
    public void callOrderUpdateCheckoutCompleted(Context context, String eventName) {
        OrderManager orderManager = getOrderManager();
        Store store = orderManager.getSelectedStore();
        OrderTotal orderTotal = orderManager.getOrderTotal();

        // Track each order only once
        if (!Objects.equals(lastTrackedReorderId, orderManager.getOrderID())) {
            Properties checkoutCompleted = new Properties();

            // Discount and subtotal go through getFormatPrice and are divided by 1000. The total
            // comes from getFormatTotalPrice without that division.
            checkoutCompleted.putValue(KEY_AFFILIATION, store.getTitle())
                    .putValue(KEY_COUPON, getDiscountNameOrderLevel(orderManager))
                    .putValue(KEY_CURRENCY, getCurrencyCode())
                    .putValue(KEY_DISCOUNT, getFormatPrice(orderTotal.getTotalDiscountApplied()))
                    .putValue(KEY_ORDER_ID, orderManager.getOrderID())
                    .putValue(KEY_PRODUCTS, getProductsList(orderManager))
                    .putValue(KEY_REVENUE, getFormatPrice(orderTotal.getSubtotal()))
                    .putValue(KEY_TOTAL, getFormatTotalPrice(orderManager.getDisplayTotalAmount()));
            // Shipping is the sum of all applied charges. A missing charge summary leaves the key
            // out instead of sending zero.
            if (orderTotal.getChargeSummary() != null) {
                checkoutCompleted.putValue(KEY_SHIPPING_FEE, getShippingFee(orderTotal.getChargeSummary().getCharges()));
            }
            // Tax is likewise optional and uses the total taxes of the tax summary.
            if (orderTotal.getTaxSummary() != null) {
                checkoutCompleted.putValue(KEY_TAX, getFormatPrice(orderTotal.getTaxSummary().getTotalTaxes()));
            }
            Analytics.with(context).track(eventName, checkoutCompleted);
            Analytics.with(context).flush();
        }
        // Set outside the check, so after any call the marker holds the current order ID.
        lastTrackedReorderId = orderManager.getOrderID();
    }

    /**
     * Sends the cart contents as a products list built from the current order; an order without
     * items gives an empty list.
     */
    public void callCartViewed(Context context) {
        OrderManager orderManager = getOrderManager();
        Analytics.with(context).track(
                TRACK_CART_VIEW,
                new Properties().putValue(KEY_PRODUCTS, getProductsList(orderManager))
        );
        Analytics.with(context).flush();
    }

    /**
     * Sends the tip value exactly as passed, together with the brand's default currency code.
     */
    public void callTipApply(Context context, String tipPercent) {
        Analytics.with(context).track(
                TRACK_TIP_APPLIED,
                new Properties()
                        .putValue(KEY_CURRENCY, getCurrencyCode())
                        .putValue(KEY_TIP, tipPercent)

        );
        Analytics.with(context).flush();
    }

    /**
     * Reports a coupon event whose name the caller supplies. ID, description and applied amount
     * come from the discount response, and the order ID comes from the current order.
     */
    public void callCouponActionView(Context context, String eventName, OrderDiscount orderDiscountResponse) {
        OrderManager orderManager = getOrderManager();
        Analytics.with(context).track(
                eventName,
                new Properties()
                        .putValue(KEY_COUPON_ID, orderDiscountResponse.getDiscountId())
                        .putValue(KEY_COUPON_NAME, orderDiscountResponse.getDescription())
                        .putValue(KEY_DISCOUNT, getFormatPrice(orderDiscountResponse.getAppliedDiscount()))
                        .putValue(KEY_ORDER_ID, orderManager.getOrderID())
        );
        Analytics.with(context).flush();
    }

    /**
     * Reports a rejected offer with the caller's reason text, alongside the offer ID and title.
     */
    public void callCouponDeniedView(Context context, OrderOffer orderOffer, String reasonMessage) {
        OrderManager orderManager = getOrderManager();
        Analytics.with(context).track(
                TRACK_COUPON_DENIED,
                new Properties()
                        .putValue(KEY_COUPON_ID, orderOffer.getOfferId())
                        .putValue(KEY_COUPON_NAME, orderOffer.getTitle())
                        .putValue(KEY_REASON, reasonMessage)
                        .putValue(KEY_ORDER_ID, orderManager.getOrderID())
        );
        Analytics.with(context).flush();
    }

    /**
     * Reports the typed promo code under coupon_id together with the current order ID.
     */
    public void callPromoCodeApply(Context context, String promoCode) {
        OrderManager orderManager = getOrderManager();
        Analytics.with(context).track(
                TRACK_COUPON_ENTERED,
                new Properties()
                        .putValue(KEY_COUPON_ID, promoCode)
                        .putValue(KEY_ORDER_ID, orderManager.getOrderID())
        );
        Analytics.with(context).flush();
    }

    /**
     * Sends only the current order ID with the payment-entered event.
     */
    public void callPaymentInfoAdd(Context context) {
        OrderManager orderManager = getOrderManager();
        Analytics.with(context).track(
                TRACK_PAYMENT_INFO_ADDED,
                new Properties().putValue(KEY_ORDER_ID, orderManager.getOrderID())
        );
        Analytics.with(context).flush();
    }

    /**
     * Sends the static recommendation list from ViewOrderCart as products. That list must be
     * non-null here, because getRecommendationList iterates it directly.
     */
    public void callRecommendationView(Context context) {
        Analytics.with(context).track(
                TRACK_RECOMMENDATION_VIEW,
                new Properties().putValue(KEY_PRODUCTS, getRecommendationList(ViewOrderCart.RECOMMENDATION_ITEMS))
        );
        Analytics.with(context).flush();
    }

    /**
     * Reads the saved deep link and sends the opened event only when one was stored, with the
     * provider set to the fixed KEY_PROVIDER_FB constant. This method does not clear the stored
     * URL, so each later call reports it again unless it has been replaced.
     */
    public void callDeepLinkOpen(Context context) {
        String deepLinkUrl = DeepLinkHandler.getDeepLink();
        if (deepLinkUrl != null) {
            Analytics.with(context).track(
                    TRACK_DEEP_LINK_OPEN,
                    new Properties()
                            .putValue(KEY_DEEP_LINK_PROVIDER, KEY_PROVIDER_FB)
                            .putValue(KEY_DEEP_LINK_URL, deepLinkUrl)
            );
            Analytics.with(context).flush();
        }
    }

    /**
     * Turns every line of the current order into a product map; a null item list yields an empty
     * list rather than null. Each line's coupon name is found by searching the same order again by
     * its order item ID.
     */
    private List<Properties> getProductsList(OrderManager orderManager) {
        List<OrderItem> orderItems = orderManager.getOrderItems();
        List<Properties> products = new ArrayList<>();
        if (orderItems != null) {
            for (OrderItem orderItem : orderItems) {
                Properties product = new Properties();
                product.putValue(KEY_CATEGORY, getCategoryName(orderItem.getGroup()))
                        .putValue(KEY_COUPON, getDiscountNameItemLevel(orderItem.getOrderItemId(), orderManager))
                        .putValue(KEY_PRODUCT_NAME, orderItem.getDisplayInfoTitle())
                        .putValue(KEY_PRODUCT_ID, orderItem.getItemId())
                        .putValue(KEY_IMAGE_URL, getImage(orderItem.getDisplayInfo().getMediumImage()))
                        .putValue(KEY_PRODUCT_PRICE, orderItem.getItemTotal().getDisplayTotal())
                        .putValue(KEY_QTY, String.valueOf(orderItem.getQuantity()));
                products.add(product);
            }
        }
        return products;
    }

    /**
     * Returns the first response line whose item ID matches case-insensitively and that has a
     * group. It returns null when no line matches or the list is null or empty. The group check
     * matters because getCategoryName reads the group without a null test. addedItemID must be
     * non-null.
     */
    private OrderItem getAddedItem(String addedItemID, AddOrderItemResponse addOrderItemResponse) {
        if (addOrderItemResponse.getOrderItems() != null && !addOrderItemResponse.getOrderItems().isEmpty()) {
            for (int i = 0; i < addOrderItemResponse.getOrderItems().size(); i++) {
                if (addedItemID.equalsIgnoreCase(addOrderItemResponse.getOrderItems().get(i).getItemId())
                        && addOrderItemResponse.getOrderItems().get(i).getGroup() != null) {
                    return addOrderItemResponse.getOrderItems().get(i);
                }
            }
        }
        return null;
    }

    /**
     * Returns the recommendation-removed name when the item ID appears in the static
     * recommendation list, otherwise the plain removed name. A null list counts as no match.
     */
    private String getProductRemoveTitle(String removedItemId) {
        if (ViewOrderCart.RECOMMENDATION_ITEMS != null) {
            for (Item item : ViewOrderCart.RECOMMENDATION_ITEMS) {
                if (item.getItemId().equals(removedItemId)) {
                    return TRACK_RECOMMENDATION_REMOVED;
                }
            }
        }
        return TRACK_PRODUCT_REMOVE;
    }

    /**
     * Builds product maps for recommended items, using each item's group ID to look up a catalog
     * name from the application; an unknown group ID puts a null category. Each item needs at
     * least one display-info entry, and quantity is fixed at 1.
     */
    private List<Properties> getRecommendationList(List<Item> recommendationItems) {
        List<Properties> products = new ArrayList<>();
        Map<String, String> catalogsNames = DraviviaAplication.getDraviviaAplicationInstance().getRecommendedCatalogNames();
        for (Item recommendItem : recommendationItems) {
            String categoryID = catalogsNames.get(recommendItem.getGroupId());
            Properties product = new Properties();
            product.putValue(KEY_CATEGORY, categoryID)
                    .putValue(KEY_IMAGE_URL, getImage(recommendItem.getDisplayInfo().get(0).getMediumImage()))
                    .putValue(KEY_PRODUCT_NAME, recommendItem.getDisplayInfo().get(0).getTitle())
                    .putValue(KEY_PRODUCT_PRICE, getFormatPrice(recommendItem.getPrice()))
                    .putValue(KEY_PRODUCT_ID, recommendItem.getItemId())
                    .putValue(KEY_QTY, "1");
            products.add(product);
        }
        return products;
    }

    /**
     * Formats a total as it is, without the division used by getFormatPrice. Zero or negative
     * values return the literal 0.00, so 23.5 gives 23.50 and -2 gives 0.00.
     */
    private String getFormatTotalPrice(double value) {
        if (value > 0.0) {
            DecimalFormat decimalFormat = CommonUtils.getLocale("#0.00");
            return (decimalFormat.format(value));
        }
        return "0.00";
    }

    /**
     * Adds up the applied amount of every charge and formats the sum through getFormatPrice. A
     * null or empty list formats zero, which gives 0.00.
     */
    private String getShippingFee(List<Charge> charges) {
        int shipping = 0;
        if (charges != null && charges.size() > 0) {
            for (Charge charge : charges) {
                shipping += charge.getChargeApplied();
            }
        }
        return getFormatPrice(shipping);
    }

    /**
     * Returns the description of the first order-level discount, or an empty string when the list
     * is null, empty or starts with null. Later discounts are ignored.
     */
    private String getDiscountNameOrderLevel(OrderManager orderManager) {
        List<OrderDiscount> orderDiscounts = orderManager.getOrderDiscounts();
        if (orderDiscounts != null && !orderDiscounts.isEmpty() && orderDiscounts.get(0) != null) {
            return orderDiscounts.get(0).getDescription();
        }
        return "";
    }

    /**
     * Finds the order line with the given order item ID and searches its options two levels deep
     * for a discount. For each top-level option, its own first discount wins; its nested options
     * are checked, in order, only when it has none. The first description found is returned. An
     * empty string means no line or no discount matched. orderItemID must be non-null.
     */
    private String getDiscountNameItemLevel(String orderItemID, OrderManager orderManager) {
        List<OrderItem> orderItems = orderManager.getOrderItems();
        if (orderItems != null && !orderItems.isEmpty()) {
            for (OrderItem orderItem : orderItems) {
                if (orderItemID.equals(orderItem.getOrderItemId())) {
                    if (orderItem.getOptions() != null) {
                        for (OrderSubItem orderSubItem : orderItem.getOptions()) {
                            List<OrderDiscount> orderDiscounts = orderSubItem.getItemDiscounts();
                            if (orderDiscounts != null && !orderDiscounts.isEmpty() && orderDiscounts.get(0) != null) {
                                return orderDiscounts.get(0).getDescription();
                            } else if (orderSubItem.getOptions() != null) {
                                for (OrderSubItem nestedItem : orderSubItem.getOptions()) {
                                    if (nestedItem != null) {
                                        List<OrderDiscount> itemDiscounts = nestedItem.getItemDiscounts();
                                        if (itemDiscounts != null && !itemDiscounts.isEmpty() && itemDiscounts.get(0) != null) {
                                            return itemDiscounts.get(0).getDescription();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Prefers the group's display name, then the cleaned-up group name, then an empty string. The
     * group itself must be non-null.
     */
    private String getCategoryName(Group group) {
        if (group.getGroupDisplayName() != null) {
            return group.getGroupDisplayName();
        } else if (group.getGroupName() != null) {
            return formatGroupName(group.getGroupName());
        }
        return "";
    }

    /**
     * Keeps the part after the last space-hyphen-space separator, so Lunch - Sides - Fries gives
     * Fries. A name such as Half-Price passes the hyphen test but has no spaced separator, so
     * split returns the whole string and the name is unchanged.
     */
    private String formatGroupName(String grpName) {
        if (!grpName.isEmpty() && grpName.contains("-")) {
            String[] groupNameValues = grpName.split(" - ");
            grpName = groupNameValues[groupNameValues.length - 1];
        }
        return grpName;
    }

    /**
     * Divides by 1000 before formatting with the #0.00 pattern from CommonUtils.getLocale. For
     * example, 12500 gives 12.50, and 999 becomes 0.999 and rounds to 1.00.
     */
    private String getFormatPrice(double value) {
        DecimalFormat decimalFormat = CommonUtils.getLocale("#0.00");
        return (decimalFormat.format(value / 1000));
    }

    private String getCurrencyCode() {
        return DraviviaAplication.getDraviviaAplicationInstance().getBrand().getDefaultCurrencyCode();
    }

    private OrderManager getOrderManager() {
        return OrderManager.getOrderManagerInstance();
    }

    /**
     * Returns the first image URL, or an empty string when the list is null or empty.
     */
    private String getImage(List<String> imagesArray) {
        if (imagesArray != null && imagesArray.size() > 0) {
            return imagesArray.get(0);
        }
        return "";
    }

    private String getClientId() {
        return DraviviaAplication.getDraviviaAplicationInstance().getClientID();
    }

    /**
     * Stores one deep link URL in app-wide shared preferences so it can be reported later, after
     * the app has started.
     */
    public static class DeepLinkHandler {

        private static final String PREP_KEY_DEEP_LINK = "deep_link";

        /**
         * Overwrites any earlier link. apply writes to disk in the background, but the new value
         * is visible to getDeepLink at once.
         */
        public static void saveDeepLink(String url) {
            SharedPreferences prefs = DraviviaAplication.getContext().getSharedPreferences("myPreference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PREP_KEY_DEEP_LINK, url);
            editor.apply();
        }

        /**
         * Returns the saved URL, or null if nothing was saved.
         */
        public static String getDeepLink() {
            SharedPreferences prefs = DraviviaAplication.getContext().getSharedPreferences("myPreference", Context.MODE_PRIVATE);
            String url = prefs.getString(PREP_KEY_DEEP_LINK, null);
            return url;
        }
    }

    /**
     * Exposes the checkout de-duplication marker; setting it to a different value lets the same
     * order be tracked again.
     */
    public String getLastTrackedReorderId() {
        return lastTrackedReorderId;
    }

    public void setLastTrackedReorderId(String lastTrackedReorderId) {
        this.lastTrackedReorderId = lastTrackedReorderId;
    }

    /**
     * Turns null into an empty string so that the sign-up name properties never hold null.
     */
    private String getNonNullString(String str) {
        if (str != null) {
            return str;
        } else {
            return "";
        }
    }
}
