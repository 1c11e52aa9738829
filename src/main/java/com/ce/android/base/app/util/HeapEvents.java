/*
 * Sends analytics events to Heap for sign-in, catalog, cart, coupon, tip, payment and deep-link
 * actions, building each event's properties as a map of strings. Most tracking methods first check
 * that the event name appears in the list from CommonUtils.getHeapEventConfiguration, so events
 * missing from that list are skipped without building the event map. Order details are read from
 * the shared OrderManager singleton, and recommendation state from static fields of ViewOrderCart.
 * Private helpers turn prices, discounts, categories and image lists into text, and Gson turns
 * product lists into JSON strings, since every Heap property value here is a string. A nested
 * helper keeps the last deep link in shared preferences so a later call can report it.
 */
package com.ce.android.base.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.activity.ViewOrderCart;
import com.google.gson.Gson;
import com.heapanalytics.android.Heap;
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
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.data.jackson.user.SignUpRequest;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.segment.analytics.Properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Heap Events tracking
 *
 */
public class HeapEvents {

    /**
     * Holds the one shared instance, created by the first getInstance call and returned by every
     * later one; the class has no instance fields, so the instance only gives callers a common
     * handle.
     */
    private static HeapEvents heapEventsInstance = null;

    private static final String KEY_CONTEXT = "context";


    // Heap Customer keys
    public static final String KEY_EMAIL = "email";
    public static final String KEY_FIRST_NAME = "first_name";
    public static final String KEY_LAST_NAME = "last_name";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_CLIENT_ID = "client_id";
    public static final String KEY_USER_NAME = "username";
    public static final String KEY_HOW_ACQUIRED = "how_acquired";
    public static final String KEY_ID = "id";

    // Heap keys
    public static final String KEY_LIST_ID = "list_id";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_PRODUCT_ID = "product_id";
    public static final String KEY_PRODUCT_NAME = "name";
    public static final String KEY_PRODUCT_PRICE = "price";
    public static final String KEY_QTY = "quantity";
    public static final String KEY_ORDER_ID = "order_id";
    public static final String KEY_AFFILIATION = "affiliation";
    public static final String KEY_TOTAL = "total";
    public static final String KEY_REVENUE = "revenue";
    public static final String KEY_TAX = "tax";
    public static final String KEY_SHIPPING_FEE = "shipping";
    public static final String KEY_DISCOUNT = "discount";
    public static final String KEY_COUPON = "coupon";
    public static final String KEY_CURRENCY = "currency";
    public static final String KEY_PRODUCTS = "products";
    public static final String KEY_COUPON_ID = "coupon_id";
    public static final String KEY_COUPON_NAME = "coupon_name";
    public static final String KEY_REASON = "reason";
    public static final String KEY_DEEP_LINK_PROVIDER = "deep_link_provider";
    public static final String KEY_DEEP_LINK_URL = "deep_link_url";
    public static final String KEY_TIP = "tip";
    /**
     * Not a property key but the fixed value sent as the deep link provider in the Deep Link
     * Opened event.
     */
    public static final String KEY_PROVIDER_FB = "Facebook";

    // Sign Out Events Keys
    public static final String KEY_SIGN_OUT_USER_NAME = "userName";
    public static final String KEY_SIGN_OUT_CLIENT_ID = "clientId";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_IMAGE_URL = "image_url";
    private static final String KEY_GROUP_ID = "group_id";
    private static final String KEY_HOW_USER_LOG_OUT = "howUserLoggedOut";
    private static final String KEY_ERROR_CODE = "errorCode";
    private static final String KEY_ERROR_MESSAGE = "errorMessage";
    private static final String KEY_TRACE_ID = "traceId";

