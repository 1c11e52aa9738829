package com.ce.android.base.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.BrandMenuGroupGridAdaptor;
import com.ce.android.base.app.adapters.BrandMenuGroupItemsAdapter;
import com.ce.android.base.app.databinding.GroupListLayoutBinding;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.SegmentEvents;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.sdk.services.mobilelist.CatalogRetrievalListener;
import com.ce.sdk.services.mobilelist.CatalogRetrievalService;
import com.ce.sdk.services.mobilelist.GroupRetrievalListener;
import com.ce.sdk.services.mobilelist.GroupRetrievalService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.mobilelist.CatalogResponse;
import com.dravivia.sdk.data.jackson.mobilelist.GroupResponse;
import com.dravivia.sdk.data.jackson.mobilelist.Item;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.exceptions.DraviviaException;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A store's menu: its categories as a grid (CatalogRetrievalService), then a category's items and
 * sub-groups (GroupRetrievalService). An item opens CustomizeOrderItemActivity; once the order has
 * items, the checkout bar opens the cart. Browsing callers (is_menu_browsing, or a store without
 * ordering) get the menu without ordering.
 */
public class GroupListingActivity extends AppCompatActivity implements CatalogRetrievalListener, GroupRetrievalListener,
        BrandMenuGroupItemsAdapter.GroupItemAdaptorListener {

    private Store store;
    private boolean isOrdering;
    private GroupListLayoutBinding binding;
    private GridView gridView;
    private final List<GroupResponse> categories = new ArrayList<>();
    private final List<String> categoryCatalogIds = new ArrayList<>();
    private String catalogId;
    private GroupResponse shownGroup;
    /** The groups above the shown sub-group, the nearest last; back shows them again. */
    private final ArrayList<GroupResponse> parentGroups = new ArrayList<>();
    private CatalogRetrievalService catalogRetrievalService;
    private GroupRetrievalService groupRetrievalService;

    private final ServiceConnection catalogServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            catalogRetrievalService = (CatalogRetrievalService) ((LocalBinder<?>) service).getService();
            catalogRetrievalService.setCatalogRetrievalListener(GroupListingActivity.this);
            loadCatalogs();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private final ServiceConnection groupServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            groupRetrievalService = (GroupRetrievalService) ((LocalBinder<?>) service).getService();
            groupRetrievalService.setGroupRetrievalListener(GroupListingActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = GroupListLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Bundle extras = getIntent().getExtras();
        store = getIntent().getParcelableExtra("location.store");
        if (extras == null || store == null) {
            finish();
            return;
        }
        setTitle(R.string.group_listing_title);
        isOrdering = extras.getBoolean("intent_extra_store_has_order_capability", false)
                && !extras.getBoolean("is_menu_browsing", false)
                && !extras.getBoolean("intent_extra_store_menu_button_available", false);
        // A reorder brings the past order's tip along.
        if (extras.getBoolean("intent_extra_store_is_reorder", false) && extras.containsKey("gratuity_key")) {
            OrderManager.getOrderManagerInstance().setTipAmount(extras.getInt("gratuity_key"));
            OrderManager.getOrderManagerInstance().setTipPercentage(-1);
            OrderManager.getOrderManagerInstance().setChangedTipValues(true);
        }
        setOrderDetails(extras.getBoolean("came.from.order.method", false));

        gridView = findViewById(R.id.group_list_grid_view);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            catalogId = categoryCatalogIds.get(position);
            loadGroup(categories.get(position).getGroupId());
        });
        binding.groupItemsListRecycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.groupListSwipeToRefresh.setOnRefreshListener(this::loadCatalogs);
        binding.checkOutLayout.findViewById(R.id.button_layout_checkout).setOnClickListener(v -> {
            Intent intent = new Intent(this, ViewOrderCart.class);
            intent.putExtra("location.store", store);
            startActivity(intent);
        });

        if (CommonUtils.isConnectionAvailable(this)) {
            bindService(new Intent(this, GroupRetrievalService.class), groupServiceConnection, Context.BIND_AUTO_CREATE);
            bindService(new Intent(this, CatalogRetrievalService.class), catalogServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /** The order's method, store and time above the menu; the edit icon goes back to the order method it came from. */
    private void setOrderDetails(boolean cameFromOrderMethod) {
        OrderManager orderManager = OrderManager.getOrderManagerInstance();
        CommonUtils.setTextViewStyle(this, binding.tvStoreText, TextViewUtils.TextViewTypes.STORE_TITLE);
        binding.tvStoreText.setText(store.getTitle());
        boolean isDelivery = orderManager.getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY;
        binding.tvPickUp.setText(isDelivery ? R.string.order_method_screen_delivery_order_method_text : R.string.order_method_screen_pickup_order_method_text);
        Calendar time = isDelivery ? orderManager.getDeliveryTime() : orderManager.getPickupTime();
        binding.tvPickUpTime.setText(time == null ? getString(R.string.asap_text) : DateFormat.getTimeInstance(DateFormat.SHORT).format(time.getTime()));
        if (!isOrdering) {
            binding.tvPickUp.setVisibility(View.GONE);
            binding.tvHyphenText.setVisibility(View.GONE);
            binding.tvAtText.setVisibility(View.GONE);
            binding.tvPickUpTime.setVisibility(View.GONE);
        }
        binding.llPickupDetailsContainerEditIcon.setVisibility(isOrdering && cameFromOrderMethod ? View.VISIBLE : View.GONE);
        binding.llPickupDetailsContainerEditIcon.setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        int count = OrderManager.getOrderManagerInstance().getTotalItemCount();
        binding.checkOutLayout.setVisibility(isOrdering && count > 0 ? View.VISIBLE : View.GONE);
        ((TextView) binding.checkOutLayout.findViewById(R.id.button_layout_checkout)).setText(getString(R.string.view_cart, count));
    }

    private void loadCatalogs() {
        if (catalogRetrievalService == null) {
            binding.groupListSwipeToRefresh.setRefreshing(false);
            return;
        }
        try {
            catalogRetrievalService.getCatalog(store.getStoreId());
        } catch (DraviviaException e) {
            onError(e);
        }
    }

    private void loadGroup(String groupId) {
        binding.groupListSwipeToRefresh.setRefreshing(true);
        try {
            groupRetrievalService.getGroupDetails(groupId);
        } catch (DraviviaException e) {
            onError(e);
        }
    }

    @Override
    public void onSuccess(CatalogResponse[] responses) {
        binding.groupListSwipeToRefresh.setRefreshing(false);
        categories.clear();
        categoryCatalogIds.clear();
        if (responses != null) {
            for (CatalogResponse catalogResponse : responses) {
                if (catalogResponse != null && catalogResponse.getGroups() != null) {
                    for (GroupResponse group : catalogResponse.getGroups()) {
                        categories.add(group);
                        categoryCatalogIds.add(catalogResponse.getCatalogId());
                    }
                }
            }
        }
        if (categories.isEmpty()) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.group_listing_empty_text));
        }
        gridView.setAdapter(new BrandMenuGroupGridAdaptor(this, categories));
        showCategories();
    }

    /** A category's (or sub-group's) items, under its title, followed by its sub-groups. */
    @Override
    public void onSuccess(GroupResponse groupResponse) {
        binding.groupListSwipeToRefresh.setRefreshing(false);
        shownGroup = groupResponse;
        List<BrandMenuGroupItemsAdapter.GroupItem> groupItems = new ArrayList<>();
        BrandMenuGroupItemsAdapter.GroupItem header = new BrandMenuGroupItemsAdapter.GroupItem(BrandMenuGroupItemsAdapter.ItemType.TYPE_HEADER);
        header.headerTitle = groupResponse.getDisplayInfo().get(0).getTitle();
        groupItems.add(header);
        if (groupResponse.getItems() != null) {
            for (Item item : groupResponse.getItems()) {
                BrandMenuGroupItemsAdapter.GroupItem groupItem = new BrandMenuGroupItemsAdapter.GroupItem(BrandMenuGroupItemsAdapter.ItemType.TYPE_ITEM);
                groupItem.item = item;
                groupItems.add(groupItem);
            }
        }
        if (groupResponse.getGroups() != null) {
            for (GroupResponse subGroup : groupResponse.getGroups()) {
                BrandMenuGroupItemsAdapter.GroupItem groupItem = new BrandMenuGroupItemsAdapter.GroupItem(BrandMenuGroupItemsAdapter.ItemType.TYPE_SUB_GROUP);
                groupItem.subGroup = subGroup;
                groupItems.add(groupItem);
            }
        }
        binding.groupItemsListRecycleView.setAdapter(new BrandMenuGroupItemsAdapter(this, groupItems, this));
        gridView.setVisibility(View.GONE);
        binding.groupItemsListRecycleView.setVisibility(View.VISIBLE);
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
            SegmentEvents.getInstance().callProductListView(getApplicationContext(), catalogId, header.headerTitle);
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
            HeapEvents.getInstance().callProductListView(catalogId, header.headerTitle);
        }
    }

    @Override
    public void onGroupItemClicked(BrandMenuGroupItemsAdapter.GroupItem groupItem) {
        if (groupItem.itemType == BrandMenuGroupItemsAdapter.ItemType.TYPE_SUB_GROUP) {
            parentGroups.add(shownGroup);
            loadGroup(groupItem.subGroup.getGroupId());
        } else if (groupItem.itemType == BrandMenuGroupItemsAdapter.ItemType.TYPE_ITEM) {
            Intent intent = new Intent(this, CustomizeOrderItemActivity.class);
            intent.putExtra("location.store", store);
            intent.putExtra(CustomizeOrderItemActivity.EXTRA_CATALOG_ID, catalogId);
            intent.putExtra(CustomizeOrderItemActivity.EXTRA_GROUP, shownGroup);
            intent.putExtra(CustomizeOrderItemActivity.EXTRA_ITEM, groupItem.item);
            intent.putExtra("is_menu_browsing", !isOrdering);
            startActivity(intent);
        }
    }

    private void showCategories() {
        shownGroup = null;
        parentGroups.clear();
        gridView.setVisibility(View.VISIBLE);
        binding.groupItemsListRecycleView.setVisibility(View.GONE);
    }

    @Override
    public void onError(DraviviaException exception) {
        binding.groupListSwipeToRefresh.setRefreshing(false);
        if (exception != null && !CommonUtils.isStringEmpty(exception.getErrorDescription())) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription());
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    @Override
    public void onBackPressed() {
        if (!parentGroups.isEmpty()) {
            onSuccess(parentGroups.remove(parentGroups.size() - 1));
        } else if (shownGroup != null) {
            showCategories();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (catalogRetrievalService != null) {
            unbindService(catalogServiceConnection);
        }
        if (groupRetrievalService != null) {
            unbindService(groupServiceConnection);
        }
        super.onDestroy();
    }
}
