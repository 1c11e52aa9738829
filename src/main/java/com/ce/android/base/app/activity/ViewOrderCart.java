package com.ce.android.base.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.ViewOrderItemArrayAdapter;
import com.ce.android.base.app.databinding.OrderCartCardBinding;
import com.ce.android.base.app.fragment.AddTipFragment;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.fragment.PromoCodeErrorFragment;
import com.ce.android.base.app.fragment.SpecialInstructionsFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.CustomCheckoutLayout;
import com.ce.android.base.app.util.CustomTwoColTableRow;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.SegmentEvents;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.sdk.services.order.DeleteOrderItemListener;
import com.ce.sdk.services.order.DeleteOrderItemService;
import com.ce.sdk.services.order.OrderOfferApplyListener;
import com.ce.sdk.services.order.OrderOfferApplyService;
import com.ce.sdk.services.order.OrderOfferRemoveListener;
import com.ce.sdk.services.order.OrderOfferRemoveService;
import com.ce.sdk.services.order.OrderViewListener;
import com.ce.sdk.services.order.UpdateOrderItemsListener;
import com.ce.sdk.services.order.UpdateOrderItemsService;
import com.ce.sdk.services.order.ViewOrderService;
import com.ce.sdk.services.recommendations.RecommendationListener;
import com.ce.sdk.services.recommendations.RecommendationsService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.mobilelist.Item;
import com.dravivia.sdk.data.jackson.order.AddOrderItem;
import com.dravivia.sdk.data.jackson.order.AddOrderItemRequest;
import com.dravivia.sdk.data.jackson.order.DeleteOrderItemResponse;
import com.dravivia.sdk.data.jackson.order.ItemType;
import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.data.jackson.order.OrderDiscount;
import com.dravivia.sdk.data.jackson.order.OrderItem;
import com.dravivia.sdk.data.jackson.order.OrderOffer;
import com.dravivia.sdk.data.jackson.order.OrderOfferApplyRequest;
import com.dravivia.sdk.data.jackson.order.OrderOfferApplyResponse;
import com.dravivia.sdk.data.jackson.order.OrderOfferRemoveRequest;
import com.dravivia.sdk.data.jackson.order.OrderOfferRemoveResponse;
import com.dravivia.sdk.data.jackson.order.OrderSubItem;
import com.dravivia.sdk.data.jackson.order.OrderTotal;
import com.dravivia.sdk.data.jackson.order.OrderUpdateItemResponse;
import com.dravivia.sdk.data.jackson.order.UpdateOrderItemsRequest;
import com.dravivia.sdk.data.jackson.recommendations.RecommendationRequest;
import com.dravivia.sdk.data.jackson.recommendations.RecommendationResponse;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.exceptions.DraviviaException;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The cart: the order's items (ViewOrderCart's list with quantity, remove and instructions), its
 * offer and promo code, the tip, the totals as the backend computes them (ViewOrderService), and
 * items recommended with it. Checkout opens OrderPaymentActivity. The static fields are the cart's
 * state that the payment screen and the analytics share.
 */