    // Tracking Events Names
    public static final String TRACK_SIGN_IN = "Signed In";
    /**
     * Each name is both the Heap event name and the entry looked up in the configured event list,
     * so renaming one changes which configuration entry enables it.
     */
    public static final String TRACK_SIGN_UP = "Signed Up";
    public static final String TRACK_SIGN_OUT = "Signed Out";
    public static final String TRACK_PRODUCT_LIST_VIEW = "Product List Viewed";
    public static final String TRACK_PRODUCT_VIEW = "Product Viewed";
    public static final String TRACK_PRODUCT_ADD = "Product Added";
    public static final String TRACK_PRODUCT_REMOVE = "Product Removed";
    public static final String TRACK_RECOMMENDATION_VIEW = "Recommendations Viewed";
    public static final String TRACK_RECOMMENDATION_ADD = "Recommendation Added";
    public static final String TRACK_RECOMMENDATION_REMOVED = "Recommendation Removed";
    public static final String TRACK_CART_VIEW = "Cart Viewed";
    public static final String TRACK_CHECKOUT_START = "Checkout Started";
    public static final String TRACK_ORDER_COMPLETED = "Order Completed";
    public static final String TRACK_ORDER_UPDATED = "Order Updated";
    public static final String TRACK_COUPON_ENTERED = "Coupon Entered";
    public static final String TRACK_COUPON_DENIED = "Coupon Denied";
    public static final String TRACK_COUPON_APPLIED = "Coupon Applied";
    public static final String TRACK_PAYMENT_INFO_ADDED = "Payment Info Entered";
    public static final String TRACK_COUPON_REMOVED = "Coupon Removed";
    public static final String TRACK_DEEP_LINK_OPEN = "Deep Link Opened";
    public static final String TRACK_DEEP_LINK_CLICK = "Deep Link Clicked";
    public static final String TRACK_TIP_APPLIED = "Tip Applied";

    // Sign out events which we are tracking
    public static final String SIGN_OUT_ENVIRONMENT_CHANGE = "App Environment Changed";
    public static final String SIGN_OUT_REFRESH_TOKEN_NOT_AVAILABLE  = "Refresh Token Not Available";
    public static final String SIGN_OUT_INVALID_GRANT = "Invalid Grant Error";
    public static final String SIGN_OUT_ERROR_OCCURRED = "An Error Occurred While Signing In";
    public static final String SIGN_OUT_MORE_MENU_LOG_OUT = "More Menu SignOut Button Click";
    public static final String SIGN_OUT_USER_ACCOUNT_DELETE = "User Account Deleted";

    /**
     * Private so that instances come only from getInstance.
     */
    private HeapEvents() {

    }

    // controlled instantiation
    public static HeapEvents getInstance() {
        // Created lazily on the first request; later calls skip this branch and return the same
        // object.
        if (heapEventsInstance == null) {
            heapEventsInstance = new HeapEvents();
        }

        return heapEventsInstance;
    }

    /**
     * Update user details as a first event
     */
    public void IdentifyHeapUser(UserDetailsResponse userDetailsResponse) {
        // Identify runs before the properties are added so they attach to the user just
        // identified; unlike most methods here, this one is not gated by the event configuration
        // list.
        Heap.identify(userDetailsResponse.getUserId());
        Map<String, String> userProperties = new HashMap<>();
        userProperties.put(KEY_EMAIL, userDetailsResponse.getEmail());
        userProperties.put(KEY_CLIENT_ID, getClientId());
        userProperties.put(KEY_FIRST_NAME, userDetailsResponse.getFirstName());
        userProperties.put(KEY_LAST_NAME, userDetailsResponse.getLastName());
        // The acquisition channel is the same fixed text for every user identified here, and the
        // id property repeats the user id passed to identify.
        userProperties.put(KEY_HOW_ACQUIRED, "THROUGH_AN_ANDROID");
        userProperties.put(KEY_ID, userDetailsResponse.getUserId());
        Heap.addUserProperties(userProperties);
    }

    /**
     * Track SignIn Event
     */
    public void callSignIn(String userName) {
        if (Arrays.asList(CommonUtils.getHeapEventConfiguration()).contains(TRACK_SIGN_IN)) {
            Map<String, String> heapData = new HashMap<>();
            heapData.put(KEY_USER_NAME, userName);
            // The client id is stored under group_id, the same key callSignUp uses.
            heapData.put(KEY_GROUP_ID, getClientId());
            Heap.track(TRACK_SIGN_IN, heapData);
        }
    }

