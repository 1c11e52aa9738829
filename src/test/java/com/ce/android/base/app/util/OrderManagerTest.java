package com.ce.android.base.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dravivia.sdk.data.jackson.order.OrderItem;
import com.dravivia.sdk.data.jackson.order.OrderTotal;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OrderManagerTest {

    private final ObjectMapper json = new ObjectMapper();

    @Test
    public void totalsComeFromTheOrdersItemsAndTotal() throws Exception {
        // The manager is a shared singleton. Clearing it and fetching it again drops state left by
        // other tests.
        OrderManager orderManager = OrderManager.getOrderManagerInstance();
        orderManager.clearInstance();
        orderManager = OrderManager.getOrderManagerInstance();
        orderManager.setOrderItems(Arrays.asList(
                json.readValue("{\"quantity\":2,\"itemDiscounts\":[{\"description\":\"Two for one\"}]}", OrderItem.class),
                json.readValue("{\"quantity\":1}", OrderItem.class)));
        // The total is kept as an integer amount and only divided for display.
        orderManager.setOrderTotal(json.readValue("{\"total\":12340}", OrderTotal.class));

        // The count sums the quantities, 2 + 1 = 3, not the number of items.
        assertEquals(3, orderManager.getTotalItemCount());
        assertEquals(12340, orderManager.getTotalAmount());
        // The display total is the stored total divided by 100, so 12340 shows as 12.34.
        assertEquals(12.34, orderManager.getDisplayTotalAmount(), 0.0001);
        // Order discounts are gathered from the items' itemDiscounts.
        assertEquals("Two for one", orderManager.getOrderDiscounts().get(0).getDescription());
    }

    @Test
    public void aNewOrderKeepsOnlyTheDeliveryAddress() {
        OrderManager orderManager = OrderManager.getOrderManagerInstance();
        orderManager.setOrderID("order-1");
        orderManager.setTipPercentage(15);
        orderManager.setAddressAlias("Home");
        // The order id and tip are reset here, while the delivery address survives to the next
        // order.
        orderManager.clearInstance();

        orderManager = OrderManager.getOrderManagerInstance();
        assertFalse(orderManager.hasOrderID());
        assertEquals(-1, orderManager.getTipPercentage());
        assertEquals("Home", orderManager.getAddressAlias());
        // Only clearDeliveryData drops the address.
        orderManager.clearDeliveryData();
        assertEquals(null, orderManager.getAddressAlias());
    }
}
