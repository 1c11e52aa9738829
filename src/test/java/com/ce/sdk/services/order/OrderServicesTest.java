package com.ce.sdk.services.order;

import static com.ce.sdk.services.order.OrderTesting.add;
import static com.ce.sdk.services.order.OrderTesting.burgers;
import static com.ce.sdk.services.order.OrderTesting.create;
import static com.ce.sdk.services.order.OrderTesting.item;
import static com.ce.sdk.services.order.OrderTesting.last;
import static com.ce.sdk.services.order.OrderTesting.listener;
import static com.ce.sdk.services.order.OrderTesting.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse;
import com.dravivia.sdk.data.jackson.order.DeleteOrderItemResponse;
import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.data.jackson.order.OrderTotal;
import com.dravivia.sdk.data.jackson.order.OrderUpdateItem;
import com.dravivia.sdk.data.jackson.order.OrderUpdateItemResponse;
import com.dravivia.sdk.data.jackson.order.OrderUpdateRequest;
import com.dravivia.sdk.data.jackson.order.UpdateOrderItemsRequest;
import com.dravivia.sdk.data.jackson.order.easyOrder.PreConfigOrderRequest;
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.Device;

/** Creating an order and keeping it: its items, prices, totals, changes, copies and easy orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderServicesTest {

    private Device device;
    private final List<Object> got = new ArrayList<>();
    private String orderId;

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        SDKContext.getContextInstance().setAccessToken(device.backend().signedIn("ann@example.com"));
        orderId = (String) create(device, order("store-downtown", "PICKUP", null));
    }

    @After
    public void stop() {
        device.backend().stop();
    }

    private Order view(String id) throws DraviviaException {
        ViewOrderService service = device.bind(ViewOrderService.class);
        service.setOrderViewListener(listener(OrderViewListener.class, got));
        service.viewOrder(id);
        device.pump();
        // Returns null when the answer is an error, leaving the error in got for the caller to
        // read.
        return last(got) instanceof Order ? (Order) last(got) : null;
    }

    @Test
    public void createdOrderIsKeptForTheSignedInUser() throws Exception {
        Order order = view(orderId);
        assertEquals("Downtown", order.getLocationName());
        assertEquals("ann@example.com", order.getCustomer().getEmail());
        // The order carries the store's zone, the same one the availability tests use for dates.
        assertEquals("America/Chicago", order.getTxZoneId());
        assertTrue(order.getOrderItems().isEmpty());
    }

    @Test
    public void addedItemIsPricedWithItsOptions() throws Exception {
        AddOrderItemService service = device.bind(AddOrderItemService.class);
        service.setGetOrderItemPriceListener(listener(GetOrderItemPriceListener.class, got));
        service.getOrderItemPrice(orderId, burgers());
        // Advances the main looper two seconds before pumping, so delayed main-thread work runs
        // before the price answer is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        device.pump();
        // Pricing leaves the order unchanged: the add below still gives subtotal 21980, not twice
        // that.
        assertEquals(21980, ((OrderTotal) last(got)).getTotal());

        AddOrderItemResponse added = (AddOrderItemResponse) add(device, orderId, burgers());
        // Per burger: 8.99 + 0.50 + 1.50 = 10.99, which is 10990. Two of them make 21980.
        assertEquals(10990, added.getOrderItems().get(0).getUnitPrice());
        assertEquals(2, added.getOrderItems().get(0).getOptions().size());
        assertEquals(21980, added.getOrderTotal().getSubtotal());
    }

    @Test
    public void itemsAreReplacedAndDeleted() throws Exception {
        UpdateOrderItemsRequest request = new UpdateOrderItemsRequest();
        // Burgers at 21980 plus one soda at 2190 give the subtotal checked below.
        request.setOrderItems(Arrays.asList(burgers(), item("downtown-soda", "downtown-drinks", 1)));
        UpdateOrderItemsService update = device.bind(UpdateOrderItemsService.class);
        update.setUpdateOrderItemsListener(listener(UpdateOrderItemsListener.class, got));
        update.updateOrderItems(orderId, request);
        device.pump();
        OrderUpdateItemResponse updated = (OrderUpdateItemResponse) last(got);
        assertEquals(21980 + 2190, updated.getOrderTotal().getSubtotal());

        DeleteOrderItemService delete = device.bind(DeleteOrderItemService.class);
        delete.setDeleteOrderItemListener(listener(DeleteOrderItemListener.class, got));
        // Deletes the burgers line by its order item id, leaving only the soda (2190).
        delete.deleteOrderItem(orderId, updated.getOrderItems().get(0).getOrderItemId());
        device.pump();
        DeleteOrderItemResponse left = (DeleteOrderItemResponse) last(got);
        assertEquals("downtown-soda", left.getOrderItems().get(0).getItemId());
        assertEquals(2190, left.getOrderTotal().getSubtotal());
    }

    @Test
    public void deletedOrderIsGone() throws Exception {
        DeleteOrderService service = device.bind(DeleteOrderService.class);
        service.setDeleteOrderListener(listener(DeleteOrderListener.class, got));
        service.deleteOrder(orderId);
        device.pump();
        assertEquals("onOrderDeletionSuccess", last(got));
        // view returns null for an error, so the error is read from got directly.
        view(orderId);
        assertEquals("ORDER_NOT_FOUND", ((DraviviaException) last(got)).getErrorMessage());
    }

    @Test
    public void orderIsSwitchedToDeliveryAndItsTotalRead() throws Exception {
        add(device, orderId, burgers());
        OrderUpdateRequest request = new OrderUpdateRequest();
        // Each change is a REPLACE on a path with a string value. deliveryInfo is a JSON text, and
        // gratuity 3000 is 3.00 in thousandths.
        request.setOrderUpdateItems(Arrays.asList(change("orderType", "DELIVERY"),
                change("deliveryInfo", "{\"deliveryAddress\": {\"street1\": \"100 Main St\", \"lat\": 30.27, \"lon\": -97.74}}"),
                change("gratuity", "3000")));
        OrderUpdateService update = device.bind(OrderUpdateService.class);
        update.setOrderUpdateListener(listener(OrderUpdateListener.class, got));
        update.updateOrder(request, orderId);
        device.pump();
        assertEquals("onOrderUpdateSuccess", last(got));
        assertEquals("DELIVERY", view(orderId).getOrderType());

        // Tax is 8.25% of 21980 = 1813.35, so 1810.
        OrderTotalService total = device.bind(OrderTotalService.class);
        total.setOrderTotalListener(listener(OrderTotalListener.class, got));
        total.getOrderTotal(orderId);
        device.pump();
        // 21.98 + 8.25% tax (1.81) + 3.00 tip
        assertEquals(21980 + 1810 + 3000, ((OrderTotal) last(got)).getTotal());
    }

    private static OrderUpdateItem change(String path, String value) {
        OrderUpdateItem item = new OrderUpdateItem();
        item.setOp("REPLACE");
        item.setPath(path);
        item.setValue(value);
        return item;
    }

    @Test
    public void copiedOrderHasTheSameItemsUnderANewId() throws Exception {
        add(device, orderId, burgers());
        CopyOrderService service = device.bind(CopyOrderService.class);
        service.setCopyOrderListener(listener(CopyOrderListener.class, got));
        service.copyOrder(orderId);
        device.pump();
        Order copy = (Order) last(got);
        assertNotEquals(orderId, copy.getOrderId());
        // The copy keeps the items, so it has the same subtotal 21980 under a new id.
        assertEquals(21980, copy.getOrderTotal().getSubtotal());
    }

    @Test
    public void easyOrderCodeGivesItsPreset() throws Exception {
        PreConfigOrderRequest request = new PreConfigOrderRequest();
        request.setCode("lunch42");
        EasyOrderService service = device.bind(EasyOrderService.class);
        service.setEasyOrderListener(listener(EasyOrderListener.class, got));
        service.retrieveEasyOrder(request);
        device.pump();
        assertEquals("preset-office-lunch", ((PresetOrderConfig) last(got)).getPresetOrderConfigId());
    }

    @Test
    public void errors() throws Exception {
        // With no listener set, viewOrder throws at once instead of answering.
        assertThrows(DraviviaException.class, () -> device.bind(ViewOrderService.class).viewOrder(orderId));

        // An item from the wrong category, or an option path the item lacks, answers NOT_FOUND.
        assertEquals("NOT_FOUND", ((DraviviaException) add(device, orderId, item("downtown-chocolate", "downtown-shakes", 1))).getErrorMessage());
        assertEquals("NOT_FOUND", ((DraviviaException) add(device, orderId, item("downtown-classic", "downtown-burgers", 1,
                "downtown-classic-opt-cheese/downtown-classic-bacon"))).getErrorMessage());

        Order past = order("store-downtown", "PICKUP", null);
        // A requested fulfil time in the past fails with ORDER_PREPARATION_ERROR.
        past.setRequestedFulfillTime("2020-01-06T12:00:00");
        assertEquals("ORDER_PREPARATION_ERROR", ((DraviviaException) create(device, past)).getErrorMessage());
        Order preset = order("store-northloop", "PICKUP", null);
        // The preset is rejected for store-northloop.
        preset.setPresetOrderId("preset-office-lunch");
        assertEquals("PRESETORDER_CONFIG_MISMATCH", ((DraviviaException) create(device, preset)).getErrorMessage());
        assertEquals("OUTSIDE_DELIVERY_RADIUS", ((DraviviaException) create(device,
                order("store-downtown", "DELIVERY", OrderTesting.FAR))).getErrorMessage());

        // Switches to bob. Copying ann's order then answers 404 through the listener.
        SDKContext.getContextInstance().setAccessToken(device.backend().signedIn("bob@example.com"));
        CopyOrderService copy = device.bind(CopyOrderService.class);
        copy.setCopyOrderListener(listener(CopyOrderListener.class, got));
        copy.copyOrder(orderId);
        device.pump();
        assertEquals(404, ((DraviviaException) last(got)).getStatusCode());
    }
}