    public void callSignUp(SignUpRequest signUpRequest, String phoneNumber) {
        if (Arrays.asList(CommonUtils.getHeapEventConfiguration()).contains(TRACK_SIGN_UP)) {
            Map<String, String> signUpData = new HashMap<>();
            // Null first or last names become empty strings through getNonNullString, while the
            // phone number and email are sent as given; the email fills both the username and the
            // email properties.
            signUpData.put(KEY_FIRST_NAME, getNonNullString(signUpRequest.getFirstName()));
            signUpData.put(KEY_LAST_NAME, getNonNullString(signUpRequest.getLastName()));
            signUpData.put(KEY_PHONE, phoneNumber);
            signUpData.put(KEY_USER_NAME, signUpRequest.getEmail());
            signUpData.put(KEY_EMAIL, signUpRequest.getEmail());
            signUpData.put(KEY_GROUP_ID, getClientId());
            Heap.track(TRACK_SIGN_UP, signUpData);
        }
    }

    /**
     * userName, userID and signOutMessage are sent as given, along with the client id; the error
     * properties are added only when an exception is passed, so a plain sign-out event has four
     * properties and a failed one has seven.
     */
    public void callSignOut(String userName, String userID, String signOutMessage, DraviviaException draviviaException) {
        if (Arrays.asList(CommonUtils.getHeapEventConfiguration()).contains(TRACK_SIGN_OUT)) {
            Map<String, String> signOutData = new HashMap<>();
            signOutData.put(KEY_SIGN_OUT_USER_NAME, userName);
            signOutData.put(KEY_USER_ID, userID);
            signOutData.put(KEY_SIGN_OUT_CLIENT_ID, getClientId());
            signOutData.put(KEY_HOW_USER_LOG_OUT, signOutMessage);
            if (draviviaException != null) {
                // The errorCode property is filled from getErrorMessage and errorMessage from
                // getErrorDescription, with the trace id alongside.
                signOutData.put(KEY_ERROR_CODE, draviviaException.getErrorMessage());
                signOutData.put(KEY_ERROR_MESSAGE, draviviaException.getErrorDescription());
                signOutData.put(KEY_TRACE_ID, draviviaException.getTraceId());
            }
            Heap.track(TRACK_SIGN_OUT, signOutData);
        }
    }

    /**
     * Track Category
     */
    public void callProductListView(String id, String category) {
        // Sends the list id and the category text exactly as the caller passes them.
        if (Arrays.asList(CommonUtils.getHeapEventConfiguration()).contains(TRACK_PRODUCT_LIST_VIEW)) {
            Map<String, String> heapData = new HashMap<>();
            heapData.put(KEY_LIST_ID, id);
            heapData.put(KEY_CATEGORY, category);
            Heap.track(TRACK_PRODUCT_LIST_VIEW, heapData);
        }
    }

    /**
     * Product Info Tracking
     */
    public void callProductView(GroupResponse groupItem, Item item) {
        if (Arrays.asList(CommonUtils.getHeapEventConfiguration()).contains(TRACK_PRODUCT_VIEW)) {
            Map<String, String> heapData = new HashMap<>();
            // Reads the first display info entry of both the group and the item, so both lists
            // must hold at least one entry; the price goes through getFormatPrice, which divides
            // by 1000, and quantity is fixed at 1.
            heapData.put(KEY_CATEGORY, ((DisplayInfo) groupItem.getDisplayInfo().get(0)).getTitle());
            heapData.put(KEY_PRODUCT_ID, item.getItemId());
            heapData.put(KEY_PRODUCT_NAME, ((DisplayInfo) item.getDisplayInfo().get(0)).getTitle());
            heapData.put(KEY_PRODUCT_PRICE, getFormatPrice(item.getPrice()));
            heapData.put(KEY_IMAGE_URL, getImage(((DisplayInfo) item.getDisplayInfo().get(0)).getMediumImage()));
            heapData.put(KEY_QTY, "1");
            Heap.track(TRACK_PRODUCT_VIEW, heapData);
        }
    }

