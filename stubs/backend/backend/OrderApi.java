package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The backend stand-in's order, availability, order-offer and order-history endpoints.
 * Orders live in Backend.orders as the Order JSON the SDK reads: their lines are priced from the
 * store's catalog (item and option prices, quantities), and orderTotal (thousandths) takes off the
 * applied offers' discounts, adds the store's tax (seed "orderTax") and the tip (gratuity). A
 * signed-in user's order belongs to that user (customer.customerId); PaymentApi pays it
 * (checkStatus "PAID"), and paid orders are the user's transactions. Availability follows the
 * store's order hours, processing time and slot interval in its time zone, and for delivery its
 * deliveryRadius (meters).
 */
final class OrderApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String OPEN = "OPEN";

    private final Backend backend;
    private final AtomicInteger orderNumbers = new AtomicInteger(1000);

    OrderApi(Backend backend) {
        this.backend = backend;
        String api = Backend.API;
        backend.post(api + "/orders", this::create);
        backend.get(api + "/orders", this::history);
        backend.get(api + "/orders/([^/]+)", call -> backend.ok(shown(order(call))));
        backend.patch(api + "/orders/([^/]+)", this::update);
        backend.delete(api + "/orders/([^/]+)", call -> {
            backend.orders.remove(openOrder(call).get("orderId").asText());
            return backend.ok(backend.json.getNodeFactory().booleanNode(true));
        });
        backend.get(api + "/orders/([^/]+)/total", call -> backend.ok(order(call).get("orderTotal")));
        backend.post(api + "/orders/([^/]+)/orderitems", call -> {
            ObjectNode order = openOrder(call);
            ObjectNode line = line(order, call.body);
            ArrayNode lines = (ArrayNode) order.get("orderItems");
            int at = indexOf(lines, call.body.path("orderItemId").asText());
            if (at < 0) {
                lines.add(line);
            } else {
                lines.set(at, line.put("orderItemId", call.body.get("orderItemId").asText()));
            }
            return backend.ok(items(retotal(order)));
        });
        backend.post(api + "/orders/([^/]+)/orderitems/price", call -> {
            ObjectNode total = (ObjectNode) line(order(call), call.body).get("itemTotal");
            return backend.ok(total);
        });
        backend.delete(api + "/orders/([^/]+)/orderitems/([^/]+)", call -> {
            ObjectNode order = openOrder(call);
            int at = indexOf((ArrayNode) order.get("orderItems"), call.path.group(2));
            if (at < 0) {
                throw refused(404, "NOT_FOUND", "This item is not in the order.");
            }
            ((ArrayNode) order.get("orderItems")).remove(at);
            return backend.ok(items(retotal(order)));
        });
        backend.put(api + "/orders/([^/]+)/updateorderitems", call -> {
            ObjectNode order = openOrder(call);
            ArrayNode lines = backend.json.createArrayNode();
            for (JsonNode request : call.body.path("orderItems")) {
                lines.add(line(order, request));
            }
            order.set("orderItems", lines);
            return backend.ok(items(retotal(order)));
        });
        backend.post(api + "/orders/([^/]+)/copy", this::copy);
        backend.put(api + "/orders/([^/]+)/imhere", this::imHere);
        backend.post(api + "/orders/([^/]+)/applydiscount", this::applyDiscount);
        backend.post(api + "/orders/([^/]+)/removediscount", call -> {
            backend.account(call);
            ObjectNode order = openOrder(call);
            ArrayNode discounts = (ArrayNode) order.get("orderDiscounts");
            int at = indexOf(discounts, call.body.path("offerId").asText());
            if (at < 0) {
                throw refused(404, "NOT_FOUND", "This offer is not applied to the order.");
            }
            discounts.remove(at);
            return backend.ok(backend.json.createObjectNode().set("orderTotal", retotal(order).get("orderTotal")));
        });
        backend.post(api + "/orderoffers", this::offers);
        backend.post(api + "/orderoffers/applynextvisitoffers", call -> {
            backend.nextVisitOffers.put(backend.account(call), offer(call.body.path("offerId").asText()).get("offerId").asText());
            return backend.ok(backend.json.createObjectNode());
        });
        backend.get(api + "/orderoffers/disablenextvisitoffers", call -> {
            if (backend.nextVisitOffers.remove(backend.account(call)) == null) {
                throw refused(404, "NOT_FOUND", "No offer is saved for your next visit.");
            }
            return backend.ok(backend.json.createObjectNode());
        });
        backend.get(api + "/transactions", this::transactions);
        backend.post(api + "/presetorderconfigs", call -> {
            backend.account(call);
            for (JsonNode preset : backend.seed.path("presetOrderConfigs")) {
                if (preset.path("code").asText().equalsIgnoreCase(call.body.path("code").asText())) {
                    return backend.ok(preset);
                }
            }
            throw refused(404, "NOT_FOUND", "No easy order has this code.");
        });
        backend.post(api + "/locations/([^/]+)/orderavailability", this::availability);
        backend.post(api + "/locations/([^/]+)/orderavailability/asap", this::asap);
        for (JsonNode seeded : backend.seed.path("inStoreOrders")) {
            try {
                inStoreOrder(seeded);
            } catch (Backend.Refused e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A seeded order placed and paid at a store's till for one of the seeded users, priced as the app's orders are. */
    private void inStoreOrder(JsonNode seeded) throws Backend.Refused {
        Backend.Call call = new Backend.Call();
        call.body = seeded;
        call.token = backend.signedIn(seeded.path("email").asText());
        ObjectNode order = backend.orders.get(create(call).body.get("orderId").asText());
        for (JsonNode item : seeded.path("orderItems")) {
            ((ArrayNode) order.get("orderItems")).add(line(order, item));
        }
        retotal(order).put("orderSource", "In Store").put("checkStatus", "PAID");
    }

    // Orders

    private Backend.Answer create(Backend.Call call) throws Backend.Refused {
        JsonNode request = call.body;
        JsonNode store = store(request.path("locationId").asText());
        ObjectNode order = backend.json.createObjectNode();
        order.put("orderId", UUID.randomUUID().toString());
        order.set("clientId", request.get("clientId"));
        order.put("locationId", store.get("storeId").asText());
        order.put("locationName", store.path("title").asText());
        order.set("orderType", request.get("orderType"));
        order.put("orderSource", "API");
        order.put("orderNumber", String.valueOf(orderNumbers.incrementAndGet()));
        order.put("orderOpenDate", LocalDateTime.now(ZoneOffset.UTC).format(TIME));
        order.put("txZoneId", store.path("timeZone").asText());
        order.put("status", OPEN);
        order.put("checkStatus", OPEN);
        order.set("customer", call.token == null ? request.get("customer") : backend.customer(backend.account(call)));
        order.set("delivery", request.get("delivery"));
        order.set("orderNote", request.get("orderNote"));
        order.set("presetOrderId", request.get("presetOrderId"));
        order.put("restrictedOrder", request.path("restrictedOrder").asBoolean());
        order.putArray("orderItems");
        order.putArray("orderDiscounts");
        order.putArray("checks");
        order.putObject("orderTotal");
        if (request.hasNonNull("presetOrderId")) {
            JsonNode preset = preset(request.get("presetOrderId").asText());
            if (preset == null || !preset.path("locationId").asText().equals(store.get("storeId").asText())
                    || !preset.path("orderType").asText().equals(request.path("orderType").asText())) {
                throw refused(400, "PRESETORDER_CONFIG_MISMATCH", "This easy order can't be placed with these order settings.");
            }
        }
        fulfill(order, store, request.path("requestedFulfillTime").asText(""));
        backend.orders.put(order.get("orderId").asText(), retotal(order));
        return backend.ok(backend.json.createObjectNode().put("orderId", order.get("orderId").asText()));
    }

    /**
     * Applies REPLACE operations (fulfillTime, orderType, deliveryInfo, orderNote, gratuity) as one
     * change; success is told by the dravivia-code header, which is what OrderUpdateIntentService reads.
     */
    private Backend.Answer update(Backend.Call call) throws Backend.Refused {
        ObjectNode order = openOrder(call);
        ObjectNode changed = order.deepCopy();
        String fulfillTime = changed.path("requestedFulfillTime").asText("");
        for (JsonNode operation : call.body) {
            String value = operation.path("value").asText("");
            if (!"REPLACE".equalsIgnoreCase(operation.path("op").asText())) {
                throw refused(400, "BAD_REQUEST", "Only REPLACE operations are supported.");
            }
            switch (operation.path("path").asText()) {
                case "fulfillTime":
                    fulfillTime = value;
                    break;
                case "orderType":
                    changed.put("orderType", value);
                    break;
                case "deliveryInfo":
                    try {
                        changed.set("delivery", backend.json.readTree(value));
                    } catch (Exception e) {
                        throw refused(400, "BAD_REQUEST", "deliveryInfo must be JSON.");
                    }
                    break;
                case "orderNote":
                    changed.put("orderNote", value);
                    break;
                case "gratuity":
                    try {
                        ((ObjectNode) changed.get("orderTotal")).put("gratuity", Math.max(0, Integer.parseInt(value)));
                    } catch (NumberFormatException e) {
                        throw refused(400, "BAD_REQUEST", "gratuity must be a whole number of thousandths.");
                    }
                    break;
                default:
                    throw refused(400, "BAD_REQUEST", "This order field can't be changed: " + operation.path("path").asText());
            }
        }
        if ("PICKUP".equals(changed.path("orderType").asText())) {
            changed.remove("delivery");
        }
        fulfill(changed, store(changed.get("locationId").asText()), fulfillTime);
        order.removeAll();
        order.setAll(retotal(changed));
        Backend.Answer answer = backend.ok(shown(order));
        answer.headers.put("dravivia-code", "SUCCESS");
        return answer;
    }

    /**
     * Checks that the store takes the order's type (for delivery, at its address) at the requested
     * time (store-local "yyyy-MM-dd'T'HH:mm:ss"; empty for as soon as possible), and sets the times.
     */
    private void fulfill(ObjectNode order, JsonNode store, String requested) throws Backend.Refused {
        String type = order.path("orderType").asText();
        if (!type.equals("PICKUP") && !type.equals("DELIVERY")) {
            throw refused(400, "BAD_REQUEST", "The order type must be PICKUP or DELIVERY.");
        }
        String prefix = type.toLowerCase();
        if (store.path("storeClose").asBoolean() || !store.path(prefix + "OrdersAccepted").asBoolean()) {
            throw refused(400, "ORDER_TYPE_NOT_AVAILABLE", "This store doesn't take " + prefix + " orders now.");
        }
        if (type.equals("DELIVERY") && !delivers(store, order.path("delivery").path("deliveryAddress"))) {
            throw refused(400, "OUTSIDE_DELIVERY_RADIUS", "This address is outside the store's delivery area.");
        }
        order.put("displayImHereButton", type.equals("PICKUP"));
        order.put("requestedFulfillTime", requested);
        order.putNull("orderFulfillTime");
        if (requested.isEmpty()) {
            return;
        }
        ZoneId zone = ZoneId.of(store.path("timeZone").asText());
        try {
            ZonedDateTime time = LocalDateTime.parse(requested, TIME).atZone(zone);
            if (time.isBefore(ready(store, prefix)) || !open(store, prefix, time)) {
                throw refused(400, "ORDER_PREPARATION_ERROR", "The store can't have your order ready at that time. Please choose another time.");
            }
            order.put("orderFulfillTime", time.withZoneSameInstant(ZoneOffset.UTC).format(TIME));
        } catch (DateTimeParseException e) {
            throw refused(400, "ORDER_PREPARATION_ERROR", "The requested time is not a valid time.");
        }
    }

    private Backend.Answer copy(Backend.Call call) throws Backend.Refused {
        ObjectNode source = ownOrder(call);
        ObjectNode order = source.deepCopy();
        order.put("orderId", UUID.randomUUID().toString());
        order.put("orderNumber", String.valueOf(orderNumbers.incrementAndGet()));
        order.put("orderOpenDate", LocalDateTime.now(ZoneOffset.UTC).format(TIME));
        order.put("checkStatus", OPEN);
        order.put("orderSource", "API");
        order.put("requestedFulfillTime", "");
        order.putNull("orderFulfillTime");
        order.put("displayImHereButton", "PICKUP".equals(order.path("orderType").asText()));
        order.putArray("orderDiscounts");
        order.putArray("checks");
        ((ObjectNode) order.get("orderTotal")).put("gratuity", 0);
        ArrayNode lines = order.putArray("orderItems");
        for (JsonNode line : source.get("orderItems")) {
            lines.add(line(order, request(line)));
        }
        backend.orders.put(order.get("orderId").asText(), retotal(order));
        return backend.ok(shown(order));
    }

    /** The add-item request that orders the same as a line of an order. */
    private ObjectNode request(JsonNode line) {
        ObjectNode request = backend.json.createObjectNode();
        request.set("itemId", line.get("itemId"));
        request.set("groupId", line.path("group").get("groupId"));
        request.set("quantity", line.get("quantity"));
        request.set("itemInstructions", line.get("itemInstructions"));
        ArrayNode options = request.putArray("options");
        for (JsonNode option : line.path("options")) {
            options.add(request(option));
        }
        return request;
    }

    private Backend.Answer imHere(Backend.Call call) throws Backend.Refused {
        ObjectNode order = ownOrder(call);
        if (!"PICKUP".equals(order.path("orderType").asText()) || OPEN.equals(order.path("checkStatus").asText())) {
            throw refused(400, "BAD_REQUEST", "Only placed pickup orders can be marked as arrived.");
        }
        if (!order.path("displayImHereButton").asBoolean()) {
            throw refused(409, "ALREADY_MARKED", "The store already knows you're here.");
        }
        order.put("displayImHereButton", false);
        return backend.ok(backend.json.createObjectNode()
                .put("message", "Thanks! The store knows you're here and will bring your order out."));
    }

    /** The signed-in user's orders placed through the app, newest first, a page of them; with imHere only those that can be marked as arrived. */
    private Backend.Answer history(Backend.Call call) throws Backend.Refused {
        boolean imHere = "true".equals(call.query("imHere"));
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode order : ownOrders(backend.account(call))) {
            ObjectNode shown = shown(order);
            if ("API".equals(order.path("orderSource").asText()) && (!imHere || shown.get("displayImHereButton").asBoolean())) {
                found.add(shown);
            }
        }
        ObjectNode answer = backend.json.createObjectNode();
        page(call, found, answer.putArray("orders"), answer);
        return backend.ok(answer);
    }

    /** The signed-in user's paid orders as transactions with one check each, newest first, a page of them. */
    private Backend.Answer transactions(Backend.Call call) throws Backend.Refused {
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode order : ownOrders(backend.account(call))) {
            if (!OPEN.equals(order.path("checkStatus").asText())) {
                found.add(transaction(order));
            }
        }
        ObjectNode answer = backend.json.createObjectNode();
        page(call, found, answer.putArray("transactions"), answer);
        return backend.ok(answer);
    }

    private ObjectNode transaction(ObjectNode order) {
        ObjectNode transaction = backend.json.createObjectNode();
        transaction.set("id", order.get("orderId"));
        transaction.set("clientId", order.get("clientId"));
        transaction.set("storeId", order.get("locationId"));
        transaction.set("storeName", order.get("locationName"));
        transaction.set("source", order.get("orderSource"));
        transaction.set("diningOption", order.get("orderType"));
        transaction.set("orderType", order.get("orderType"));
        transaction.set("openedDate", order.get("orderOpenDate"));
        transaction.set("fullFilDate", order.get("orderFulfillTime"));
        transaction.set("txZoneId", order.get("txZoneId"));
        transaction.set("displayImHereButton", shown(order).get("displayImHereButton"));
        ObjectNode check = transaction.putArray("checks").addObject();
        check.set("displayNumber", order.get("orderNumber"));
        check.set("checkStatus", order.get("checkStatus"));
        check.set("orderItems", order.get("orderItems"));
        check.set("customer", order.get("customer"));
        ObjectNode total = order.get("orderTotal").deepCopy();
        total.set("subTotal", total.get("subtotal"));
        total.set("dicountTotal", total.get("totalDiscountApplied"));
        check.set("total", total);
        check.putArray("appliedCharges");
        check.set("payments", order.path("checks").path(0).path("payments").isArray()
                ? order.path("checks").path(0).get("payments") : backend.json.createArrayNode());
        return transaction;
    }

    private List<ObjectNode> ownOrders(String accountId) {
        List<ObjectNode> own = new ArrayList<>();
        for (ObjectNode order : backend.orders.values()) {
            if (accountId.equals(order.path("customer").path("customerId").asText())) {
                own.add(order);
            }
        }
        own.sort(Comparator.comparing((ObjectNode order) -> order.get("orderOpenDate").asText())
                .thenComparing(order -> Integer.parseInt(order.get("orderNumber").asText())).reversed());
        return own;
    }

    /** Puts one page (count, page from 0) of the list into the array, and the paging into the answer. */
    private void page(Backend.Call call, List<ObjectNode> list, ArrayNode into, ObjectNode answer) {
        int count = Math.max(1, parse(call.query("count"), 10));
        int page = Math.max(0, parse(call.query("page"), 0));
        list.stream().skip((long) page * count).limit(count).forEach(into::add);
        answer.putObject("paging").put("currentPage", page).put("count", count)
                .put("totalPages", (list.size() + count - 1) / count);
    }

    /**
     * The order as the SDK reads it. Kept, displayImHereButton means "a pickup order not yet
     * marked as arrived"; shown, only once the order is paid.
     */
    private ObjectNode shown(ObjectNode order) {
        return order.deepCopy().put("displayImHereButton", order.path("displayImHereButton").asBoolean()
                && !OPEN.equals(order.path("checkStatus").asText()));
    }

    private ObjectNode order(Backend.Call call) throws Backend.Refused {
        ObjectNode order = backend.orders.get(call.path.group(1));
        if (order == null) {
            throw refused(404, "ORDER_NOT_FOUND", "We could not find this order.");
        }
        return order;
    }

    /** An order that can still change: not yet paid. */
    private ObjectNode openOrder(Backend.Call call) throws Backend.Refused {
        ObjectNode order = order(call);
        if (!OPEN.equals(order.path("checkStatus").asText())) {
            throw refused(409, "ORDER_ALREADY_PLACED", "This order has already been placed.");
        }
        return order;
    }

    /** An order of the signed-in user. */
    private ObjectNode ownOrder(Backend.Call call) throws Backend.Refused {
        ObjectNode order = order(call);
        if (!backend.account(call).equals(order.path("customer").path("customerId").asText())) {
            throw refused(404, "ORDER_NOT_FOUND", "We could not find this order.");
        }
        return order;
    }

    // Lines and totals

    /** An order line priced from the store's catalog: the item's price plus its options', times the quantity. */
    private ObjectNode line(JsonNode order, JsonNode request) throws Backend.Refused {
        String storeId = order.path("locationId").asText();
        String itemId = request.path("itemId").asText();
        JsonNode[] found = findItem(backend.seed.path("catalogs").path(storeId), null, itemId);
        if (found == null || outOfStock(storeId, itemId)) {
            throw refused(404, "NOT_FOUND", "This item is not available at this store.");
        }
        int quantity = request.path("quantity").asInt();
        if (quantity <= 0) {
            throw refused(400, "BAD_REQUEST", "The quantity must be at least 1.");
        }
        JsonNode item = found[2];
        ObjectNode line = backend.json.createObjectNode();
        line.put("orderItemId", UUID.randomUUID().toString());
        line.put("itemId", itemId);
        line.set("sku", request.get("sku"));
        line.set("upc", request.get("upc"));
        line.set("catalogId", found[0].get("catalogId"));
        line.set("brandId", request.get("brandId"));
        line.set("group", group(found[1]));
        line.put("quantity", quantity);
        int unitPrice = item.path("price").asInt();
        ArrayNode options = line.putArray("options");
        for (JsonNode option : request.path("options")) {
            ObjectNode subItem = option(storeId, item, option);
            unitPrice += subItem.get("itemTotal").get("total").asInt();
            options.add(subItem);
        }
        line.putArray("itemDiscounts");
        line.set("displayInfo", item.path("displayInfo").path(0));
        line.put("displayName", title(item));
        line.put("displayInfoTitle", title(item));
        line.set("itemInstructions", request.get("itemInstructions"));
        line.set("instructions", request.get("itemInstructions"));
        line.put("unitPrice", unitPrice);
        line.put("total", unitPrice * quantity);
        line.set("itemTotal", amounts(backend.json.createObjectNode(), unitPrice * quantity, 0, 0, 0));
        return line;
    }

    /** A chosen option: an item of one of the option groups of its parent item. */
    private ObjectNode option(String storeId, JsonNode parent, JsonNode request) throws Backend.Refused {
        for (JsonNode group : parent.path("options")) {
            for (JsonNode item : group.path("items")) {
                if (item.path("itemId").asText().equals(request.path("itemId").asText())
                        && (!request.hasNonNull("groupId") || group.path("groupId").asText().equals(request.get("groupId").asText()))) {
                    if (outOfStock(storeId, item.path("itemId").asText())) {
                        throw refused(409, "MODIFIER_OUT_OF_STOCK", title(item) + " is out of stock.");
                    }
                    int quantity = Math.max(1, request.path("quantity").asInt());
                    ObjectNode subItem = backend.json.createObjectNode();
                    subItem.set("itemId", item.get("itemId"));
                    subItem.set("group", group(group));
                    subItem.put("quantity", quantity);
                    subItem.put("itemName", title(item));
                    subItem.put("displayInfoTitle", title(item));
                    subItem.put("basePrice", item.path("price").asInt());
                    int price = item.path("price").asInt();
                    ArrayNode options = subItem.putArray("options");
                    for (JsonNode option : request.path("options")) {
                        ObjectNode nested = option(storeId, item, option);
                        price += nested.get("itemTotal").get("total").asInt();
                        options.add(nested);
                    }
                    subItem.putArray("itemDiscounts");
                    subItem.set("itemTotal", amounts(backend.json.createObjectNode(), price * quantity, 0, 0, 0));
                    return subItem;
                }
            }
        }
        throw refused(404, "NOT_FOUND", "This option is not available for " + title(parent) + ".");
    }

    /** Finds an item in catalogs or groups: {catalog, group, item}. */
    private JsonNode[] findItem(JsonNode groups, JsonNode catalog, String itemId) {
        for (JsonNode group : groups) {
            JsonNode inCatalog = catalog == null ? group : catalog;
            for (JsonNode item : group.path("items")) {
                if (item.path("itemId").asText().equals(itemId)) {
                    return new JsonNode[] {inCatalog, group, item};
                }
            }
            JsonNode[] found = findItem(group.path("groups"), inCatalog, itemId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private boolean outOfStock(String storeId, String itemId) throws Backend.Refused {
        for (JsonNode id : store(storeId).path("outOfStockItemList")) {
            if (id.asText().equals(itemId)) {
                return true;
            }
        }
        return false;
    }

    private ObjectNode group(JsonNode group) {
        return backend.json.createObjectNode().put("groupId", group.path("groupId").asText())
                .put("groupName", title(group)).put("groupDisplayName", title(group));
    }

    private static String title(JsonNode node) {
        return node.path("displayInfo").path(0).path("title").asText();
    }

    /**
     * Recomputes the order's totals: the lines' sum, less the discounts of the applied offers that
     * still apply (dropping the others), plus the store's tax on the rest, plus the tip.
     */
    private ObjectNode retotal(ObjectNode order) throws Backend.Refused {
        int preDiscount = 0;
        for (JsonNode line : order.get("orderItems")) {
            preDiscount += line.get("total").asInt();
        }
        int discount = 0;
        for (Iterator<JsonNode> it = order.get("orderDiscounts").elements(); it.hasNext(); ) {
            ObjectNode applied = (ObjectNode) it.next();
            JsonNode offer = offer(applied.path("discountId").asText());
            if (applies(offer, order, preDiscount)) {
                applied.put("appliedDiscount", Math.min(preDiscount - discount, discount(offer, preDiscount)));
                discount += applied.get("appliedDiscount").asInt();
            } else {
                it.remove();
            }
        }
        int subtotal = preDiscount - discount;
        JsonNode taxes = backend.seed.path("orderTax");
        double percent = taxes.path("percent").path(order.get("locationId").asText())
                .asDouble(taxes.path("percent").path("default").asDouble());
        int tax = cents(subtotal * percent / 100);
        ObjectNode total = (ObjectNode) order.get("orderTotal");
        amounts(total, subtotal, discount, tax, total.path("gratuity").asInt());
        ObjectNode taxSummary = total.putObject("taxSummary").put("totalTaxes", tax);
        taxSummary.putArray("taxes").addObject().put("taxDescription", taxes.path("description").asText())
                .put("displayTaxAmountApplied", tax / 1000.0);
        total.putObject("chargeSummary").putArray("charges");
        return order;
    }

    /** Writes the amounts of an order, line or check total: thousandths, and currency units for display. */
    private static ObjectNode amounts(ObjectNode total, int subtotal, int discount, int tax, int gratuity) {
        int sum = subtotal + tax + gratuity;
        return total.put("total", sum).put("subtotal", subtotal).put("preDiscountSubtotal", subtotal + discount)
                .put("totalDiscountApplied", discount).put("tax", tax).put("gratuity", gratuity)
                .put("displayTotal", sum / 1000.0).put("displaySubtotal", subtotal / 1000.0)
                .put("displayPreDiscountSubtotal", (subtotal + discount) / 1000.0)
                .put("displayTotalDiscountApplied", discount / 1000.0);
    }

    /** The order's lines and totals, as the item endpoints answer them. */
    private ObjectNode items(ObjectNode order) {
        int count = 0;
        for (JsonNode line : order.get("orderItems")) {
            count += line.get("quantity").asInt();
        }
        ObjectNode answer = backend.json.createObjectNode();
        answer.putObject("itemsCountDetails").put("itemCount", count);
        answer.set("orderItems", order.get("orderItems"));
        answer.set("orderTotal", order.get("orderTotal"));
        return answer;
    }

    private static int indexOf(ArrayNode list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (id.equals(list.get(i).path("orderItemId").asText()) || id.equals(list.get(i).path("discountId").asText())) {
                return i;
            }
        }
        return -1;
    }

    // Offers

    /** Offers for an order (all of them without one): those that apply, and those that need an item the order lacks. */
    private Backend.Answer offers(Backend.Call call) throws Backend.Refused {
        backend.account(call);
        ObjectNode order = call.body.hasNonNull("orderId") ? backend.orders.get(call.body.get("orderId").asText()) : null;
        if (call.body.hasNonNull("orderId") && order == null) {
            throw refused(404, "ORDER_NOT_FOUND", "We could not find this order.");
        }
        ObjectNode answer = backend.json.createObjectNode();
        ArrayNode applicable = answer.putArray("applicableOffers");
        ArrayNode itemRequired = answer.putArray("itemRequiredOffers");
        for (JsonNode offer : backend.seed.path("orderOffers")) {
            ObjectNode shown = backend.json.createObjectNode();
            for (String field : new String[] {"offerId", "title", "variableAmount", "variablePoints"}) {
                shown.set(field, offer.get(field));
            }
            if (order == null || applies(offer, order, order.get("orderTotal").path("preDiscountSubtotal").asInt())) {
                applicable.add(shown);
            } else if (!hasRequiredItem(offer, order)) {
                itemRequired.add(shown);
            }
        }
        return backend.ok(answer);
    }

    private Backend.Answer applyDiscount(Backend.Call call) throws Backend.Refused {
        backend.account(call);
        ObjectNode order = openOrder(call);
        JsonNode offer = offer(call.body.path("offerId").asText());
        ArrayNode discounts = (ArrayNode) order.get("orderDiscounts");
        if (indexOf(discounts, offer.get("offerId").asText()) >= 0) {
            throw refused(400, "OFFER_ALREADY_APPLIED", "This offer is already applied to the order.");
        }
        if (!applies(offer, order, order.get("orderTotal").path("preDiscountSubtotal").asInt())) {
            throw refused(400, "OFFER_NOT_APPLICABLE", "This offer doesn't apply to your order.");
        }
        discounts.addObject().put("discountId", offer.get("offerId").asText())
                .put("description", offer.path("title").asText()).put("appliedDiscount", 0);
        return backend.ok(backend.json.createObjectNode().set("orderTotal", retotal(order).get("orderTotal")));
    }

    private JsonNode offer(String offerId) throws Backend.Refused {
        for (JsonNode offer : backend.seed.path("orderOffers")) {
            if (offer.path("offerId").asText().equals(offerId)) {
                return offer;
            }
        }
        throw refused(404, "NOT_FOUND", "We could not find this offer.");
    }

    private static boolean applies(JsonNode offer, JsonNode order, int subtotal) {
        return subtotal > 0 && subtotal >= offer.path("minSubtotal").asInt() && hasRequiredItem(offer, order);
    }

    private static boolean hasRequiredItem(JsonNode offer, JsonNode order) {
        if (!offer.has("requiredItemIds")) {
            return true;
        }
        for (JsonNode line : order.get("orderItems")) {
            for (JsonNode id : offer.get("requiredItemIds")) {
                if (id.asText().equals(line.path("itemId").asText())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** An amount in thousandths rounded to whole cents, as money is kept. */
    private static int cents(double thousandths) {
        return (int) Math.round(thousandths / 10) * 10;
    }

    private static int discount(JsonNode offer, int subtotal) {
        return offer.has("percentOff") ? cents(subtotal * offer.get("percentOff").asDouble() / 100)
                : offer.path("amountOff").asInt();
    }

    private JsonNode preset(String presetOrderConfigId) {
        for (JsonNode preset : backend.seed.path("presetOrderConfigs")) {
            if (preset.path("presetOrderConfigId").asText().equals(presetOrderConfigId)) {
                return preset;
            }
        }
        return null;
    }

    // Availability

    /**
     * When the store can take pickup and delivery orders: each day's time slots from today up to
     * its max days out (or only the selected date), valid from now plus its processing time;
     * days without hours are off days. Delivery needs the address within the delivery radius.
     */
    private Backend.Answer availability(Backend.Call call) throws Backend.Refused {
        JsonNode store = store(call.path.group(1));
        String selectedDate = call.query("selectedDate");
        boolean within = delivers(store, call.body);
        ObjectNode answer = backend.json.createObjectNode();
        for (String prefix : new String[] {"pickup", "delivery"}) {
            String name = prefix.equals("pickup") ? "Pickup" : "Delivery";
            boolean takes = takes(store, prefix) && (prefix.equals("pickup") || within);
            ObjectNode slots = answer.putObject(prefix + "TimeSlots");
            ArrayNode offDays = answer.putArray(prefix + "OffDays");
            String first = null;
            ZonedDateTime ready = ready(store, prefix);
            LocalDate today = now(store).toLocalDate();
            for (int day = 0; takes && day < Math.max(1, store.path(prefix + "MaxDaysOut").asInt()); day++) {
                LocalDate date = today.plusDays(day);
                if (selectedDate != null && !selectedDate.isEmpty() && !selectedDate.equals(date.toString())) {
                    continue;
                }
                List<LocalTime> times = slotTimes(store, prefix, date);
                if (times.isEmpty()) {
                    offDays.add(date.toString());
                    continue;
                }
                ArrayNode daySlots = slots.putArray(date.toString());
                for (LocalTime time : times) {
                    boolean valid = !date.atTime(time).atZone(ready.getZone()).isBefore(ready);
                    daySlots.addObject().put("time", time.toString() + ":00").put("valid", valid);
                    if (valid && first == null) {
                        first = date.atTime(time).format(TIME);
                    }
                }
            }
            answer.put("firstAvailable" + name + "Time", first);
            answer.put(prefix + "Available", first != null);
            answer.put(prefix + "AsapAvailable", takes && store.path(prefix + "AsapSupported").asBoolean() && open(store, prefix, ready));
            answer.putNull(prefix + "DelayedMessage");
        }
        answer.put("withinDeliveryDistance", within);
        return backend.ok(answer);
    }

    /** Whether an order of the type (and, for delivery, to the address) can be ready as soon as possible, and from when. */
    private Backend.Answer asap(Backend.Call call) throws Backend.Refused {
        JsonNode store = store(call.path.group(1));
        String prefix = call.body.path("orderType").asText().toLowerCase();
        boolean takes = (prefix.equals("pickup") || prefix.equals("delivery")) && takes(store, prefix)
                && (prefix.equals("pickup") || delivers(store, call.body.path("address")));
        ZonedDateTime ready = ready(store, prefix);
        boolean asap = takes && store.path(prefix + "AsapSupported").asBoolean() && open(store, prefix, ready);
        String first = null;
        for (int day = 0; takes && !asap && first == null && day < store.path(prefix + "MaxDaysOut").asInt(); day++) {
            LocalDate date = ready.toLocalDate().plusDays(day);
            for (LocalTime time : slotTimes(store, prefix, date)) {
                if (first == null && !date.atTime(time).atZone(ready.getZone()).isBefore(ready)) {
                    first = date.atTime(time).format(TIME);
                }
            }
        }
        ObjectNode answer = backend.json.createObjectNode().put("asapAvailable", asap);
        answer.put("firstAvailableTime", asap ? ready.toLocalDateTime().withNano(0).format(TIME) : first);
        return backend.ok(answer);
    }

    private static boolean takes(JsonNode store, String prefix) {
        return !store.path("storeClose").asBoolean() && store.path(prefix + "OrdersAccepted").asBoolean();
    }

    private static ZonedDateTime now(JsonNode store) {
        return ZonedDateTime.now(ZoneId.of(store.path("timeZone").asText()));
    }

    /** The earliest time an order placed now can be ready. */
    private static ZonedDateTime ready(JsonNode store, String prefix) {
        return now(store).plus(Duration.ofMinutes(store.path(prefix + "ProcessingTime").asInt()));
    }

    /** Whether the time falls within the store's order hours for the type. */
    private static boolean open(JsonNode store, String prefix, ZonedDateTime time) {
        for (JsonNode slot : hours(store, prefix, time.toLocalDate())) {
            LocalTime at = time.toLocalTime();
            if (!at.isBefore(LocalTime.parse(slot.path("startTime").asText())) && at.isBefore(LocalTime.parse(slot.path("endTime").asText()))) {
                return true;
            }
        }
        return false;
    }

    /** The slot times of a day: every availability interval from each opening to its closing. */
    private static List<LocalTime> slotTimes(JsonNode store, String prefix, LocalDate date) {
        List<LocalTime> times = new ArrayList<>();
        int interval = Math.max(5, store.path(prefix + "AvailabilityInterval").asInt());
        for (JsonNode slot : hours(store, prefix, date)) {
            LocalTime end = LocalTime.parse(slot.path("endTime").asText());
            for (LocalTime time = LocalTime.parse(slot.path("startTime").asText()); time.isBefore(end);
                    time = time.plusMinutes(interval)) {
                times.add(time);
                if (time.plusMinutes(interval).isBefore(time)) {
                    break; // past midnight
                }
            }
        }
        return times;
    }

    /** The opening time slots of a date: none on an off day, the temporary hours where they apply, else the weekday's hours. */
    private static JsonNode hours(JsonNode store, String prefix, LocalDate date) {
        ArrayNode none = JsonNodeFactory.instance.arrayNode();
        for (JsonNode offDay : store.path(prefix + "OffDays")) {
            if (offDay.asText().equals(date.toString())) {
                return none;
            }
        }
        for (JsonNode temporary : store.path(prefix + "TemporaryHours")) {
            if (!date.isBefore(LocalDate.parse(temporary.path("startDate").asText()))
                    && !date.isAfter(LocalDate.parse(temporary.path("endDate").asText()))) {
                JsonNode perDate = temporary.path("diffHoursPerDate").path(date.toString());
                return (perDate.isMissingNode() ? temporary.path("sameHoursPerDate") : perDate).path("timeSlots");
            }
        }
        for (JsonNode day : store.path(prefix + "OrderHours")) {
            if (day.path("dayOfWeek").asText().equals(date.getDayOfWeek().name())) {
                return day.path("timeSlots");
            }
        }
        return none;
    }

    /** Whether the store delivers to the address: it takes delivery orders and the address lies within its delivery radius. */
    private static boolean delivers(JsonNode store, JsonNode address) {
        if (!store.path("deliveryOrdersAccepted").asBoolean() || !address.path("lat").isNumber() || !address.path("lon").isNumber()) {
            return false;
        }
        double lat1 = Math.toRadians(address.get("lat").asDouble());
        double lat2 = Math.toRadians(store.path("latitude").asDouble());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(store.path("longitude").asDouble() - address.get("lon").asDouble());
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) <= store.path("deliveryRadius").asDouble();
    }

    private JsonNode store(String storeId) throws Backend.Refused {
        for (JsonNode store : backend.seed.path("stores")) {
            if (store.path("storeId").asText().equals(storeId)) {
                return store;
            }
        }
        throw refused(404, "STORE_NOT_FOUND", "We could not find this store.");
    }

    private static int parse(String number, int otherwise) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private Backend.Refused refused(int status, String code, String message) {
        return new Backend.Refused(backend.error(status, code, message));
    }
}
