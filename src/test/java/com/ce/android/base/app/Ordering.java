package com.ce.android.base.app;

import android.content.Intent;

import com.ce.android.base.app.activity.GroupListingActivity;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.util.OrderManager;
import com.ce.sdk.services.order.CreateOrderService;
import com.ce.sdk.services.order.OrderCreationListener;
import com.dravivia.sdk.data.jackson.order.CreateOrderResponse;
import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.data.jackson.order.OrderStatus;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import device.Device;

/** The ordering screens' tests start here: an order's menu, and the cart with an item in it. */
public final class Ordering {

    private Ordering() {
    }

    /** The seeded user with a new pickup order at Downtown (made as the order method screen makes it), on its menu. */
    public static Device menu() throws Exception {
        Device device = SignedIn.home();
        Store store = null;
        for (JsonNode seeded : device.backend().seed.path("stores")) {
            if (seeded.path("storeId").asText().equals("store-downtown")) {
                store = new ObjectMapper().treeToValue(seeded, Store.class);
            }
        }
        Order order = new Order();
        order.setLocationId(store.getStoreId());
        order.setStatus(OrderStatus.OPEN);
        order.setOrderType("PICKUP");
        order.setRequestedFulfillTime("");
        String[] orderId = new String[1];
        CreateOrderService service = device.bind(CreateOrderService.class);
        service.setOrderCreationListener(new OrderCreationListener() {
            @Override
            public void onOrderCreationSuccess(CreateOrderResponse response) {
                orderId[0] = response.getOrderId();
            }

            @Override
            public void onOrderCreationError(DraviviaException e) {
                throw new IllegalStateException(e.getErrorDescription());
            }
        });
        service.createOrder(order);
        device.pump();
        OrderManager.getOrderManagerInstance().clearInstance();
        OrderManager.getOrderManagerInstance().setOrderID(orderId[0]);
        OrderManager.getOrderManagerInstance().setOrderType(OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP);
        OrderManager.getOrderManagerInstance().setSelectedStore(store);
        OrderManager.getOrderManagerInstance().setRequestedFulFillTime("");
        Intent intent = new Intent(device.current(), GroupListingActivity.class);
        intent.putExtra("intent_extra_store_has_order_capability", true);
        intent.putExtra("intent_extra_store_is_reorder", false);
        intent.putExtra("location.store", store);
        intent.putExtra("came.from.order.method", true);
        device.launch(intent);
        return device;
    }

    /** From the menu: a classic burger as it comes (Cheddar), added and then the cart opened. */
    public static void cartWithBurger(Device device) {
        device.tap("Burgers");
        device.tap("Classic burger");
        device.tap("Add to order");
        device.tap("View cart (1)");
    }
}