    /**
     * Track Product Add
     */
    public void callProductAdd(String addedID, AddOrderItemResponse addOrderItemResponse) {
        // The event is built from the add-item response, finding the added line by item id; if no
        // line matches or the matching line has no group, nothing is sent.
        OrderItem orderItem = getAddedItem(addedID, addOrderItemResponse);
        if (orderItem != null) {

            String heapEventName = TRACK_PRODUCT_ADD;
            // The static flag from ViewOrderCart switches the name to Recommendation Added, and
            // the configuration check below uses the switched name, so each of the two names must
            // be enabled on its own; the flag is only read here, never reset.
            if (ViewOrderCart.IS_RECOMMEND_ITEM_ADDED) {
                heapEventName = TRACK_RECOMMENDATION_ADD;
            }
            if (Arrays.asList(CommonUtils.getHeapEventConfiguration()).contains(heapEventName)) {

                Map<String, String> heapData = new HashMap<>();
                heapData.put(KEY_CATEGORY, getCategoryName(orderItem.getGroup()));
                heapData.put(KEY_PRODUCT_NAME, orderItem.getDisplayInfoTitle());
                // Price is the line's display total turned into text with String.valueOf, not
                // passed through getFormatPrice, unlike callProductRemove, which formats the raw
                // total; quantity comes from the response line.
                heapData.put(KEY_PRODUCT_PRICE, String.valueOf(orderItem.getItemTotal().getDisplayTotal()));
                heapData.put(KEY_IMAGE_URL, getImage(orderItem.getDisplayInfo().getMediumImage()));
                heapData.put(KEY_PRODUCT_ID, orderItem.getItemId());
                heapData.put(KEY_QTY, String.valueOf(orderItem.getQuantity()));
                Heap.track(heapEventName, heapData);
            }
        }
    }

    /**
     * Track Product Remove
     */
    public void callProductRemove(OrderItem orderItem) {
        // The event name depends on whether the item id appears among ViewOrderCart's
        // recommendation items; it is worked out once for the configuration check and again for
        // the track call, both from the same static list.
        if (Arrays.asList(CommonUtils.getHeapEventConfiguration()).contains(getProductRemoveTitle(orderItem.getItemId()))) {
            OrderManager orderManager = getOrderManager();

            String orderItemId = orderItem.getOrderItemId();
            Map<String, String> heapData = new HashMap<>();
            heapData.put(KEY_CATEGORY, getCategoryName(orderItem.getGroup()));
            // The coupon is the first option-level discount found for this order line in the
            // current OrderManager order, or an empty string; the lookup goes by order line id,
            // not item id, so two lines of the same item can report different coupons.
            heapData.put(KEY_COUPON, getDiscountNameItemLevel(orderItemId, orderManager));
            heapData.put(KEY_IMAGE_URL, getImage(orderItem.getDisplayInfo().getMediumImage()));
            heapData.put(KEY_PRODUCT_NAME, orderItem.getDisplayInfoTitle());
            heapData.put(KEY_PRODUCT_ID, orderItem.getItemId());
            // Price is the line total divided by 1000 through getFormatPrice, so a total of 8990
            // is sent as 8.99.
            heapData.put(KEY_PRODUCT_PRICE, getFormatPrice(orderItem.getItemTotal().getTotal()));
            heapData.put(KEY_QTY, String.valueOf(orderItem.getQuantity()));
            Heap.track(getProductRemoveTitle(orderItem.getItemId()), heapData);
        }
    }

