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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.treeview.model.TreeNode;
import com.android.treeview.view.AndroidTreeView;
import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.holders.CustomizeOrderItemHolder;
import com.ce.android.base.app.holders.CustomizeOrderItemHolder.CustomizeOrderItem;
import com.ce.android.base.app.holders.CustomizeOrderItemHolder.CustomizeOrderItemType;
import com.ce.android.base.app.holders.CustomizeOrderItemHolder.CustomizeTreeViewType;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.SegmentEvents;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.number_picker.HorizontalNumberPicker;
import com.ce.sdk.services.item.ItemDetailsListener;
import com.ce.sdk.services.item.ItemDetailsService;
import com.ce.sdk.services.order.AddOrderItemListener;
import com.ce.sdk.services.order.AddOrderItemService;
import com.ce.sdk.services.order.GetOrderItemPriceListener;
import com.ce.sdk.services.stores.OutOfStockListener;
import com.ce.sdk.services.stores.OutOfStockService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.mobilelist.GroupResponse;
import com.dravivia.sdk.data.jackson.mobilelist.Item;
import com.dravivia.sdk.data.jackson.order.AddOrderItem;
import com.dravivia.sdk.data.jackson.order.AddOrderItemRequest;
import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse;
import com.dravivia.sdk.data.jackson.order.ItemType;
import com.dravivia.sdk.data.jackson.order.OrderTotal;
import com.dravivia.sdk.data.jackson.stores.OutOfStockResponse;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.exceptions.DraviviaException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One menu item: its details (ItemDetailsService) with its option groups as a tree of
 * CustomizeOrderItemHolder nodes, its out-of-stock options (OutOfStockService), a quantity, and its
 * price for the current choices (AddOrderItemService.getOrderItemPrice). Add puts it into the order.
 */
