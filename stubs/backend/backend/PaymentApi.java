package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend stand-in's payment, card, gift-card, scan-to-pay and loyalty-point endpoints.
 * Cards are kept per account (credit cards and gift cards alike, in the CreditCard JSON shape; a
 * gift card's "funds" are its balance in thousandths). A payment must match the total of an open
 * order (OrderApi's, the payer's own when it has a customerId); it places the order (checkStatus
 * "PAID", or "UNPAID" when paid in store), records the card on the order's check, takes a gift
 * card's funds and adds one point per whole currency unit to the payer's loyalty account. A card
 * is a saved card of the account (its paymentInstrumentId or paymentToken) or a token or nonce
 * made on the device; the ids and tokens this backend issues start with "card-". Gift cards that
 * exist but belong to nobody yet come from seed.json's "giftCards".
 */
final class PaymentApi {

    private static final String ISSUED = "card-";
    /** The token with which the device confirms a prepared payment itself, with its client secret. */
    private static final String DEVICE_CONFIRMS = "ONE_TIME_PAYMENT";
    /** The card of a prepared payment once the device has confirmed it: one made on the device. */
    private static final String CONFIRMED = "confirmed-on-device";
    private static final String OPEN = "OPEN";

    private final Backend backend;
    private final Random random = new Random();
    /** Each account's cards. */
    private final Map<String, List<ObjectNode>> cards = new ConcurrentHashMap<>();
    /** Gift cards not yet added to an account, by card number. */
    private final Map<String, ObjectNode> unclaimedGiftCards = new ConcurrentHashMap<>();
    /** Each account's loyalty: externalId, points, earnedPoints, history. */
    private final Map<String, ObjectNode> loyalty = new ConcurrentHashMap<>();
    /** The MakePaymentResponse of each order that has been paid or placed. */
    private final Map<String, ObjectNode> payments = new ConcurrentHashMap<>();
    /** Prepared gift card payments by transaction id: the GiftCardResponse once done, {} until then. */
    private final Map<String, ObjectNode> giftCardPayments = new ConcurrentHashMap<>();
    /** Payments prepared for the device to confirm, by order id (or gift card transaction id): payer and request. */
    private final Map<String, Object[]> unconfirmed = new ConcurrentHashMap<>();

    PaymentApi(Backend backend) {
        this.backend = backend;
        for (JsonNode card : backend.seed.path("giftCards")) {
            ObjectNode giftCard = giftCard(card.path("cardIdentifier").asText());
            giftCard.put("funds", card.path("funds").asInt());
            unclaimedGiftCards.put(giftCard.get("cardIdentifier").asText(), giftCard);
        }
        String api = Backend.API;
        backend.get(api + "/paymentinstruments", call -> {
            ObjectNode list = backend.json.createObjectNode();
            ArrayNode instruments = list.putArray("paymentInstruments");
            cards(backend.account(call)).forEach(card -> instruments.add(creditCard(card)));
            return backend.ok(list);
        });
        backend.post(api + "/paymentinstruments", call -> {
            if (call.body.hasNonNull("paymentInstrumentId")) { // an edit of a saved card: nickname, default
                ObjectNode card = card(backend.account(call), call.body.get("paymentInstrumentId").asText(), null);
                card.put("nickname", call.body.path("nickname").textValue());
                if (call.body.path("isDefault").asBoolean()) {
                    cards(backend.account(call)).forEach(other -> other.put("isDefault", other == card
                            || isGift(other) != isGift(card) && other.path("isDefault").asBoolean()));
                }
                return backend.ok(creditCard(card));
            }
            ObjectNode card = ((ObjectNode) call.body).retain("paymentToken", "cardType", "nickname", "lastFour",
                    "expirationMonth", "expirationYear", "isDefault", "zipCode", "locationId");
            card.put("paymentInstrumentId", ISSUED + UUID.randomUUID());
            card.put("paymentToken", ISSUED + "token-" + UUID.randomUUID());
            card.put("paymentType", "Card");
            if (!card.hasNonNull("cardType")) { // the brand, which the card entry gives as the nickname
                card.put("cardType", card.path("nickname").asText("card").toLowerCase(Locale.ROOT));
            }
            card.put("status", "Active");
            add(backend.account(call), card, call.body.path("isDefault").asBoolean());
            return backend.ok(creditCard(card));
        });
        backend.delete(api + "/paymentinstruments/([^/]+)", call -> {
            ObjectNode card = card(backend.account(call), call.path.group(1), null);
            cards(backend.account(call)).remove(card);
            return backend.ok(backend.json.createObjectNode());
        });
        backend.post(api + "/payments/init", call -> {
            String orderId = call.body.path("orderId").textValue();
            JsonNode order = orderId == null ? backend.json.createObjectNode() : order(orderId);
            String type = order.path("orderType").asText("PICKUP");
            JsonNode payment = store(order.path("locationId").asText(call.body.path("locationId").asText())).path("payment");
            ObjectNode answer = backend.json.createObjectNode();
            ObjectNode attributes = answer.putObject("attributes").put("currencycode", payment.path("currencyCode").asText("USD"));
            payment.path("attributes").fields().forEachRemaining(key -> attributes.set(key.getKey(), key.getValue()));
            // the store's order types that may also be paid in the store
            for (JsonNode payInStore : payment.path("payInStore")) {
                if (payInStore.asText().equals(type)) {
                    answer.putArray("paymentConfigs").addObject().put("orderType", type).putArray("paymentModes").add("PAYMENT_OPTIONAL");
                }
            }
            return backend.ok(answer);
        });
        backend.post(api + "/payments/securestatus", call -> {
            // the card must be one that can pay this open order, for the order's total and the tip
            // that its payment brings (gratuity)
            ObjectNode order = order(call.body.path("orderId").asText());
            String accountId = accountIfAny(call);
            if (!order.path("checkStatus").asText().equals(OPEN) || Math.round(call.body.path("txnamount").asDouble() * 1000)
                    < order.path("orderTotal").path("total").asInt() - order.path("orderTotal").path("gratuity").asInt()) {
                throw refused(400, "SECURE_CHECK_FAILED", "The card check does not match this order.");
            }
            charge(accountId, call.body.path("cardToken").textValue());
            return backend.ok(backend.json.createObjectNode());
        });
        backend.post(api + "/orders/([^/]+)/payment", call -> backend.ok(pay(call.path.group(1), call.body, backend.account(call), false)));
        backend.post(api + "/orders/([^/]+)/guestpayment", call -> {
            ObjectNode answer = pay(call.path.group(1), call.body, null, false);
            // a guest's order keeps the name, e-mail and phone that come with its payment
            order(call.path.group(1)).set("customer", ((ObjectNode) call.body).deepCopy().retain("firstName", "lastName", "email", "phone"));
            return backend.ok(answer);
        });
        backend.post(api + "/orders/([^/]+)/preparepayment", call -> backend.ok(pay(call.path.group(1), call.body, accountIfAny(call), true)));
        backend.get(api + "/orders/([^/]+)/paymentstatus", call -> {
            String orderId = call.path.group(1);
            accountIfAny(call);
            order(orderId);
            // the device asks for the status once it has confirmed the payment that it prepared
            Object[] prepared = unconfirmed.remove(orderId);
            if (prepared != null) {
                pay(orderId, ((ObjectNode) ((JsonNode) prepared[1]).deepCopy()).put("paymentToken", CONFIRMED), (String) prepared[0], false);
            }
            return backend.ok(payments.getOrDefault(orderId, backend.json.createObjectNode()));
        });
        backend.get(api + "/giftcards/default", call -> {
            for (ObjectNode card : defaultsFirst(cards(backend.account(call)))) {
                if (isGift(card)) {
                    return backend.ok(giftCardResponse(card));
                }
            }
            throw refused(404, "NOT_FOUND", "You have no gift card.");
        });
        backend.get(api + "/giftcards/([^/]+)", call ->
                backend.ok(giftCardResponse(card(backend.account(call), call.path.group(1), true))));
        backend.post(api + "/giftcards/purchase", call -> backend.ok(purchase(backend.account(call), call.body)));
        backend.post(api + "/giftcards/preparepayment", call -> {
            String accountId = backend.account(call);
            String transactionId = UUID.randomUUID().toString();
            if (DEVICE_CONFIRMS.equals(call.body.path("paymentToken").textValue())) {
                unconfirmed.put(transactionId, new Object[] {accountId, call.body});
                giftCardPayments.put(transactionId, backend.json.createObjectNode());
            } else {
                giftCardPayments.put(transactionId, purchase(accountId, call.body));
            }
            ObjectNode answer = backend.json.createObjectNode();
            answer.putObject("attributes").put("draviviaTxId", transactionId).put("clientSecret", clientSecret());
            return backend.ok(answer);
        });
        backend.get(api + "/giftcards/orders/([^/]+)/status", call -> {
            backend.account(call);
            Object[] prepared = unconfirmed.remove(call.path.group(1));
            if (prepared != null) {
                giftCardPayments.put(call.path.group(1), purchase((String) prepared[0],
                        ((ObjectNode) ((JsonNode) prepared[1]).deepCopy()).put("paymentToken", CONFIRMED)));
            }
            ObjectNode payment = giftCardPayments.get(call.path.group(1));
            if (payment == null) {
                throw refused(404, "NOT_FOUND", "We could not find this gift card payment.");
            }
            return backend.ok(payment);
        });
        backend.get(api + "/points/balance", call -> backend.ok(loyalty(backend.account(call)).deepCopy()
                .retain("externalId", "points")));
        backend.get(api + "/points/summary", call -> backend.ok(loyalty(backend.account(call)).deepCopy()
                .retain("points", "earnedPoints")));
        backend.post(api + "/points/history", call -> backend.ok(loyalty(backend.account(call)).deepCopy()
                .retain("history")));
        backend.put(api + "/points/externalid", call -> backend.ok(loyalty(backend.account(call))
                .put("externalId", call.body.path("externalId").textValue()).deepCopy().retain("externalId")));
        backend.put(api + "/points/loyaltycardid", call -> backend.ok(loyalty(backend.account(call))
                .put("externalId", call.body.path("loyaltyCardId").textValue()).deepCopy().retain("externalId")));
        backend.get(api + "/scantopay/generateTokens", call -> {
            String accountId = backend.account(call);
            backend.gratuities.put(accountId, Integer.parseInt(call.query("tipAmount")));
            ObjectNode list = backend.json.createObjectNode();
            ArrayNode instruments = list.putArray("paymentInstruments");
            for (ObjectNode card : cards(accountId)) {
                ObjectNode instrument = creditCard(card);
                ObjectNode attributes = instrument.putObject("extendedAttributes").put("SCAN_TO_PAY_TOKEN", UUID.randomUUID().toString());
                if (isGift(card)) {
                    attributes.put("GIFT_CARD_BALANCE", currency(card.get("funds").asInt()))
                            .put("GIFT_CARD_IDENTIFIER", card.get("cardIdentifier").asText());
                }
                instruments.add(instrument);
            }
            return backend.ok(list);
        });
        backend.put(api + "/scantopay/updateGratuity", call -> {
            backend.gratuities.put(backend.account(call), call.body.path("gratuity").asInt());
            return backend.ok(backend.json.createObjectNode());
        });
    }

    /**
     * Pays or places an order. A prepared payment answers with its client secret; one that the
     * device confirms itself stays open until then.
     */
    private ObjectNode pay(String orderId, JsonNode body, String accountId, boolean prepare) throws Backend.Refused {
        ObjectNode order = order(orderId);
        String owner = order.path("customer").path("customerId").textValue();
        if (owner != null && !owner.equals(accountId)) {
            throw refused(404, "ORDER_NOT_FOUND", "We could not find this order.");
        }
        if (!order.path("checkStatus").asText(OPEN).equals(OPEN)) {
            throw refused(409, "ORDER_ALREADY_PLACED", "This order has already been placed.");
        }
        // the tip comes with the payment (gratuity, in thousandths) and is part of the order's total;
        // a payment without one keeps the order's own
        ObjectNode orderTotal = (ObjectNode) order.get("orderTotal");
        int gratuity = body.path("gratuity").asInt() > 0 ? body.path("gratuity").asInt() : orderTotal.path("gratuity").asInt();
        int total = orderTotal.path("total").asInt() - orderTotal.path("gratuity").asInt() + gratuity;
        String type = body.path("paymentType").asText("CARD_NOT_PRESENT");
        String token = body.path("paymentToken").textValue();
        if (body.path("amount").asInt() != total || type.equals("PAYMENT_SKIPPED") && total != 0) {
            throw refused(400, "INVALID_PAYMENT_AMOUNT", "The payment amount does not match the order total.");
        }
        orderTotal.put("gratuity", gratuity).put("total", total).put("displayTotal", total / 1000.0);
        ObjectNode answer = backend.json.createObjectNode();
        if (prepare) {
            answer.putObject("attributes").put("clientSecret", clientSecret());
            if (DEVICE_CONFIRMS.equals(token)) {
                unconfirmed.put(orderId, new Object[] {accountId, body});
                return answer;
            }
        }
        ObjectNode card = null;
        if (type.equals("GIFT_CARD")) {
            card = card(accountId, token, true);
            if (card.get("funds").asInt() < total) {
                throw refused(400, "CREDIT_BALANCE_ERROR", "The gift card balance does not cover this payment.");
            }
            card.put("funds", card.get("funds").asInt() - total);
        } else if (!type.equals("NO_PAYMENT") && !type.equals("PAYMENT_SKIPPED")) {
            card = charge(accountId, token);
        }
        if (owner == null && accountId != null) { // an order begun before signing in: the payer's
            order.set("customer", backend.customer(accountId));
        }
        if (body.hasNonNull("orderNote")) { // the note typed at checkout comes with the payment
            order.set("orderNote", body.get("orderNote"));
        }
        if (type.equals("NO_PAYMENT")) {
            order.put("checkStatus", "UNPAID");
        } else {
            order.put("checkStatus", "PAID");
            if (total > 0) {
                ObjectNode check = order.withArray("checks").size() > 0 ? (ObjectNode) order.get("checks").get(0)
                        : order.withArray("checks").addObject();
                check.withArray("payments").addObject()
                        .put("cardType", card == null ? body.path("cardType").textValue() : card.path("cardType").textValue())
                        .put("last4", card == null ? null : card.path("lastFour").textValue());
            }
            earn(accountId, orderId, total);
        }
        answer.put("orderStatus", "ORDER_SUCCESS");
        answer.set("orderNumber", order.get("orderNumber"));
        // the order's ready time (kept in UTC) as the store's local time, which the confirmation shows
        if (order.path("orderFulfillTime").isTextual()) {
            answer.put("orderFulfillTime", LocalDateTime.parse(order.get("orderFulfillTime").asText()).atOffset(ZoneOffset.UTC)
                    .atZoneSameInstant(ZoneId.of(order.path("txZoneId").asText())).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        }
        payments.put(orderId, answer);
        return answer;
    }

    /**
     * Buys a new gift card, tops up one of the account's gift cards (cardIdentifier: its
     * paymentInstrumentId), or adds an existing gift card by its number (paymentToken) when no
     * amount is given. The amount, in thousandths, is charged to the card of paymentToken.
     */
    private ObjectNode purchase(String accountId, JsonNode request) throws Backend.Refused {
        int amount = request.path("amount").asInt();
        String token = request.path("paymentToken").textValue();
        boolean topUp = request.hasNonNull("cardIdentifier");
        ObjectNode giftCard;
        if (topUp) {
            giftCard = card(accountId, request.get("cardIdentifier").asText(), true);
        } else if (amount > 0) {
            giftCard = giftCard(String.valueOf(6000_0000_0000_0000L + random.nextInt(1_000_000_000)));
        } else if ((giftCard = token == null ? null : unclaimedGiftCards.get(token)) == null) {
            throw refused(404, "NOT_FOUND", "We could not find this gift card.");
        }
        if (amount > 0) {
            charge(accountId, token);
        }
        if (!topUp) {
            unclaimedGiftCards.remove(giftCard.get("cardIdentifier").asText());
            giftCard.put("nickname", request.path("nickname").textValue());
            add(accountId, giftCard, request.path("default").asBoolean());
        }
        giftCard.put("funds", giftCard.get("funds").asInt() + amount);
        return giftCardResponse(giftCard).put("paymentStatus", "PAYMENT_SUCCESS");
    }

    /** Charges a card: a saved card of the account (returned), or a token made on the device (null). */
    private ObjectNode charge(String accountId, String token) throws Backend.Refused {
        if (token != null && !token.isEmpty() && !token.equals(DEVICE_CONFIRMS) && !token.startsWith(ISSUED)) {
            return null;
        }
        for (ObjectNode card : accountId == null || token == null ? List.<ObjectNode>of() : cards(accountId)) {
            if (!isGift(card) && (token.equals(card.get("paymentInstrumentId").asText()) || token.equals(card.get("paymentToken").asText()))) {
                return card;
            }
        }
        throw refused(400, "PAYMENT_DECLINED", "Your card was declined.");
    }

    private void earn(String accountId, String orderId, int total) {
        if (accountId != null) {
            ObjectNode account = loyalty(accountId);
            int points = total / 1000;
            account.put("points", account.get("points").asInt() + points);
            account.put("earnedPoints", account.get("earnedPoints").asInt() + points);
            account.withArray("history").addObject().put("orderId", orderId).put("points", points);
        }
    }

    private ObjectNode loyalty(String accountId) {
        return loyalty.computeIfAbsent(accountId, id -> {
            ObjectNode account = backend.json.createObjectNode();
            account.put("externalId", String.format(Locale.ROOT, "%012d", (long) (random.nextDouble() * 1e12)));
            account.put("points", 0).put("earnedPoints", 0).putArray("history");
            return account;
        });
    }

    private List<ObjectNode> cards(String accountId) {
        return cards.computeIfAbsent(accountId, id -> new ArrayList<>());
    }

    /** One of the account's cards by paymentInstrumentId; gift: true, false or null (either). */
    private ObjectNode card(String accountId, String paymentInstrumentId, Boolean gift) throws Backend.Refused {
        if (accountId != null) {
            for (ObjectNode card : cards(accountId)) {
                if (card.get("paymentInstrumentId").asText().equals(paymentInstrumentId) && (gift == null || gift == isGift(card))) {
                    return card;
                }
            }
        }
        throw refused(404, "NOT_FOUND", "We could not find this card.");
    }

    /** Adds a card; it becomes the default of its kind when asked, or when its kind has none yet. */
    private void add(String accountId, ObjectNode card, boolean asDefault) {
        List<ObjectNode> list = cards(accountId);
        boolean kindHasDefault = false;
        for (ObjectNode other : list) {
            if (isGift(other) == isGift(card)) {
                if (asDefault) {
                    other.put("isDefault", false);
                }
                kindHasDefault |= other.path("isDefault").asBoolean();
            }
        }
        card.put("isDefault", asDefault || !kindHasDefault);
        list.add(card);
    }

    private List<ObjectNode> defaultsFirst(List<ObjectNode> list) {
        List<ObjectNode> sorted = new ArrayList<>(list);
        sorted.sort((a, b) -> Boolean.compare(b.path("isDefault").asBoolean(), a.path("isDefault").asBoolean()));
        return sorted;
    }

    private ObjectNode giftCard(String number) {
        ObjectNode card = backend.json.createObjectNode();
        card.put("paymentInstrumentId", ISSUED + UUID.randomUUID());
        card.put("paymentType", "GIFT_CARD");
        card.put("cardType", "Gift Card");
        card.put("cardIdentifier", number);
        card.put("lastFour", number.substring(number.length() - 4));
        card.put("status", "Active");
        card.put("funds", 0);
        return card;
    }

    private static boolean isGift(JsonNode card) {
        return card.path("paymentType").asText().equals("GIFT_CARD");
    }

    /** A card as CreditCard JSON: a gift card's balance in currency units. */
    private ObjectNode creditCard(ObjectNode card) {
        ObjectNode view = card.deepCopy();
        if (isGift(card)) {
            view.put("balance", view.remove("funds").asInt() / 1000.0);
        }
        return view;
    }

    private ObjectNode giftCardResponse(ObjectNode card) {
        ObjectNode answer = backend.json.createObjectNode();
        answer.put("cardIdentifier", card.get("cardIdentifier").asText());
        answer.put("paymentInstrumentId", card.get("paymentInstrumentId").asText());
        answer.put("cardAccountBalance", currency(card.get("funds").asInt()));
        answer.put("cardType", card.get("cardType").asText());
        return answer;
    }

    private ObjectNode order(String orderId) throws Backend.Refused {
        ObjectNode order = backend.orders.get(orderId);
        if (order == null) {
            throw refused(404, "ORDER_NOT_FOUND", "We could not find this order.");
        }
        return order;
    }

    /** A store of the seed, with its payment settings (currencyCode, payInStore order types, provider attributes). */
    private JsonNode store(String storeId) {
        for (JsonNode store : backend.seed.path("stores")) {
            if (store.path("storeId").asText().equals(storeId)) {
                return store;
            }
        }
        return backend.json.missingNode();
    }

    private String accountIfAny(Backend.Call call) throws Backend.Refused {
        return call.token == null ? null : backend.account(call);
    }

    private static String currency(int thousandths) {
        return String.format(Locale.ROOT, "%.2f", thousandths / 1000.0);
    }

    private static String clientSecret() {
        return "pi_" + UUID.randomUUID().toString().replace("-", "") + "_secret";
    }

    private Backend.Refused refused(int status, String code, String message) {
        return new Backend.Refused(backend.error(status, code, message));
    }
}