    /**
     * Track an order event (updated, checkout started or completed) under the given name
     */
    public void callOrderUpdateCheckoutCompleted(String orderType) {
        // orderType serves as both the configuration entry and the Heap event name, so any name
        // passed must itself be enabled for the event to be sent.
        if (Arrays.asList(CommonUtils.getHeapEventConfiguration()).contains(orderType)) {

            OrderManager orderManager = getOrderManager();
            // The selected store and the order total must both be present, since their fields are
            // read below without a null check.
            Store selectedStore = orderManager.getSelectedStore();
            OrderTotal orderTotal = orderManager.getOrderTotal();
            Gson gson = new Gson();
            Map<String, String> heapData = new HashMap<>();
            heapData.put(KEY_AFFILIATION, selectedStore.getTitle());
            // Coupon is the description of the first order-level discount only, or empty when
            // there is none.
            heapData.put(KEY_COUPON, getDiscountNameOrderLevel(orderManager));
            heapData.put(KEY_CURRENCY, getCurrencyCode());
            heapData.put(KEY_DISCOUNT, getFormatPrice(orderTotal.getTotalDiscountApplied()));
            heapData.put(KEY_ORDER_ID, orderManager.getOrderID());
            // Each order line becomes one Segment Properties map, and the whole list is stored as
            // a single JSON string; an order with no item list gives "[]".
            heapData.put(KEY_PRODUCTS, gson.toJson(getProductsList(orderManager)));
            // Revenue is the subtotal divided by 1000, while total uses the display amount
            // formatted without that division and is reported as 0.00 when not positive.
            heapData.put(KEY_REVENUE, getFormatPrice(orderTotal.getSubtotal()));
            heapData.put(KEY_TOTAL, getFormatTotalPrice(orderManager.getDisplayTotalAmount()));
            // The shipping and tax keys are left out entirely when their summaries are absent, so
            // readers of the event should expect them to be missing rather than zero.
            if (orderTotal.getChargeSummary() != null) {
                // The shipping value is the sum of the applied amount of each charge in the
                // summary, as worked out by getShippingFee.
                heapData.put(KEY_SHIPPING_FEE, getShippingFee(orderTotal.getChargeSummary().getCharges()));
            }
            if (orderTotal.getTaxSummary() != null) {
                heapData.put(KEY_TAX, getFormatPrice(orderTotal.getTaxSummary().getTotalTaxes()));
            }
            Heap.track(orderType, heapData);
        }
    }

    /**
     * Track Cart
     */
    public void callCartViewed() {
        if (Arrays.asList(CommonUtils.getHeapEventConfiguration()).contains(TRACK_CART_VIEW)) {

            OrderManager orderManager = getOrderManager();
            Gson gson = new Gson();
            Map<String, String> heapData = new HashMap<>();
            // Only the product list is sent for a cart view; it is built as in the order events,
            // so each product carries its item-level coupon text.
            heapData.put(KEY_PRODUCTS, gson.toJson(getProductsList(orderManager)));
            Heap.track(TRACK_CART_VIEW, heapData);
        }
    }

    public void callTipApply(String tip) {
        if (Arrays.asList(CommonUtils.getHeapEventConfiguration()).contains(TRACK_TIP_APPLIED)) {

            Map<String, String> heapData = new HashMap<>();
            // The tip text is sent unchanged, with the brand's default currency code beside it.
            heapData.put(KEY_CURRENCY, getCurrencyCode());
            heapData.put(KEY_TIP, tip);
            Heap.track(TRACK_TIP_APPLIED, heapData);
        }
    }

    /**
     * Track Coupon Applied and Removed
      */
    public void callCouponActionView(String actionName, OrderDiscount orderDiscount) {
        // actionName is both the configuration entry and the event name, so the same method serves
        // any coupon action whose name is enabled.
        if (Arrays.asList(CommonUtils.getHeapEventConfiguration()).contains(actionName)) {

            OrderManager orderManager = getOrderManager();
            Map<String, String> heapData = new HashMap<>();
            heapData.put(KEY_COUPON_ID, orderDiscount.getDiscountId());
            heapData.put(KEY_COUPON_NAME, orderDiscount.getDescription());
            // The applied discount is divided by 1000 by getFormatPrice; the order id comes from
            // the current OrderManager order, not from the discount.
            heapData.put(KEY_DISCOUNT, getFormatPrice(orderDiscount.getAppliedDiscount()));
            heapData.put(KEY_ORDER_ID, orderManager.getOrderID());
            Heap.track(actionName, heapData);
        }
    }

    /**
     * Track Coupon Denied
     */
    public void callCouponDeniedView(OrderOffer orderOffer, String deniedMessage) {
        if (Arrays.asList(CommonUtils.getHeapEventConfiguration()).contains(TRACK_COUPON_DENIED)) {

            OrderManager orderManager = getOrderManager();
            Map<String, String> heapData = new HashMap<>();
            // A denied coupon is described by an offer rather than a discount, so the offer id and
            // title fill the coupon id and name, and the caller's message becomes the reason.
            heapData.put(KEY_COUPON_ID, orderOffer.getOfferId());
            heapData.put(KEY_COUPON_NAME, orderOffer.getTitle());
            heapData.put(KEY_REASON, deniedMessage);
            heapData.put(KEY_ORDER_ID, orderManager.getOrderID());
            Heap.track(TRACK_COUPON_DENIED, heapData);
        }
    }