public class CustomizeOrderItemActivity extends AppCompatActivity implements ItemDetailsListener, OutOfStockListener,
        GetOrderItemPriceListener, AddOrderItemListener, CustomizeOrderItemHolder.OptionItemSelectedListener {

    public static final String EXTRA_CATALOG_ID = "catalog_id";
    public static final String EXTRA_GROUP = "group_response";
    public static final String EXTRA_ITEM = "item";

    private Store store;
    private String catalogId;
    private GroupResponse group;
    private Item item;
    private boolean isMenuBrowsing;
    /** The item's option groups, as the tree's header nodes hold them. */
    private final List<CustomizeOrderItem> optionGroups = new ArrayList<>();
    private ItemDetailsService itemDetailsService;
    private OutOfStockService outOfStockService;
    private AddOrderItemService addOrderItemService;
    private int connectedServices;

    private TextView priceTextView;
    private HorizontalNumberPicker quantityPicker;
    private ProgressBar progressBar;
    private Button addButton;

    /** One connection a service: each bound service is told apart by its class. */
    private final List<ServiceConnection> serviceConnections = new ArrayList<>();

    private void bind(Class<?> service) {
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Object bound = ((LocalBinder<?>) service).getService();
                if (bound instanceof ItemDetailsService) {
                    itemDetailsService = (ItemDetailsService) bound;
                    itemDetailsService.setItemDetailsListener(CustomizeOrderItemActivity.this);
                } else if (bound instanceof OutOfStockService) {
                    outOfStockService = (OutOfStockService) bound;
                    outOfStockService.setOutOfStockListener(CustomizeOrderItemActivity.this);
                } else {
                    addOrderItemService = (AddOrderItemService) bound;
                    addOrderItemService.setGetOrderItemPriceListener(CustomizeOrderItemActivity.this);
                    addOrderItemService.setAddOrderItemListener(CustomizeOrderItemActivity.this);
                }
                if (++connectedServices == 3) {
                    itemDetailsService.getItemDetails(store.getStoreId(), catalogId, item.getGroupId(), item.getItemId());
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
        setContentView(R.layout.activity_customize_order_item);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        store = getIntent().getParcelableExtra("location.store");
        catalogId = getIntent().getStringExtra(EXTRA_CATALOG_ID);
        group = getIntent().getParcelableExtra(EXTRA_GROUP);
        item = getIntent().getParcelableExtra(EXTRA_ITEM);
        isMenuBrowsing = getIntent().getBooleanExtra("is_menu_browsing", false);
        if (store == null || item == null) {
            finish();
            return;
        }
        setTitle(item.getDisplayInfo().get(0).getTitle());
        TextView titleTextView = findViewById(R.id.customize_item_title);
        TextView descriptionTextView = findViewById(R.id.customize_item_description);
        CommonUtils.setTextViewStyle(this, titleTextView, TextViewUtils.TextViewTypes.ORDER_SCREEN_DETAIL_TITLE);
        CommonUtils.setTextViewStyle(this, descriptionTextView, TextViewUtils.TextViewTypes.LONG_DESCRIPTION);
        titleTextView.setText(item.getDisplayInfo().get(0).getTitle());
        descriptionTextView.setText(item.getDisplayInfo().get(0).getShortDescription());
        priceTextView = findViewById(R.id.customize_item_price);
        CommonUtils.setTextViewStyle(this, priceTextView, TextViewUtils.TextViewTypes.PRICE);
        showPrice(item.getPrice() / 1000.0);
        progressBar = findViewById(R.id.customize_item_progress_bar);
        quantityPicker = findViewById(R.id.customize_item_quantity_picker);
        quantityPicker.setMinValue(1);
        quantityPicker.setValue(1);
        quantityPicker.setListener((picker, newValue) -> requestPrice());
        addButton = findViewById(R.id.customize_item_add_button);
        CommonUtils.setTextViewStyle(this, addButton, TextViewUtils.TextViewTypes.BUTTON);
        addButton.setOnClickListener(v -> addToOrder());
        if (isMenuBrowsing) {
            quantityPicker.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        }
        if (group != null && DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
            SegmentEvents.getInstance().callProductView(getApplicationContext(), group, item);
        }
        if (group != null && DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
            HeapEvents.getInstance().callProductView(group, item);
        }

        if (CommonUtils.isConnectionAvailable(this)) {
            bind(ItemDetailsService.class);
            bind(OutOfStockService.class);
            bind(AddOrderItemService.class);
        } else {
            progressBar.setVisibility(View.GONE);
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    @Override
    public void onItemDetailsSuccess(Item response) {
        if (response != null) {
            item = response;
        }
        try {
            outOfStockService.getOutOfStockItems(store.getStoreId());
        } catch (DraviviaException e) {
            showOptions(Collections.emptySet());
        }
    }

    @Override
    public void onItemDetailsFailed(DraviviaException error) {
        progressBar.setVisibility(View.GONE);
        showError(error);
    }

    @Override
    public void onOutOfStockSuccess(OutOfStockResponse response) {
        List<String> outOfStock = response == null ? null : response.getOutOfStockItemList();
        showOptions(outOfStock == null ? Collections.emptySet() : new HashSet<>(outOfStock));
    }

    @Override
    public void onOutOfStockError(DraviviaException exception) {
        showOptions(Collections.emptySet());
    }

    /** Each option group under a header node: a single choice drawn inline, several choices as checkable rows. */
    private void showOptions(Set<String> outOfStock) {
        progressBar.setVisibility(View.GONE);
        TreeNode root = new TreeNode(null);
        if (item.getOptions() != null) {
            for (GroupResponse option : item.getOptions()) {
                CustomizeOrderItem optionGroup = customizeGroup(option, outOfStock);
                optionGroup.treeViewType = CustomizeTreeViewType.VIEW_TYPE_ROOT;
                optionGroups.add(optionGroup);
                TreeNode header = new TreeNode(optionGroup).setViewHolder(newHolder());
                if (optionGroup.maxItemSelections == 1 && optionGroup.minItemSelections <= 1) {
                    CustomizeOrderItem choices = customizeGroup(option, outOfStock);
                    choices.customizeOrderSubItems = optionGroup.customizeOrderSubItems;
                    header.addChildren(childNodes(Collections.singletonList(choices)));
                } else {
                    header.addChildren(childNodes(optionGroup.customizeOrderSubItems));
                }
                root.addChildren(Collections.singletonList(header));
            }
        }
        LinearLayout optionsLayout = findViewById(R.id.customize_item_options_layout);
        optionsLayout.addView(new AndroidTreeView(this, root).getView());
        requestPrice();
    }

    private CustomizeOrderItemHolder newHolder() {
        return new CustomizeOrderItemHolder(this, 0, this, false, false, false);
    }

    /** Nodes for an option's choices or nested groups, as CustomizeOrderItemHolder builds them for a chosen option. */
    private List<TreeNode> childNodes(List<CustomizeOrderItem> items) {
        List<TreeNode> nodes = new ArrayList<>();
        for (CustomizeOrderItem child : items) {
            TreeNode node = new TreeNode(child).setViewHolder(newHolder());
            if (child.customizeOrderSubItems != null && !child.customizeOrderSubItems.isEmpty()) {
                child.treeViewType = CustomizeTreeViewType.VIEW_TYPE_GROUP;
                if (child.minItemSelections > 1 || child.maxItemSelections != 1) {
                    node.setEnableChildSelection(true);
                    node.addChildren(childNodes(child.customizeOrderSubItems));
                }
            }
            nodes.add(node);
        }
        return nodes;
    }

    private CustomizeOrderItem customizeGroup(GroupResponse option, Set<String> outOfStock) {
        CustomizeOrderItem optionGroup = new CustomizeOrderItem();
        optionGroup.itemType = CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP;
        optionGroup.groupId = option.getGroupId();
        optionGroup.displayInfo = option.getDisplayInfo();
        optionGroup.minItemSelections = option.getMinSelections();
        optionGroup.maxItemSelections = option.getMaxSelections();
        optionGroup.customizeOrderSubItems = new ArrayList<>();
        for (Item choice : option.getItems()) {
            CustomizeOrderItem subItem = new CustomizeOrderItem();
            subItem.itemId = choice.getItemId();
            subItem.groupId = option.getGroupId();
            subItem.displayInfo = choice.getDisplayInfo();
            subItem.price = choice.getPrice();
            subItem.isDefault = choice.isDefault();
            subItem.isOutOfStock = outOfStock.contains(choice.getItemId());
            subItem.minQuantity = choice.getMinQuantity();
            subItem.maxQuantity = choice.getMaxQuantity();
            if (choice.getOptions() != null && !choice.getOptions().isEmpty()) {
                subItem.customizeOrderSubItems = new ArrayList<>();
                for (GroupResponse nested : choice.getOptions()) {
                    subItem.customizeOrderSubItems.add(customizeGroup(nested, outOfStock));
                }
            }
            optionGroup.customizeOrderSubItems.add(subItem);
        }
        return optionGroup;
    }

    @Override
    public void onOptionItemSelected(CustomizeOrderItem parentItem, int optionSelected, boolean isCheckBoxItemSelectedByUser) {
        requestPrice();
    }

    @Override
    public void openNestedOptions(CustomizeOrderItem customizeOrderSubItems) {
        // Nested options open in place in the list view that this screen uses.
    }

    private AddOrderItemRequest orderItemRequest() {
        AddOrderItemRequest request = new AddOrderItemRequest();
        request.setItemType(ItemType.ITEM);
        request.setItemId(item.getItemId());
        request.setGroupId(item.getGroupId());
        request.setCatalogId(catalogId);
        request.setQuantity(quantityPicker.getValue());
        request.setOptions(chosenOptions(optionGroups));
        Map<String, String> additionalAttributes = new HashMap<>();
        additionalAttributes.put("recommendation_status", CommonUtils.getRecommendationStatus(item.getItemId()));
        request.setAdditionalAttributes(additionalAttributes);
        return request;
    }

    private List<AddOrderItem> chosenOptions(List<CustomizeOrderItem> groups) {
        List<AddOrderItem> chosen = new ArrayList<>();
        for (CustomizeOrderItem optionGroup : groups) {
            for (CustomizeOrderItem subItem : optionGroup.customizeOrderSubItems) {
                if (subItem.itemSelected) {
                    AddOrderItem option = new AddOrderItem();
                    option.setItemId(subItem.itemId);
                    option.setGroupId(optionGroup.groupId);
                    option.setQuantity(Math.max(1, subItem.selectedItemCount));
                    option.setOptions(subItem.customizeOrderSubItems == null ? null : chosenOptions(subItem.customizeOrderSubItems));
                    chosen.add(option);
                }
            }
        }
        return chosen;
    }

    /** The first option group, at any depth of the choices made, that has fewer choices than it needs. */
    private CustomizeOrderItem missingChoice(List<CustomizeOrderItem> groups) {
        for (CustomizeOrderItem optionGroup : groups) {
            int selected = 0;
            for (CustomizeOrderItem subItem : optionGroup.customizeOrderSubItems) {
                if (subItem.itemSelected) {
                    selected++;
                    CustomizeOrderItem nested = subItem.customizeOrderSubItems == null ? null : missingChoice(subItem.customizeOrderSubItems);
                    if (nested != null) {
                        return nested;
                    }
                }
            }
            if (selected < optionGroup.minItemSelections) {
                return optionGroup;
            }
        }
        return null;
    }

    private void requestPrice() {
        if (addOrderItemService == null || isMenuBrowsing) {
            return;
        }
        try {
            addOrderItemService.getOrderItemPrice(OrderManager.getOrderManagerInstance().getOrderID(), orderItemRequest());
        } catch (DraviviaException e) {
            showError(e);
        }
    }

    @Override
    public void onGetOrderItemPriceSuccess(OrderTotal orderTotal) {
        showPrice(orderTotal.getDisplayTotal());
    }

    @Override
    public void onGetOrderItemPriceError(DraviviaException e) {
        showError(e);
    }

    private void showPrice(double price) {
        priceTextView.setText("$" + CommonUtils.getLocale("#0.00").format(price));
    }

    private void addToOrder() {
        if (addOrderItemService == null) {
            return;
        }
        CustomizeOrderItem missing = missingChoice(optionGroups);
        if (missing != null) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    getString(R.string.required_option_message, missing.displayInfo.get(0).getTitle()));
            return;
        }
        try {
            addButton.setEnabled(false);
            addOrderItemService.addOrderItem(OrderManager.getOrderManagerInstance().getOrderID(), orderItemRequest());
        } catch (DraviviaException e) {
            addButton.setEnabled(true);
            showError(e);
        }
    }

    @Override
    public void onOrderItemAddSuccess(AddOrderItemResponse addOrderItemResponse) {
        OrderManager orderManager = OrderManager.getOrderManagerInstance();
        orderManager.setOrderItems(addOrderItemResponse.getOrderItems());
        orderManager.setOrderTotal(addOrderItemResponse.getOrderTotal());
        orderManager.setItemsCountDetails(addOrderItemResponse.getItemsCountDetails());
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
            SegmentEvents.getInstance().callProductAdd(getApplicationContext(), item.getItemId(), addOrderItemResponse);
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
            HeapEvents.getInstance().callProductAdd(item.getItemId(), addOrderItemResponse);
        }
        finish();
    }

    @Override
    public void onOrderItemAddError(DraviviaException draviviaException) {
        addButton.setEnabled(true);
        showError(draviviaException);
    }

    private void showError(DraviviaException exception) {
        CommonUtils.displayErrorDialog(getSupportFragmentManager(), exception);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onDestroy() {
        for (ServiceConnection serviceConnection : serviceConnections) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }
}
