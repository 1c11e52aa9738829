package com.ce.sdk.services.order;

import com.dravivia.sdk.data.jackson.Address;
import com.dravivia.sdk.data.jackson.order.AddOrderItem;
import com.dravivia.sdk.data.jackson.order.AddOrderItemRequest;
import com.dravivia.sdk.data.jackson.order.CreateOrderResponse;
import com.dravivia.sdk.data.jackson.order.DeliveryInfo;
import com.dravivia.sdk.data.jackson.order.ItemType;
import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.data.jackson.order.OrderStatus;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import device.Device;

/** What the order tests share: listeners that record what they get, and orders made through the services. */
final class OrderTesting {

    /** Near the Downtown store (inside its delivery radius) and far from every store. */
    static final double[] NEAR = {30.27, -97.74};
    static final double[] FAR = {32.78, -96.80};

    private OrderTesting() {
    }

    /** A listener of the type that records each call's argument (or, without one, the method's name). */
    static <T> T listener(Class<T> type, List<Object> got) {
        // Only interfaces can be proxied, so type must be an interface.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // Object's own methods are answered here and not recorded, so the listener can be
            // compared, hashed or printed without adding entries to got.
            if (method.getDeclaringClass() == Object.class) {
                // Equality is by identity; any other Object method (toString) answers with the
                // interface's simple name.
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            // Only the first argument is kept; a callback with no arguments records its own name,
            // so argument-less success and error callbacks stay apart.
            got.add(args == null ? method.getName() : args[0]);
            // Returning null fits listener methods that return void.
            return null;
        }));
    }

    /**
     * Null when no callback has run yet, so a request that never answered shows as null rather
     * than throwing.
     */
    static Object last(List<Object> got) {
        return got.isEmpty() ? null : got.get(got.size() - 1);
    }

    /**
     * at holds latitude at index 0 and longitude at index 1; a shorter array throws.
     */
    static Address address(double[] at) {
        Address address = new Address();
        address.setStreet1("100 Main St");
        address.setLat(at[0]);
        address.setLon(at[1]);
        return address;
    }

    static Order order(String storeId, String orderType, double[] deliverTo) {
        Order order = new Order();
        order.setLocationId(storeId);
        order.setStatus(OrderStatus.OPEN);
        order.setOrderType(orderType);
        order.setRequestedFulfillTime("");
        // With no delivery point the order carries no DeliveryInfo.
        if (deliverTo != null) {
            DeliveryInfo delivery = new DeliveryInfo();
            delivery.setDeliveryAddress(address(deliverTo));
            order.setDelivery(delivery);
        }
        return order;
    }

    /** Creates the order through CreateOrderService; its id, or the error the listener got. */
    static Object create(Device device, Order order) throws Exception {
        // A fresh list per call keeps answers from earlier calls out of the result.
        List<Object> got = new ArrayList<>();
        CreateOrderService service = device.bind(CreateOrderService.class);
        service.setOrderCreationListener(listener(OrderCreationListener.class, got));
        service.createOrder(order);
        device.pump();
        // The id on success; otherwise whatever the listener last got, an error or null.
        return last(got) instanceof CreateOrderResponse ? ((CreateOrderResponse) last(got)).getOrderId() : last(got);
    }

    /** An item with options, each given as "groupId/itemId". */
    static AddOrderItemRequest item(String itemId, String groupId, int quantity, String... options) {
        AddOrderItemRequest request = new AddOrderItemRequest();
        request.setItemType(ItemType.ITEM);
        request.setItemId(itemId);
        request.setGroupId(groupId);
        request.setQuantity(quantity);
        List<AddOrderItem> chosen = new ArrayList<>();
        for (String option : options) {
            AddOrderItem choice = new AddOrderItem();
            // Each option must contain a "/": without one, index 1 throws; any part after a second
            // "/" is ignored.
            choice.setGroupId(option.split("/")[0]);
            choice.setItemId(option.split("/")[1]);
            // Every option has quantity 1, whatever the item's quantity.
            choice.setQuantity(1);
            chosen.add(choice);
        }
        // With no options given this is an empty list, not null.
        request.setOptions(chosen);
        return request;
    }

    /** Two Downtown classic burgers with Swiss cheese and bacon: (8.99 + 0.50 + 1.50) x 2 = 21.98. */
    static AddOrderItemRequest burgers() {
        return item("downtown-classic", "downtown-burgers", 2,
                "downtown-classic-opt-cheese/downtown-classic-swiss", "downtown-classic-opt-extras/downtown-classic-bacon");
    }

    /** Adds the item through AddOrderItemService; what the listener got. */
    static Object add(Device device, String orderId, AddOrderItemRequest item) throws Exception {
        List<Object> got = new ArrayList<>();
        AddOrderItemService service = device.bind(AddOrderItemService.class);
        service.setAddOrderItemListener(listener(AddOrderItemListener.class, got));
        service.addOrderItem(orderId, item);
        device.pump();
        return last(got);
    }

    /** The order as the backend keeps it (for what only a payment would change). */
    static ObjectNode kept(Device device, String orderId) {
        // The backend's own node, so later reads show what the services did to the order.
        return device.backend().orders.get(orderId);
    }

    /** A store of the backend's seed (for what only the store's staff would change). */
    static ObjectNode store(Device device, String storeId) throws Exception {
        // If the seed has no "stores" the loop runs zero times; a store without a storeId never
        // matches.
        for (JsonNode store : device.backend().seed.path("stores")) {
            if (store.path("storeId").asText().equals(storeId)) {
                // The cast assumes each store is a JSON object.
                return (ObjectNode) store;
            }
        }
        // No store with that id.
        return null;
    }

}