    /**
     * Track Coupon Entered
     */
    public void callPromoCodeApply(String promoCode) {
        if (Arrays.asList(CommonUtils.getHeapEventConfiguration()).contains(TRACK_COUPON_ENTERED)) {

            OrderManager orderManager = getOrderManager();
            Map<String, String> heapData = new HashMap<>();
            // The entered promo code itself is sent as the coupon id, with no name or discount
            // attached.
            heapData.put(KEY_COUPON_ID, promoCode);
            heapData.put(KEY_ORDER_ID, orderManager.getOrderID());
            Heap.track(TRACK_COUPON_ENTERED, heapData);
        }
    }

    /**
     * Track Payment Info
     */
    public void callPaymentInfoAdd() {
        if (Arrays.asList(CommonUtils.getHeapEventConfiguration()).contains(TRACK_PAYMENT_INFO_ADDED)) {

            OrderManager orderManager = getOrderManager();
            Map<String, String> heapData = new HashMap<>();
            // Only the current order id is sent; no payment details are included.
            heapData.put(KEY_ORDER_ID, orderManager.getOrderID());
            Heap.track(TRACK_PAYMENT_INFO_ADDED, heapData);
        }
    }

    /**
     * Track Recommendations
     */
    public void callRecommendationView() {

        if (Arrays.asList(CommonUtils.getHeapEventConfiguration()).contains(TRACK_RECOMMENDATION_VIEW)) {

            Gson gson = new Gson();
            Map<String, String> heapData = new HashMap<>();
            // The static recommendation list in ViewOrderCart is passed on as is, and
            // getRecommendationList iterates it, so it must be non-null whenever this event is
            // enabled.
            heapData.put(KEY_PRODUCTS, gson.toJson(getRecommendationList(ViewOrderCart.RECOMMENDATION_ITEMS)));
            Heap.track(TRACK_RECOMMENDATION_VIEW, heapData);
        }
    }

    /**
     * Keeps one deep link string in the app's private preferences file named myPreference, under
     * the deep_link key; saving a new link replaces the previous one.
     */
    public static class DeepLinkHandler {
        private static final String PREP_KEY_DEEP_LINK = "deep_link";


        public static void saveDeepLink(String deepLink) {
            SharedPreferences seed = DraviviaAplication.getContext()
                    .getSharedPreferences("myPreference", Context.MODE_PRIVATE);
            SharedPreferences.Editor dLink = seed.edit();
            dLink.putString(PREP_KEY_DEEP_LINK, deepLink);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so getDeepLink sees the new value right after this returns.
            dLink.apply();
        }

        public static String getDeepLink() {
            SharedPreferences seed = DraviviaAplication.getContext().getSharedPreferences("myPreference", Context.MODE_PRIVATE);
            // Returns null when no link has been saved, which callDeepLinkOpen treats as nothing
            // to report.
            String deepLink = seed.getString(PREP_KEY_DEEP_LINK, null);
            return deepLink;
        }

    }

    /**
     * Deep link tracking Open
     */
    public void callDeepLinkOpen() {
        // Like IdentifyHeapUser, this is not gated by the event configuration list; the stored
        // link is not cleared here, so each call reports the same link again until a new one is
        // saved.
        String deepLink = DeepLinkHandler.getDeepLink();
        if (deepLink != null) {
            Map<String, String> heapData = new HashMap<>();
            // The provider is always reported as Facebook, whatever produced the stored link.
            heapData.put(KEY_DEEP_LINK_PROVIDER, KEY_PROVIDER_FB);
            heapData.put(KEY_DEEP_LINK_URL, deepLink);
            Heap.track(TRACK_DEEP_LINK_OPEN, heapData);
        }
    }

