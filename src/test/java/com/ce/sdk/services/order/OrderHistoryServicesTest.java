package com.ce.sdk.services.order;

import static com.ce.sdk.services.order.OrderTesting.add;
import static com.ce.sdk.services.order.OrderTesting.burgers;
import static com.ce.sdk.services.order.OrderTesting.create;
import static com.ce.sdk.services.order.OrderTesting.kept;
import static com.ce.sdk.services.order.OrderTesting.last;
import static com.ce.sdk.services.order.OrderTesting.listener;
import static com.ce.sdk.services.order.OrderTesting.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.Paging;
import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.data.jackson.order.OrderHistoryResponse;
import com.dravivia.sdk.data.jackson.order.OrderTransactionResponse;
import com.dravivia.sdk.data.jackson.order.PaymentCheck;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import device.Device;

/** After the order: the signed-in user's order history and transactions, and telling the store "I'm here". */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryServicesTest {

    private Device device;
    private final List<Object> got = new ArrayList<>();
    private String first;
    private String second;

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        // Bob's order is made first under his own token. Ann's history showing only her two orders
        // proves the history is per user.
        SDKContext.getContextInstance().setAccessToken(device.backend().signedIn("bob@example.com"));
        create(device, order("store-downtown", "PICKUP", null));
        SDKContext.getContextInstance().setAccessToken(device.backend().signedIn("ann@example.com"));
        // first is created before second, so newest-first puts second at index 0.
        first = (String) create(device, order("store-downtown", "PICKUP", null));
        // Only first has items: two burgers, subtotal 21980.
        add(device, first, burgers());
        second = (String) create(device, order("store-northloop", "PICKUP", null));
    }

    @After
    public void stop() {
        device.backend().stop();
    }

    private Object history(boolean imHere) throws DraviviaException {
        OrderHistoryService service = device.bind(OrderHistoryService.class);
        service.setOrderHistoryListener(listener(OrderHistoryListener.class, got));
        // With the flag true, only orders that can still be marked arrived are listed. After
        // marking, the list is empty.
        service.getOrderHistory(null, imHere);
        device.pump();
        return last(got);
    }

    private String imHere(String orderId) throws DraviviaException {
        List<String> messages = new ArrayList<>();
        // Each call gives one message to the callback; the first one is the answer.
        device.bind(ImHereService.class).markImHere("ann", orderId, messages::add);
        device.pump();
        return messages.get(0);
    }

    @Test
    public void historyListsTheUsersOrdersNewestFirst() throws Exception {
        List<Order> orders = ((OrderHistoryResponse) history(false)).getOrders();
        assertEquals(2, orders.size());
        assertEquals(second, orders.get(0).getOrderId());
        assertEquals(first, orders.get(1).getOrderId());
    }

    @Test
    public void historyForHomeListsTheSameOrders() throws Exception {
        List<Object> notAsked = new ArrayList<>();
        // Gives the plain history service its own list, to show the home service does not answer
        // through it.
        device.bind(OrderHistoryService.class).setOrderHistoryListener(listener(OrderHistoryListener.class, notAsked));
        OrderHistoryForHomeService service = device.bind(OrderHistoryForHomeService.class);
        service.setOrderHistoryForHomeListener(listener(OrderHistoryForHomeListener.class, got));
        service.getOrderForHomeHistory(null, false);
        device.pump();
        assertEquals(2, ((OrderHistoryResponse) last(got)).getOrders().size());
        assertTrue("only the home's service answers", notAsked.isEmpty());
    }

    @Test
    public void paidOrdersAreTheTransactions() throws Exception {
        // Marks the order paid straight in the backend's record. second stays unpaid, so it is
        // neither a transaction nor arrivable.
        kept(device, first).put("checkStatus", "PAID");
        Paging paging = new Paging();
        // A count of 100 is above the number of orders, so paging cannot cut the list.
        paging.setCount(100);
        OrderTransactionsService service = device.bind(OrderTransactionsService.class);
        service.setOrderTransactionListener(listener(OrderTransactionListener.class, got));
        service.getOrderTransactions(paging);
        device.pump();
        OrderTransactionResponse response = (OrderTransactionResponse) last(got);
        assertEquals(1, response.getTransactions().size());
        PaymentCheck check = response.getTransactions().get(0).getChecks().get(0);
        assertEquals("PAID", check.getCheckStatus());
        // Amounts are in thousandths: two burgers at 10.99 each give 21.98, which is 21980.
        assertEquals(21980, check.getTotal().getSubTotal());
    }

    @Test
    public void arrivalIsToldOnceForAPaidPickupOrder() throws Exception {
        kept(device, first).put("checkStatus", "PAID");
        assertEquals(1, ((OrderHistoryResponse) history(true)).getOrders().size());
        assertTrue(imHere(first).startsWith("Thanks!"));
        // A second arrival gets a different message, not an error.
        assertEquals("The store already knows you're here.", imHere(first));
        assertTrue(((OrderHistoryResponse) history(true)).getOrders().isEmpty());
    }

    @Test
    public void errors() throws Exception {
        // second was never marked paid, so it is refused.
        assertEquals("Only placed pickup orders can be marked as arrived.", imHere(second));
        SDKContext.getContextInstance().setAccessToken(null);
        assertEquals("UNAUTHORIZED", ((DraviviaException) history(false)).getErrorMessage());
    }
}
