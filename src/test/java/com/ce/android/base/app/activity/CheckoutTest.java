package com.ce.android.base.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ce.android.base.app.SignedIn;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.util.OrderManager;
import com.ce.sdk.services.order.AddOrderItemListener;
import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse;
import com.ce.sdk.services.order.AddOrderItemService;
import com.ce.sdk.services.order.CreateOrderService;
import com.ce.sdk.services.order.OrderCreationListener;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.order.AddOrderItem;
import com.dravivia.sdk.data.jackson.order.AddOrderItemRequest;
import com.dravivia.sdk.data.jackson.order.CreateOrderResponse;
import com.dravivia.sdk.data.jackson.order.ItemType;
import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.data.jackson.order.OrderStatus;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import device.Device;

/** Checkout: from the cart's Checkout through the review and the payment to the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    private Device device;
    private ObjectNode order;

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        SDKContext.getContextInstance().setAccessToken(device.backend().signedIn(SignedIn.EMAIL));
        checkout();
    }

    @After
    public void stop() {
        device.backend().stop();
    }

    /** Until the cart lands: two burgers ordered through the SDK, then the cart's Checkout. */
    private void checkout() throws Exception {
        Store store = new ObjectMapper().treeToValue(device.backend().seed.path("stores").get(0), Store.class);
        Order request = new Order();
        request.setLocationId(store.getStoreId());
        request.setStatus(OrderStatus.OPEN);
        request.setOrderType("PICKUP");
        request.setRequestedFulfillTime("");
        String[] orderId = new String[1];
        CreateOrderService create = device.bind(CreateOrderService.class);
        create.setOrderCreationListener(new OrderCreationListener() {
            public void onOrderCreationSuccess(CreateOrderResponse response) { orderId[0] = response.getOrderId(); }
            public void onOrderCreationError(DraviviaException error) { }
        });
        create.createOrder(request);
        device.pump();
        AddOrderItemRequest item = new AddOrderItemRequest();
        item.setItemType(ItemType.ITEM);
        item.setItemId("downtown-classic");
        item.setGroupId("downtown-burgers");
        item.setQuantity(2);
        item.setOptions(List.<AddOrderItem>of());
        AddOrderItemResponse[] added = new AddOrderItemResponse[1];
        AddOrderItemService add = device.bind(AddOrderItemService.class);
        add.setAddOrderItemListener(new AddOrderItemListener() {
            public void onOrderItemAddSuccess(AddOrderItemResponse response) { added[0] = response; }
            public void onOrderItemAddError(DraviviaException error) { }
        });
        add.addOrderItem(orderId[0], item);
        device.pump();
        OrderManager orders = OrderManager.getOrderManagerInstance();
        orders.setOrderID(orderId[0]);
        orders.setSelectedStore(store);
        orders.setOrderType(OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP);
        orders.setOrderTotal(added[0].getOrderTotal());
        orders.setRequestedFulFillTime("");
        order = device.backend().orders.get(orderId[0]);
        device.launch(new Intent(RuntimeEnvironment.getApplication(), OrderPaymentActivity.class).putExtra("location.store", store));
    }

    @Test
    public void payWithASavedCard() {
        System.out.println(device.screen());
        device.tap("btn_payment_card");
        System.out.println(device.screen());
        assertTrue(device.current() instanceof OrderReviewActivity);
        device.tap("button_layout_checkout");
        System.out.println(device.screen());
        assertTrue(device.current() instanceof OrderConfirmationActivity);
        assertEquals("PAID", order.get("checkStatus").asText());
        assertEquals("1111", order.at("/checks/0/payments/0/last4").asText());
    }

    @Test
    public void payWithANewCard() {
        device.tap("btn_payment_card");
        device.tap("layout_activity_order_review_payment");
        System.out.println(device.screen());
        device.tap("Add a new credit card");
        System.out.println(device.screen());
        device.type("Card number", "4242424242424242");
        device.type("Expiration month (MM)", "11");
        device.type("Expiration year (YYYY)", "2031");
        device.type("Postal code", "78701");
        device.tap("Save card");
        System.out.println(device.screen());
        device.tap("No");
        System.out.println(device.screen());
        assertTrue(device.current() instanceof OrderConfirmationActivity);
        assertEquals("PAID", order.get("checkStatus").asText());
        assertEquals("VISA", order.at("/checks/0/payments/0/cardType").asText());
    }

    @Test
    public void payInStore() {
        device.tap("btn_payment_in_store");
        System.out.println(device.screen());
        device.tap("button_layout_checkout");
        System.out.println(device.screen());
        assertTrue(device.current() instanceof OrderConfirmationActivity);
        assertEquals("UNPAID", order.get("checkStatus").asText());
    }
}