    /**
     * Builds one map per order line with category, item-level coupon, name, id, first image, price
     * and quantity; the price is the display total as returned, not formatted text, and a null
     * item list gives an empty result.
     */
    private List<Properties> getProductsList(OrderManager orderManager) {
        List<OrderItem> orderItemArrayList = orderManager.getOrderItems();

        List<Properties> prodList = new ArrayList<>();

        if (orderItemArrayList != null) {
            for (OrderItem item : orderItemArrayList) {
                Properties prodData = new Properties();

                // getDiscountNameItemLevel walks the order items again for each line, so building
                // the list scans the order once per line.
                prodData.putValue(KEY_CATEGORY, getCategoryName(item.getGroup()))
                        .putValue(KEY_COUPON, getDiscountNameItemLevel(item.getOrderItemId(), orderManager))
                        .putValue(KEY_PRODUCT_NAME, item.getDisplayInfoTitle())
                        .putValue(KEY_PRODUCT_ID, item.getItemId())
                        .putValue(KEY_IMAGE_URL, getImage(item.getDisplayInfo().getMediumImage()))
                        .putValue(KEY_PRODUCT_PRICE, item.getItemTotal().getDisplayTotal())
                        .putValue(KEY_QTY, String.valueOf(item.getQuantity()));
                prodList.add(prodData);
            }
        }

        return prodList;
    }

    /**
     * Returns the first response line whose item id equals addedID ignoring case and that has a
     * group, or null; lines without a group are skipped even when the id matches, which keeps
     * getCategoryName from receiving null. addedID must be non-null.
     */
    private OrderItem getAddedItem(String addedID, AddOrderItemResponse addOrderItemResponse) {
        if (addOrderItemResponse.getOrderItems() != null && !addOrderItemResponse.getOrderItems().isEmpty()) {
            for (int i = 0; i < addOrderItemResponse.getOrderItems().size(); i++) {
                if (addedID.equalsIgnoreCase(((OrderItem) addOrderItemResponse.getOrderItems().get(i)).getItemId()) && ((OrderItem) addOrderItemResponse.getOrderItems().get(i)).getGroup() != null) {
                    return (OrderItem) addOrderItemResponse.getOrderItems().get(i);
                }
            }
        }
        return null;
    }

    /**
     * Item ids are compared with exact case here, unlike getAddedItem; a null list or no match
     * gives Product Removed, as for an item that was never shown as a recommendation.
     */
    private String getProductRemoveTitle(String itemID) {
        if (ViewOrderCart.RECOMMENDATION_ITEMS != null) {
            for (Item item : ViewOrderCart.RECOMMENDATION_ITEMS) {
                if (item.getItemId().equals(itemID)) {
                    return TRACK_RECOMMENDATION_REMOVED;
                }
            }
        }
        return TRACK_PRODUCT_REMOVE;
    }

    /**
     * recommendationItems must not be null, since it is iterated directly; an empty list gives an
     * empty result.
     */
    private List<Properties> getRecommendationList(List<Item> recommendationItems) {
        List<Properties> prodList = new ArrayList<>();
        Map<String, String> recCategoryMap = DraviviaAplication.getDraviviaAplicationInstance().getRecommendedCatalogNames();

        for (Item item : recommendationItems) {

            // The group id of a recommended item is mapped to its catalog name, which is reported as the category
            String catalogName = recCategoryMap.get(item.getGroupId());

            Properties prodData = new Properties();
            prodData.putValue(KEY_CATEGORY, catalogName)
                    .putValue(KEY_IMAGE_URL, getImage(((DisplayInfo) item.getDisplayInfo().get(0)).getMediumImage()))
                    .putValue(KEY_PRODUCT_NAME, ((DisplayInfo) item.getDisplayInfo().get(0)).getTitle())
                    .putValue(KEY_PRODUCT_PRICE, getFormatPrice(item.getPrice()))
                    .putValue(KEY_PRODUCT_ID, item.getItemId())
                    .putValue(KEY_QTY, "1");
            prodList.add(prodData);
        }

        return prodList;
    }

    /**
     * Formats the amount as given, without the 1000 division used by getFormatPrice; zero or
     * negative amounts give 0.00, so -2.5 becomes "0.00", while 12.5 is formatted with the #0.00
     * pattern.
     */
    private String getFormatTotalPrice(double totalAmount) {
        if (totalAmount > 0) {
            return CommonUtils.getLocale("#0.00").format(totalAmount);
        } else {
            return "0.00";
        }
    }

    private String getShippingFee(List<Charge> charges) {
        // The sum is an int: with applied charges of 1500 and 500, shippingFee reaches 2000 and is
        // sent as 2.00 after getFormatPrice, while null or empty charges give 0.00.
        int shippingFee = 0;
        if (charges != null && charges.size() > 0) {
            for (Charge charge : charges) {
                shippingFee = shippingFee + charge.getChargeApplied();
            }
        }
        return getFormatPrice(shippingFee);
    }