public class ViewOrderCart extends AppCompatActivity implements ViewOrderItemArrayAdapter.ViewOrderItemAdapterListener,
        OrderViewListener, UpdateOrderItemsListener, DeleteOrderItemListener, OrderOfferApplyListener, OrderOfferRemoveListener,
        RecommendationListener, AddTipFragment.TipDoneListener, SpecialInstructionsFragment.SpecialInstructionsDoneListener {

    public static String SELECTED_PAYMENT_METHOD;
    public static boolean IS_RECOMMEND_ITEM_ADDED = false;
    public static List<Item> RECOMMENDATION_ITEMS;

    private static final int SERVICE_COUNT = 6;

    private Store store;
    private OrderCartCardBinding binding;
    private Button checkoutButton;
    private OrderDiscount appliedDiscount;
    private boolean isOfferJustApplied;
    private final NumberFormat formatter = CommonUtils.getLocale("#0.00");
    private ViewOrderService viewOrderService;
    private UpdateOrderItemsService updateOrderItemsService;
    private DeleteOrderItemService deleteOrderItemService;
    private OrderOfferApplyService orderOfferApplyService;
    private OrderOfferRemoveService orderOfferRemoveService;
    private RecommendationsService recommendationsService;
    private int connectedServices;

    /** One connection a service: each bound service is told apart by its class. */
    private final List<ServiceConnection> serviceConnections = new ArrayList<>();

    private void bind(Class<?> service) {
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Object bound = ((LocalBinder<?>) service).getService();
                if (bound instanceof ViewOrderService) {
                    viewOrderService = (ViewOrderService) bound;
                    viewOrderService.setOrderViewListener(ViewOrderCart.this);
                } else if (bound instanceof UpdateOrderItemsService) {
                    updateOrderItemsService = (UpdateOrderItemsService) bound;
                    updateOrderItemsService.setUpdateOrderItemsListener(ViewOrderCart.this);
                } else if (bound instanceof DeleteOrderItemService) {
                    deleteOrderItemService = (DeleteOrderItemService) bound;
                    deleteOrderItemService.setDeleteOrderItemListener(ViewOrderCart.this);
                } else if (bound instanceof OrderOfferApplyService) {
                    orderOfferApplyService = (OrderOfferApplyService) bound;
                    orderOfferApplyService.setOrderOfferApplyListener(ViewOrderCart.this);
                } else if (bound instanceof OrderOfferRemoveService) {
                    orderOfferRemoveService = (OrderOfferRemoveService) bound;
                    orderOfferRemoveService.setOrderOfferRemoveListener(ViewOrderCart.this);
                } else {
                    recommendationsService = (RecommendationsService) bound;
                    recommendationsService.setListener(ViewOrderCart.this);
                }
                if (++connectedServices == SERVICE_COUNT) {
                    refreshOrder();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        serviceConnections.add(serviceConnection);
        bindService(new Intent(this, service), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = OrderCartCardBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        store = getIntent().getParcelableExtra("location.store");
        if (store == null) {
            finish();
            return;
        }
        setTitle(R.string.cart_title);
        CustomCheckoutLayout checkoutLayout = new CustomCheckoutLayout(this);
        binding.getRoot().addView(checkoutLayout);
        checkoutButton = checkoutLayout.findViewById(R.id.button_layout_checkout);
        checkoutButton.setText(R.string.checkout_button_text);
        checkoutButton.setOnClickListener(v -> checkout());

        OrderManager orderManager = OrderManager.getOrderManagerInstance();
        boolean isDelivery = orderManager.getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY;
        binding.tvPickUp.setText(isDelivery ? R.string.order_method_screen_delivery_order_method_text : R.string.order_method_screen_pickup_order_method_text);
        binding.tvStoreText.setText(store.getTitle());
        Calendar time = isDelivery ? orderManager.getDeliveryTime() : orderManager.getPickupTime();
        binding.tvPickUpTime.setText(time == null ? getString(R.string.asap_text) : DateFormat.getTimeInstance(DateFormat.SHORT).format(time.getTime()));
        binding.llPickupDetailsContainerEditIcon.setVisibility(View.GONE);
        binding.deliveryCardView.setVisibility(isDelivery ? View.VISIBLE : View.GONE);
        binding.valDeliveryAddress.setText(orderManager.getFullAddress());
        binding.lblEdit.setVisibility(View.GONE);
        binding.deliveryIncCard.setVisibility(isDelivery && AppConfigs.isDeliveryInstructions() ? View.VISIBLE : View.GONE);
        binding.orderNoteCard.setVisibility(AppConfigs.showOrderNote() ? View.VISIBLE : View.GONE);
        binding.orderCartLayoutOrderNote.setText(orderManager.getOrderNote());
        binding.orderCartLayoutDeliveryInstruction.setText(orderManager.getDeliveryInstructions());
        binding.tableNumberLayout.setVisibility(View.GONE);
        ((View) binding.lblLoyaltySavings.getParent()).setVisibility(View.GONE);
        binding.addAnotherItem.setOnClickListener(v -> finish());
        binding.promoCodeButton.setOnClickListener(v -> applyPromoCode());
        binding.textViewOrderCartCardOfferRemove.setOnClickListener(v -> onRemoveOfferButtonClicked());

        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
            SegmentEvents.getInstance().callCartViewed(getApplicationContext());
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
            HeapEvents.getInstance().callCartViewed();
        }
        if (CommonUtils.isConnectionAvailable(this)) {
            for (Class<?> service : new Class<?>[] {ViewOrderService.class, UpdateOrderItemsService.class, DeleteOrderItemService.class,
                    OrderOfferApplyService.class, OrderOfferRemoveService.class, RecommendationsService.class}) {
                bind(service);
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from an item added here (a recommendation): the order has changed.
        IS_RECOMMEND_ITEM_ADDED = false;
        refreshOrder();
    }

    private void refreshOrder() {
        if (viewOrderService == null) {
            return;
        }
        try {
            viewOrderService.viewOrder(OrderManager.getOrderManagerInstance().getOrderID());
        } catch (DraviviaException e) {
            showError(e);
        }
    }

    @Override
    public void onOrderViewSuccess(Order order) {
        OrderManager orderManager = OrderManager.getOrderManagerInstance();
        orderManager.setOrderItems(order.getOrderItems());
        orderManager.setOrderTotal(order.getOrderTotal());
        if (order.getOrderItems() == null || order.getOrderItems().isEmpty()) {
            finish();
            return;
        }
        appliedDiscount = order.getOrderDiscounts() == null || order.getOrderDiscounts().isEmpty() ? null : order.getOrderDiscounts().get(0);
        ViewOrderItemArrayAdapter adapter = new ViewOrderItemArrayAdapter(this, order.getOrderItems(), appliedDiscount != null);
        adapter.setViewOrderItemAdapterListener(this);
        binding.orderItemList.setAdapter(adapter);
        fitListHeight(adapter);
        showOffer();
        if (isOfferJustApplied && appliedDiscount != null) {
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
                SegmentEvents.getInstance().callCouponActionView(getApplicationContext(), SegmentEvents.TRACK_COUPON_APPLIED, appliedDiscount);
            }
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                HeapEvents.getInstance().callCouponActionView(HeapEvents.TRACK_COUPON_APPLIED, appliedDiscount);
            }
        }
        isOfferJustApplied = false;
        showTotals(order.getOrderTotal());
        AddTipFragment tipFragment = new AddTipFragment();
        tipFragment.setData(order.getOrderTotal().getDisplaySubtotal(), this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.order_cart_tip_fragment_container, tipFragment, AddTipFragment.ADD_TIP_FRAGMENT_TAG).commitNowAllowingStateLoss();
        if (AppConfigs.isRecommendationEnabledForThisClient()) {
            RecommendationRequest request = new RecommendationRequest();
            request.setLocationId(store.getStoreId());
            List<String> itemIds = new ArrayList<>();
            for (OrderItem orderItem : order.getOrderItems()) {
                itemIds.add(orderItem.getItemId());
            }
            request.setItemIds(itemIds);
            try {
                recommendationsService.getRecommendations(request);
            } catch (DraviviaException e) {
                showRecommendations(null);
            }
        }
    }

    /** The list sits in a scroll view, so it is as tall as all of its rows. */
    private void fitListHeight(ViewOrderItemArrayAdapter adapter) {
        int height = 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, binding.orderItemList);
            row.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        binding.orderItemList.getLayoutParams().height = height;
        binding.orderItemList.requestLayout();
    }

    private void showOffer() {
        boolean applied = appliedDiscount != null;
        binding.appliedOfferIcon.setVisibility(applied ? View.VISIBLE : View.GONE);
        binding.availableOfferIcon.setVisibility(applied ? View.GONE : View.VISIBLE);
        binding.textViewOrderCartCardOfferRemove.setVisibility(applied ? View.VISIBLE : View.GONE);
        binding.offerTextView.setText(applied ? appliedDiscount.getDescription() : getString(R.string.no_offer_text));
        binding.promoCodeLayout.setVisibility(applied ? View.GONE : View.VISIBLE);
        binding.llOfferSavings.setVisibility(applied ? View.VISIBLE : View.GONE);
        binding.llOfferSavingsDivider.setVisibility(applied ? View.VISIBLE : View.GONE);
        if (applied) {
            binding.valOfferSavings.setText(appliedDiscount.getDescription());
            binding.valOfferSavingsPrice.setText("-$" + formatter.format(appliedDiscount.getAppliedDiscount() / 1000.0));
        }
    }

    private void showTotals(OrderTotal orderTotal) {
        binding.valSubTotal.setText("$" + formatter.format(orderTotal.getDisplayPreDiscountSubtotal()));
        binding.orderSummary.removeAllViews();
        CustomTwoColTableRow taxRow = new CustomTwoColTableRow(this);
        taxRow.addRow(getString(R.string.tax), formatter.format(orderTotal.getTax() / 1000.0));
        binding.orderSummary.addView(taxRow);
        binding.editTextOrderCartCardTotal.setText("$" + formatter.format(OrderManager.getOrderManagerInstance().getDisplayTotalAmount()));
    }

    @Override
    public void onOrderViewError(DraviviaException draviviaException) {
        showError(draviviaException);
    }

    @Override
    public void onDoneTip() {
        showTotals(OrderManager.getOrderManagerInstance().getOrderTotal());
        binding.dontForgetToTipNotification.setVisibility(OrderManager.getOrderManagerInstance().getTipAmount() > 0 ? View.GONE : View.VISIBLE);
        String tip = String.valueOf(OrderManager.getOrderManagerInstance().getTipPercentage());
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
            SegmentEvents.getInstance().callTipApply(getApplicationContext(), tip);
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
            HeapEvents.getInstance().callTipApply(tip);
        }
    }

    // Items

    @Override
    public void updateItem(OrderItem orderItem) {
        updateItems();
    }

    private void updateItems() {
        List<AddOrderItemRequest> requests = new ArrayList<>();
        for (OrderItem orderItem : OrderManager.getOrderManagerInstance().getOrderItems()) {
            AddOrderItemRequest request = new AddOrderItemRequest();
            request.setItemType(ItemType.ITEM);
            request.setItemId(orderItem.getItemId());
            request.setGroupId(orderItem.getGroup() == null ? null : orderItem.getGroup().getGroupId());
            request.setCatalogId(orderItem.getCatalogId());
            request.setQuantity(orderItem.getQuantity());
            request.setItemInstructions(orderItem.getItemInstructions());
            request.setOptions(options(orderItem.getOptions()));
            requests.add(request);
        }
        UpdateOrderItemsRequest updateOrderItemsRequest = new UpdateOrderItemsRequest();
        updateOrderItemsRequest.setOrderItems(requests);
        try {
            updateOrderItemsService.updateOrderItems(OrderManager.getOrderManagerInstance().getOrderID(), updateOrderItemsRequest);
        } catch (DraviviaException e) {
            showError(e);
        }
    }

    private List<AddOrderItem> options(List<OrderSubItem> subItems) {
        List<AddOrderItem> options = new ArrayList<>();
        if (subItems != null) {
            for (OrderSubItem subItem : subItems) {
                AddOrderItem option = new AddOrderItem();
                option.setItemId(subItem.getItemId());
                option.setGroupId(subItem.getGroup() == null ? null : subItem.getGroup().getGroupId());
                option.setQuantity(subItem.getQuantity());
                option.setOptions(options(subItem.getOptions()));
                options.add(option);
            }
        }
        return options;
    }

    @Override
    public void onOrderItemsUpdateSuccess(OrderUpdateItemResponse response) {
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
            SegmentEvents.getInstance().callProductUpdated(getApplicationContext(), response);
        }
        refreshOrder();
    }

    @Override
    public void onOrderUpdateError(DraviviaException draviviaException) {
        showError(draviviaException);
        refreshOrder();
    }

    @Override
    public void onDeleteButtonClicked(OrderItem orderItem) {
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
            SegmentEvents.getInstance().callProductRemove(getApplicationContext(), orderItem);
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
            HeapEvents.getInstance().callProductRemove(orderItem);
        }
        try {
            deleteOrderItemService.deleteOrderItem(OrderManager.getOrderManagerInstance().getOrderID(), orderItem.getOrderItemId());
        } catch (DraviviaException e) {
            showError(e);
        }
    }

    @Override
    public void onOrderItemDeletionSuccess(DeleteOrderItemResponse deleteOrderItemResponse) {
        refreshOrder();
    }

    @Override
    public void onOrderIntemDelettionError(DraviviaException draviviaException) {
        showError(draviviaException);
    }

    @Override
    public void onEditButtonClicked(OrderItem orderItem) {
        onInstructionsClicked(orderItem);
    }

    @Override
    public void onInstructionsClicked(OrderItem orderItem) {
        SpecialInstructionsFragment fragment = new SpecialInstructionsFragment();
        fragment.setData(orderItem, this);
        fragment.show(getSupportFragmentManager(), SpecialInstructionsFragment.TAG);
    }

    @Override
    public void onDoneSpecialInstructions(OrderItem orderItem) {
        updateItems();
    }

    // Offers

    private void applyPromoCode() {
        EditText promoCodeEditText = findViewById(R.id.promo_code_edit_text);
        String promoCode = promoCodeEditText.getText().toString().trim();
        if (promoCode.isEmpty()) {
            return;
        }
        CommonUtils.hideSoftKeyboard(this);
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
            SegmentEvents.getInstance().callPromoCodeApply(getApplicationContext(), promoCode);
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
            HeapEvents.getInstance().callPromoCodeApply(promoCode);
        }
        OrderOfferApplyRequest request = new OrderOfferApplyRequest();
        request.setOfferId(promoCode);
        try {
            orderOfferApplyService.applyOrderOffers(request, OrderManager.getOrderManagerInstance().getOrderID(), false);
        } catch (DraviviaException e) {
            showError(e);
        }
    }

    @Override
    public void onGetOrderOfferApplySuccess(OrderOfferApplyResponse orderOfferApplyResponse) {
        ((EditText) findViewById(R.id.promo_code_edit_text)).setText("");
        isOfferJustApplied = true;
        refreshOrder();
    }

    /** A known offer that the order doesn't meet yet is kept as the promo code's offer; any other refusal says why. */
    @Override
    public void onGetOrderOfferApplyError(DraviviaException exception) {
        String promoCode = ((EditText) findViewById(R.id.promo_code_edit_text)).getText().toString().trim();
        OrderOffer orderOffer = new OrderOffer();
        orderOffer.setOfferId(promoCode);
        orderOffer.setTitle(promoCode);
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
            SegmentEvents.getInstance().callCouponDeniedView(getApplicationContext(), orderOffer, exception.getErrorDescription());
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
            HeapEvents.getInstance().callCouponDeniedView(orderOffer, exception.getErrorDescription());
        }
        if ("OFFER_NOT_APPLICABLE".equals(exception.getErrorMessage())) {
            PromoCodeErrorFragment fragment = new PromoCodeErrorFragment();
            fragment.setData(promoCode, null);
            fragment.show(getSupportFragmentManager(), PromoCodeErrorFragment.class.getName());
        } else {
            showError(exception);
        }
    }

    @Override
    public void onRemoveOfferButtonClicked() {
        if (appliedDiscount == null) {
            return;
        }
        OrderOfferRemoveRequest request = new OrderOfferRemoveRequest();
        request.setOfferId(appliedDiscount.getDiscountId());
        try {
            orderOfferRemoveService.removeOrderOffers(request, OrderManager.getOrderManagerInstance().getOrderID());
        } catch (DraviviaException e) {
            showError(e);
        }
    }

    @Override
    public void onOrderOfferRemoveSuccess(OrderOfferRemoveResponse orderOfferRemoveResponse) {
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
            SegmentEvents.getInstance().callCouponActionView(getApplicationContext(), SegmentEvents.TRACK_COUPON_REMOVED, appliedDiscount);
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
            HeapEvents.getInstance().callCouponActionView(HeapEvents.TRACK_COUPON_REMOVED, appliedDiscount);
        }
        refreshOrder();
    }

    @Override
    public void onOrderOfferRemoveError(DraviviaException exception) {
        showError(exception);
    }

    // Recommendations

    @Override
    public void onRecommendationSuccess(RecommendationResponse response) {
        showRecommendations(response.getItems());
    }

    @Override
    public void onRecommendationError(DraviviaException exception) {
        showRecommendations(null);
    }

    /** Each recommended item opens to be added, counted as a recommendation's add. */
    private void showRecommendations(List<Item> items) {
        RECOMMENDATION_ITEMS = items;
        DraviviaAplication.getDraviviaAplicationInstance().setRecommendedCatalogItems(items);
        LinearLayout layout = findViewById(R.id.order_cart_recommendations_layout);
        layout.removeViews(1, layout.getChildCount() - 1);
        layout.setVisibility(items == null || items.isEmpty() ? View.GONE : View.VISIBLE);
        if (items == null || items.isEmpty()) {
            return;
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
            SegmentEvents.getInstance().callRecommendationView(getApplicationContext());
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
            HeapEvents.getInstance().callRecommendationView();
        }
        for (Item item : items) {
            Button button = new Button(this);
            button.setText(getString(R.string.recommendation, item.getDisplayInfo().get(0).getTitle(), formatter.format(item.getPrice() / 1000.0)));
            button.setOnClickListener(v -> {
                IS_RECOMMEND_ITEM_ADDED = true;
                Intent intent = new Intent(this, CustomizeOrderItemActivity.class);
                intent.putExtra("location.store", store);
                intent.putExtra(CustomizeOrderItemActivity.EXTRA_CATALOG_ID, OrderManager.getOrderManagerInstance().getOrderItems().get(0).getCatalogId());
                intent.putExtra(CustomizeOrderItemActivity.EXTRA_ITEM, item);
                startActivity(intent);
            });
            layout.addView(button);
        }
    }

    private void checkout() {
        keepNotes();
        Intent intent = new Intent(this, OrderPaymentActivity.class);
        intent.putExtra("location.store", store);
        startActivity(intent);
    }

    /** The typed order note and delivery instructions stay with the order when the cart is left. */
    private void keepNotes() {
        OrderManager orderManager = OrderManager.getOrderManagerInstance();
        orderManager.setOrderNote(binding.orderCartLayoutOrderNote.getText().toString());
        orderManager.setDeliveryInstructions(binding.orderCartLayoutDeliveryInstruction.getText().toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        keepNotes();
    }

    private void showError(DraviviaException exception) {
        CommonUtils.displayErrorDialog(getSupportFragmentManager(), exception);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        for (ServiceConnection serviceConnection : serviceConnections) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }
}
