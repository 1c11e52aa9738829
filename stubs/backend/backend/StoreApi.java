package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend stand-in's store, menu (catalogs, groups, items) and address endpoints.
 * Stores and catalogs come from seed.json ("_catalogs" there tells their shape): stores are found
 * by distance from a location (for delivery: within each store's deliveryRadius, in meters), menus
 * by store, group or item id. Saved addresses are kept per account; recommendations are drawn
 * from the store's catalog, the items most ordered there (as reported) first.
 */
final class StoreApi {

    /** A 1x1 GIF: the bytes served for every image that the catalogs name. */
    private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");
    private static final int RECOMMENDATIONS = 3;

    private final Backend backend;
    /** Saved addresses by account id. */
    private final Map<String, ArrayNode> addresses = new ConcurrentHashMap<>();
    /** How often each item was ordered, by store id, from the reported baskets. */
    private final Map<String, Map<String, Integer>> ordered = new ConcurrentHashMap<>();

    StoreApi(Backend backend) {
        this.backend = backend;
        String api = Backend.API;
        backend.get(api + "/locations", this::locations);
        backend.get(api + "/locations/([^/]+)", call -> backend.ok(store(call.path.group(1))));
        backend.get(api + "/locations/([^/]+)/outofstockitems", call -> backend.ok(store(call.path.group(1)).path("outOfStockItemList")));
        backend.get(api + "/locations/([^/]+)/withindeliveryradius", call -> backend.ok(backend.json.getNodeFactory().booleanNode(
                delivers(store(call.path.group(1)), number(call, "lat"), number(call, "lon")))));
        backend.get(api + "/catalogs", this::catalogs);
        backend.get(api + "/cachedcatalogs/compressed", this::cachedCatalogs);
        backend.get(api + "/groups/([^/]+)", this::group);
        backend.get(api + "/cacheditems/item", this::item);
        backend.get(api + "/images/([^/]+)", this::image);
        backend.post(api + "/recommendations", this::recommendations);
        backend.post(api + "/recommendations/send", this::recommendationSent);
        backend.get(api + "/addresses", call -> backend.ok(addressList(backend.account(call))));
        backend.post(api + "/addresses", this::addAddresses);
        backend.put(api + "/addresses", this::editAddresses);
        backend.delete(api + "/addresses/([^/]+)", this::deleteAddress);
    }

    // Stores

    /**
     * Stores within the radius (meters) of lat/lon, nearest first, one page of them; for delivery only those that deliver
     * there; the stores that take online orders, or for menu browsing those that don't, whose menu can be seen but not
     * ordered from.
     */
    private Backend.Answer locations(Backend.Call call) throws Backend.Refused {
        double lat = number(call, "lat");
        double lon = number(call, "lon");
        double radius = call.query("radius") == null ? Double.MAX_VALUE : number(call, "radius");
        boolean delivery = "true".equals(call.query("delivery"));
        boolean menuBrowsing = "true".equals(call.query("menuBrowsing"));
        List<ObjectNode> found = new ArrayList<>();
        Map<ObjectNode, Double> distances = new HashMap<>();
        for (JsonNode seedStore : backend.seed.path("stores")) {
            ObjectNode store = seedStore.deepCopy();
            double distance = distance(lat, lon, store.path("latitude").asDouble(), store.path("longitude").asDouble());
            boolean delivers = delivers(store, lat, lon);
            store.put("withInDeliveryRadius", delivers);
            if (distance <= radius && (!delivery || delivers) && menuBrowsing != (store.path("pickupOrdersAccepted").asBoolean() || store.path("deliveryOrdersAccepted").asBoolean())) {
                found.add(store);
                distances.put(store, distance);
            }
        }
        found.sort(Comparator.comparing(distances::get));
        int count = call.query("count") == null ? Math.max(found.size(), 1) : (int) number(call, "count");
        int page = call.query("page") == null ? 0 : (int) number(call, "page");
        ObjectNode answer = backend.json.createObjectNode();
        ArrayNode stores = answer.putArray("stores");
        for (int i = page * count; i < Math.min(found.size(), (page + 1) * count); i++) {
            stores.add(found.get(i));
        }
        ObjectNode paging = answer.putObject("paging");
        paging.put("currentPage", page);
        paging.put("count", count);
        paging.put("totalPages", (found.size() + count - 1) / count);
        return backend.ok(answer);
    }

    private ObjectNode store(String storeId) throws Backend.Refused {
        for (JsonNode store : backend.seed.path("stores")) {
            if (store.path("storeId").asText().equals(storeId)) {
                return store.deepCopy();
            }
        }
        throw new Backend.Refused(backend.error(404, "STORE_NOT_FOUND", "No store " + storeId));
    }

    private boolean delivers(JsonNode store, double lat, double lon) {
        return store.path("deliveryOrdersAccepted").asBoolean()
                && distance(lat, lon, store.path("latitude").asDouble(), store.path("longitude").asDouble()) <= store.path("deliveryRadius").asDouble();
    }

    /** Great-circle distance in meters. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private double number(Backend.Call call, String name) throws Backend.Refused {
        try {
            return Double.parseDouble(call.query(name));
        } catch (NullPointerException | NumberFormatException e) {
            throw new Backend.Refused(backend.error(400, "BAD_REQUEST", name + " must be a number"));
        }
    }

    // Menus

    private JsonNode storeCatalogs(String storeId) throws Backend.Refused {
        store(storeId);
        return backend.seed.path("catalogs").path(storeId);
    }

    /** The catalogs of the stores in storeIds (comma-separated), or of every store for "*". */
    private Backend.Answer catalogs(Backend.Call call) throws Backend.Refused {
        ArrayNode catalogs = backend.json.createArrayNode();
        String storeIds = call.query("storeIds") == null ? "*" : call.query("storeIds");
        if (storeIds.equals("*")) {
            backend.seed.path("catalogs").forEach(storeCatalogs -> catalogs.addAll((ArrayNode) storeCatalogs));
        } else {
            for (String storeId : storeIds.split(",")) {
                catalogs.addAll((ArrayNode) storeCatalogs(storeId));
            }
        }
        return backend.ok(catalogs);
    }

    /** A store's catalogs, with their checksum in the "dravivia-catalog-checksum" header. */
    private Backend.Answer cachedCatalogs(Backend.Call call) throws Exception {
        JsonNode catalogs = storeCatalogs(call.query("storeId"));
        StringBuilder checksum = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(backend.json.writeValueAsBytes(catalogs))) {
            checksum.append(String.format("%02x", b));
        }
        Backend.Answer answer = backend.ok(catalogs);
        answer.headers.put("dravivia-catalog-checksum", checksum.toString());
        return answer;
    }

    /** A group of any store's catalog, found at any depth; without child elements it comes without its sub-groups and items. */
    private Backend.Answer group(Backend.Call call) throws Backend.Refused {
        for (JsonNode catalogs : backend.seed.path("catalogs")) {
            for (JsonNode catalog : catalogs) {
                ObjectNode group = findGroup(catalog.path("groups"), call.path.group(1));
                if (group != null) {
                    if ("false".equals(call.query("includeChildElements"))) {
                        group.remove("groups");
                        group.remove("items");
                    }
                    return backend.ok(group);
                }
            }
        }
        return backend.error(404, "GROUP_NOT_FOUND", "No group " + call.path.group(1));
    }

    private ObjectNode findGroup(JsonNode groups, String groupId) {
        for (JsonNode group : groups) {
            if (group.path("groupId").asText().equals(groupId)) {
                return group.deepCopy();
            }
            ObjectNode subGroup = findGroup(group.path("groups"), groupId);
            if (subGroup != null) {
                return subGroup;
            }
        }
        return null;
    }

    /** One item, with its options, by store, catalog, group and item id. */
    private Backend.Answer item(Backend.Call call) throws Backend.Refused {
        for (JsonNode catalog : storeCatalogs(call.query("storeId"))) {
            if (catalog.path("catalogId").asText().equals(call.query("catalogId"))) {
                ObjectNode group = findGroup(catalog.path("groups"), call.query("groupId"));
                for (JsonNode item : group == null ? backend.json.createArrayNode() : group.path("items")) {
                    if (item.path("itemId").asText().equals(call.query("itemId"))) {
                        return backend.ok(item);
                    }
                }
            }
        }
        return backend.error(404, "ITEM_NOT_FOUND", "No item " + call.query("itemId"));
    }

    /** An image that the catalogs name (the last part of a small or medium image path). */
    private Backend.Answer image(Backend.Call call) {
        String imageId = call.path.group(1);
        for (JsonNode image : backend.seed.path("catalogs").findValues("mediumImage")) {
            for (JsonNode path : image) {
                if (path.asText().endsWith("/" + imageId)) {
                    Backend.Answer answer = backend.ok(backend.json.getNodeFactory().binaryNode(GIF));
                    answer.headers.put("Content-Type", "image/gif");
                    return answer;
                }
            }
        }
        return backend.error(404, "IMAGE_NOT_FOUND", "No image " + imageId);
    }

    // Recommendations

    /**
     * Up to three items of the store that the basket lacks, from groups it has nothing from, in
     * stock, the most ordered at the store first.
     */
    private Backend.Answer recommendations(Backend.Call call) throws Backend.Refused {
        String storeId = call.body.path("locationId").asText();
        JsonNode catalogs = storeCatalogs(storeId);
        Set<String> basket = new HashSet<>();
        call.body.path("itemIds").forEach(id -> basket.add(id.asText()));
        Set<String> outOfStock = new HashSet<>();
        store(storeId).path("outOfStockItemList").forEach(id -> outOfStock.add(id.asText()));
        List<JsonNode> items = new ArrayList<>();
        for (JsonNode catalog : catalogs) {
            menuItems(catalog.path("groups"), items);
        }
        Set<String> basketGroups = new HashSet<>();
        List<JsonNode> candidates = new ArrayList<>();
        for (JsonNode item : items) {
            if (basket.contains(item.path("itemId").asText())) {
                basketGroups.add(item.path("groupId").asText());
            } else if (!outOfStock.contains(item.path("itemId").asText())) {
                candidates.add(item);
            }
        }
        Map<String, Integer> counts = ordered.getOrDefault(storeId, Map.of());
        candidates.removeIf(item -> basketGroups.contains(item.path("groupId").asText()));
        candidates.sort(Comparator.comparing(item -> -counts.getOrDefault(item.path("itemId").asText(), 0)));
        ObjectNode answer = backend.json.createObjectNode();
        answer.putArray("items").addAll(candidates.subList(0, Math.min(RECOMMENDATIONS, candidates.size())));
        return backend.ok(answer);
    }

    /** The items of the groups and their sub-groups (not their options), in menu order. */
    private void menuItems(JsonNode groups, List<JsonNode> items) {
        for (JsonNode group : groups) {
            group.path("items").forEach(items::add);
            menuItems(group.path("groups"), items);
        }
    }

    /** A finished order's basket (one OrderItem JSON text per item): counts what was ordered at the store. */
    private Backend.Answer recommendationSent(Backend.Call call) throws Exception {
        Map<String, Integer> counts = ordered.computeIfAbsent(call.body.path("locationId").asText(), id -> new ConcurrentHashMap<>());
        for (JsonNode text : call.body.path("checkoutBasket")) {
            JsonNode orderItem = backend.json.readTree(text.asText());
            counts.merge(orderItem.path("itemId").asText(), Math.max(orderItem.path("quantity").asInt(), 1), Integer::sum);
        }
        return backend.ok(backend.json.getNodeFactory().textNode("OK"));
    }

    // Addresses

    private ObjectNode addressList(String accountId) {
        ObjectNode answer = backend.json.createObjectNode();
        answer.put("id", accountId);
        answer.set("deliveryAddressList", addresses.computeIfAbsent(accountId, id -> backend.json.createArrayNode()));
        return answer;
    }

    private Backend.Answer addAddresses(Backend.Call call) throws Backend.Refused {
        ArrayNode saved = addresses.computeIfAbsent(backend.account(call), id -> backend.json.createArrayNode());
        if (call.body.path("addresses").isEmpty()) {
            return backend.error(400, "BAD_REQUEST", "No address given");
        }
        for (JsonNode address : call.body.path("addresses")) {
            ObjectNode added = address.deepCopy();
            added.remove("stability");
            added.put("addressId", UUID.randomUUID().toString());
            saved.add(added);
        }
        return backend.ok(addressList(backend.account(call)));
    }

    private Backend.Answer editAddresses(Backend.Call call) throws Backend.Refused {
        ArrayNode saved = addresses.computeIfAbsent(backend.account(call), id -> backend.json.createArrayNode());
        for (JsonNode address : call.body.path("addresses")) {
            int index = indexOf(saved, address.path("addressId").asText());
            ObjectNode edited = address.deepCopy();
            edited.remove("stability");
            saved.set(index, edited);
        }
        return backend.ok(addressList(backend.account(call)));
    }

    private Backend.Answer deleteAddress(Backend.Call call) throws Backend.Refused {
        ArrayNode saved = addresses.computeIfAbsent(backend.account(call), id -> backend.json.createArrayNode());
        saved.remove(indexOf(saved, call.path.group(1)));
        return backend.ok(addressList(backend.account(call)));
    }

    private int indexOf(ArrayNode saved, String addressId) throws Backend.Refused {
        for (int i = 0; i < saved.size(); i++) {
            if (saved.get(i).path("addressId").asText().equals(addressId)) {
                return i;
            }
        }
        throw new Backend.Refused(backend.error(404, "ADDRESS_NOT_FOUND", "No address " + addressId));
    }
}