    private String getDiscountNameOrderLevel(OrderManager orderManager) {
        List<OrderDiscount> orderDiscounts = orderManager.getOrderDiscounts();
        // Only the first discount is reported; a list whose first entry is null gives an empty
        // string even when later entries exist.
        if (orderDiscounts != null && !orderDiscounts.isEmpty() && orderDiscounts.get(0) != null) {
            return orderDiscounts.get(0).getDescription();
        }
        return "";
    }

    /**
     * Finds the order line by its order item id and returns the description of the first discount
     * in its options, checking each option's own first discount before the options nested in it.
     * Discounts on the line itself or more than two option levels deep are not read; no match
     * gives an empty string, and orderItemId must be non-null.
     */
    private String getDiscountNameItemLevel(String orderItemId, OrderManager orderManager) {
        List<OrderItem> orderItems = orderManager.getOrderItems();

        if (orderItems != null && !orderItems.isEmpty()) {
            for (OrderItem item : orderItems) {
                if (orderItemId.equals(item.getOrderItemId())) {
                    if (item.getOptions() != null) {
                        for (OrderSubItem orderSubItem : item.getOptions()) {
                            List<OrderDiscount> discounts = orderSubItem.getItemDiscounts();
                            if (discounts != null && !discounts.isEmpty() && discounts.get(0) != null) {
                                return discounts.get(0).getDescription();
                            }
                            if (orderSubItem.getOptions() != null) {
                                // Reached only when the option has no usable first discount; null
                                // nested options are skipped.
                                for (OrderSubItem subOrderItem : orderSubItem.getOptions()) {
                                    if (subOrderItem != null) {
                                        discounts = subOrderItem.getItemDiscounts();
                                        if (discounts != null && !discounts.isEmpty()) {
                                            if (discounts.get(0) != null) {
                                                return discounts.get(0).getDescription();
                                            }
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
     * Prefers the group's display name, then the group name trimmed by formatGroupName, then an
     * empty string; group must not be null.
     */
    private String getCategoryName(Group group) {
        if (group.getGroupDisplayName() != null) {
            return group.getGroupDisplayName();
        } else if (group.getGroupName() != null) {
            return formatGroupName(group.getGroupName());
        }
        return "";
    }

    // Keeps only the part after the last " - " separator
    private String formatGroupName(String grpName) {
        String[] arr;
        // For example "Lunch - Burgers" becomes "Burgers", while "Lunch-Burgers" contains a dash
        // but no " - ", so split returns the whole string and it stays unchanged.
        if (!grpName.isEmpty() && grpName.contains("-")) {
            arr = grpName.split(" - ");
            grpName = arr[arr.length - 1];
        }
        return grpName;
    }

    /**
     * Divides by 1000 before formatting with the #0.00 pattern, so 12500 is sent as 12.50; int
     * amounts such as the summed shipping fee widen to double on the way in.
     */
    private String getFormatPrice(double price) {
        return CommonUtils.getLocale("#0.00").format((double) price / 1000);
    }

    private String getCurrencyCode() {
        // The currency code comes from the application's brand settings, not from the order.
        return DraviviaAplication.getDraviviaAplicationInstance().getBrand().getDefaultCurrencyCode();
    }

    private OrderManager getOrderManager() {
        return OrderManager.getOrderManagerInstance();
    }

    /**
     * Only the first image URL is used; a null or empty list gives an empty string.
     */
    private String getImage(List<String> image) {
        if (image != null && image.size() > 0) {
            return image.get(0);
        } else {
            return "";
        }
    }

    private String getClientId() {
        // The client id is read from the application instance on every call, so events carry
        // whatever value the app holds at that moment.
        DraviviaAplication draviviaAplication = DraviviaAplication.getDraviviaAplicationInstance();
        return draviviaAplication.getClientID();
    }

    /**
     * Used for the sign-up names, so those properties hold an empty string instead of null.
     */
    private String getNonNullString(String userInfo) {
        if (userInfo != null) {
            return userInfo;
        } else {
            return "";
        }
    }
}
