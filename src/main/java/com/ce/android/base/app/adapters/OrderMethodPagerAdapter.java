package com.ce.android.base.app.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.fragment.OrdersDeliveryFragment;
import com.ce.android.base.app.fragment.OrdersPickupFragment;
import com.ce.android.base.app.interfaces.OrdersFragmentListener;
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig;
import com.dravivia.sdk.data.jackson.stores.Store;

/**
 * The pages of the order-method tabs: pickup (0) and delivery (1). When one method is removed,
 * the pager holds the other one only.
 */
public class OrderMethodPagerAdapter extends FragmentStateAdapter {

    /**
     * Pages are identified by these fixed IDs rather than by position, so the pager can tell which
     * fragment to keep when a tab is removed.
     */
    private static final long PICKUP_PAGE_ID = 0;
    private static final long DELIVERY_PAGE_ID = 1;

    private OrdersFragmentListener ordersFragmentListener;
    private Store store;
    private boolean isChangePickupTimeFlow;
    private boolean isEasyOrder;
    private boolean isReorder;
    private PresetOrderConfig presetOrderConfig;
    private boolean isOrderPreparationErrorFlow;
    private boolean isFromOrderNow;
    private boolean isCatering;
    private OrdersBaseFragment.OrderType removedTabType;
    /**
     * 2 shows both tabs; with 1, the single page is the method that removedTabType does not name.
     */
    private int itemCount = 2;

    public OrderMethodPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public void setData(Context context, OrdersFragmentListener ordersFragmentListener, Store store,
                        boolean isChangePickupTimeFlow, boolean isEasyOrder, boolean isReorder,
                        PresetOrderConfig presetOrderConfig, boolean isOrderPreparationErrorFlow,
                        boolean isFromOrderNow, boolean isCatering) {
        this.ordersFragmentListener = ordersFragmentListener;
        this.store = store;
        this.isChangePickupTimeFlow = isChangePickupTimeFlow;
        this.isEasyOrder = isEasyOrder;
        this.isReorder = isReorder;
        this.presetOrderConfig = presetOrderConfig;
        this.isOrderPreparationErrorFlow = isOrderPreparationErrorFlow;
        this.isFromOrderNow = isFromOrderNow;
        this.isCatering = isCatering;
    }

    /**
     * Must be set before setItemCount(1), because getItemId reads it once the count drops.
     */
    public void setRemovedTabType(OrdersBaseFragment.OrderType removedTabType) {
        this.removedTabType = removedTabType;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        // The pager checks every kept fragment against containsItem and drops the one whose ID is
        // gone.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public long getItemId(int position) {
        if (itemCount == 1) {
            // With one page, removing pickup leaves delivery; any other value, null included,
            // leaves pickup.
            return removedTabType == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP ? DELIVERY_PAGE_ID : PICKUP_PAGE_ID;
        }
        return position == 0 ? PICKUP_PAGE_ID : DELIVERY_PAGE_ID;
    }

    @Override
    public boolean containsItem(long itemId) {
        // Must agree with getItemId for every position below itemCount, or the pager will drop or
        // keep the wrong fragment.
        for (int position = 0; position < itemCount; position++) {
            if (getItemId(position) == itemId) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Reads the fields set by setData; if that was never called, store is null and every flag
        // is false.
        Bundle arguments = new Bundle();
        arguments.putParcelable("location.store", store);
        arguments.putBoolean("intent_extra_change_pickup_time", isChangePickupTimeFlow);
        arguments.putBoolean("is_easy_order", isEasyOrder);
        arguments.putBoolean("intent_extra_store_is_reorder", isReorder);
        arguments.putBoolean("intent_extra_order_prep_error", isOrderPreparationErrorFlow);
        arguments.putBoolean("intent_extra_from_order_now", isFromOrderNow);
        arguments.putBoolean("is_catering", isCatering);
        if (presetOrderConfig != null) {
            arguments.putParcelable("easy_order_key", presetOrderConfig);
            // The fulfillment time is added only when the preset config has one.
            if (presetOrderConfig.getRequestedFulfillTime() != null) {
                arguments.putString("fulfillmentTime_key", presetOrderConfig.getRequestedFulfillTime());
            }
        }
        // The page kind is chosen by ID, not position, so when only one page is left at position 0
        // it still gets the right fragment.
        if (getItemId(position) == DELIVERY_PAGE_ID) {
            OrdersDeliveryFragment deliveryFragment = new OrdersDeliveryFragment();
            deliveryFragment.setArguments(arguments);
            deliveryFragment.setOrdersFragmentListener(ordersFragmentListener);
            return deliveryFragment;
        }
        OrdersPickupFragment pickupFragment = new OrdersPickupFragment();
        pickupFragment.setArguments(arguments);
        pickupFragment.setOrdersFragmentListener(ordersFragmentListener);
        return pickupFragment;
    }
}
