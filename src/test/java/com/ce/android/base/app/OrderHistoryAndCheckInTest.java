package com.ce.android.base.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ce.android.base.app.activity.OrdersTabActivity;
import com.ce.sdk.services.order.AddOrderItemListener;
import com.ce.sdk.services.order.AddOrderItemService;
import com.ce.sdk.services.order.CreateOrderService;
import com.ce.sdk.services.order.OrderCreationListener;
import com.ce.sdk.services.payment.AddCardListener;
import com.ce.sdk.services.payment.AddCardService;
import com.ce.sdk.services.payment.CardListListener;
import com.ce.sdk.services.payment.CardListService;
import com.ce.sdk.services.payment.MakePaymentListener;
import com.ce.sdk.services.payment.PaymentService;
import com.dravivia.sdk.data.jackson.order.AddOrderItemRequest;
import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse;
import com.dravivia.sdk.data.jackson.order.CreateOrderResponse;
import com.dravivia.sdk.data.jackson.order.ItemType;
import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.data.jackson.order.OrderStatus;
import com.dravivia.sdk.data.jackson.payment.CardListResponse;
import com.dravivia.sdk.data.jackson.payment.CreditCard;
import com.dravivia.sdk.data.jackson.payment.MakePaymentRequest;
import com.dravivia.sdk.data.jackson.payment.MakePaymentResponse;
import com.dravivia.sdk.data.jackson.payment.PaymentType;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import device.Device;

/** From the home: the order history's two lists, a transaction's reorder and "I'm here", and check-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryAndCheckInTest {

    private Device device;

    @Before
    public void boot() throws Exception {
        device = SignedIn.home();
    }

    @After
    public void stop() {
        // Stops this test's backend so that the next test's boot starts from a fresh one.
        device.backend().stop();
    }

    /** A pickup order of two burgers at Downtown, created and paid by a saved Visa with a note through the SDK's services as checkout does. */
    private String paidOrder() throws Exception {
        // One slot that the anonymous listeners can write to, reused for the order id, then the
        // card, then the payment answer. An error listener stores the exception, so the cast that
        // follows fails at once.
        Object[] got = new Object[1];
        Order order = new Order();
        order.setLocationId("store-downtown");
        order.setStatus(OrderStatus.OPEN);
        order.setOrderType("PICKUP");
        // Empty, as an as-soon-as-possible pickup leaves it (see
        // OrderingTest.aPickupOrderOpensTheMenu).
        order.setRequestedFulfillTime("");
        CreateOrderService create = device.bind(CreateOrderService.class);
        create.setOrderCreationListener(new OrderCreationListener() {
            public void onOrderCreationSuccess(CreateOrderResponse response) { got[0] = response.getOrderId(); }
            public void onOrderCreationError(DraviviaException e) { got[0] = e; }
        });
        create.createOrder(order);
        // Runs the pending work so that the listener has been called before got[0] is read.
        device.pump();
        String orderId = (String) got[0];
        AddOrderItemRequest item = new AddOrderItemRequest();
        item.setItemType(ItemType.ITEM);
        item.setItemId("downtown-classic");
        item.setGroupId("downtown-burgers");
        item.setQuantity(2);
        item.setOptions(new ArrayList<>());
        AddOrderItemService add = device.bind(AddOrderItemService.class);
        add.setAddOrderItemListener(new AddOrderItemListener() {
            // Failures here are ignored; they show up later as a missing card or a wrong total.
            public void onOrderItemAddSuccess(AddOrderItemResponse response) { }
            public void onOrderItemAddError(DraviviaException e) { }
        });
        add.addOrderItem(orderId, item);
        device.pump();
        CreditCard visa = new CreditCard();
        visa.setPaymentToken("cnon:saved-visa");
        visa.setNickname("Visa");
        visa.setLastFour("1111");
        AddCardService cards = device.bind(AddCardService.class);
        cards.setAddCardListener(new AddCardListener() {
            public void onAddCardSuccess(Boolean added) { }
            public void onAddCardError(DraviviaException e) { }
        });
        cards.addCard(visa, null);
        device.pump();
        CardListService list = device.bind(CardListService.class);
        list.setCardListListener(new CardListListener() {
            // Takes the first saved instrument. The payment goes by its instrument id, not by the
            // token it was saved with.
            public void onGetOCardListSuccess(CardListResponse response) { got[0] = response.getPaymentInstruments().get(0); }
            public void onGetCardListError(DraviviaException e) { got[0] = e; }
        });
        list.getCardList();
        device.pump();
        MakePaymentRequest payment = new MakePaymentRequest();
        payment.setPaymentType(PaymentType.CARD_NOT_PRESENT);
        payment.setPaymentToken(((CreditCard) got[0]).getPaymentInstrumentId());
        // The amount is the backend's own total after the two burgers were added, so the payment
        // covers the order exactly.
        payment.setAmount(device.backend().orders.get(orderId).path("orderTotal").path("total").asInt());
        payment.setSourceType("MOBILE");
        payment.setOrderNote("Ring the bell twice");
        PaymentService pay = device.bind(PaymentService.class);
        pay.setMakePaymentListener(new MakePaymentListener() {
            public void onMakePaymentServiceSuccess(MakePaymentResponse response) { got[0] = response; }
            public void onMakePaymentServiceError(DraviviaException e) { got[0] = e; }
        });
        pay.makePayment(payment, orderId, "en", null);
        device.pump();
        // Stops here if the order did not reach PAID, rather than testing the history with an
        // unpaid order.
        assertEquals("PAID", device.backend().orders.get(orderId).path("checkStatus").asText());
        return orderId;
    }

    /** On the order history, turns to its in-store tab and opens the first transaction. */
    private ObjectNode openInStoreTransaction() {
        // Opens the first row. The order returned is the first backend order whose source is "In
        // Store", taken as the one opened; null when there is none.
        device.tap("In store");
        device.tap("Classic Burger");
        for (ObjectNode order : device.backend().orders.values()) {
            if ("In Store".equals(order.path("orderSource").asText())) {
                return order;
            }
        }
        return null;
    }

    @Test
    public void bothHistoryListsAfterAnOrder() throws Exception {
        String orderId = paidOrder();
        // The paid order's number must appear only in the online list, and the in-store order's
        // only in its own tab.
        String number = device.backend().orders.get(orderId).path("orderNumber").asText();
        device.tap("Order history");
        String online = device.screen();

        ObjectNode inStore = openInStoreTransaction();
        String screen = device.screen();
        String inStoreNumber = inStore.path("orderNumber").asText();
        assertTrue(online, online.contains("Order " + number) && !online.contains("Order " + inStoreNumber));
        assertTrue(screen, screen.contains(inStoreNumber) && !screen.contains(number));
        device.tap("lbl_instructions");
        // These instructions belong to the seeded in-store order, not to the order paid above.
        assertTrue(device.screen(), device.screen().contains("No onions, please"));
    }

    @Test
    public void reorderOpensTheOrderScreenWithTheCopiedOrder() {
        device.tap("Order history");
        ObjectNode inStore = openInStoreTransaction();
        // Reorder must create a new backend order with a new id and the same first item, and then
        // open the order screen with it.
        int before = device.backend().orders.size();
        device.tap("Reorder");
        assertTrue(device.current() instanceof OrdersTabActivity);
        Order copied = device.current().getIntent().getParcelableExtra("intent_extra_store_reorder_item");
        assertNotEquals(inStore.path("orderId").asText(), copied.getOrderId());
        assertEquals(before + 1, device.backend().orders.size());
        assertEquals(inStore.path("orderItems").get(0).path("itemId").asText(), copied.getOrderItems().get(0).getItemId());
    }

    @Test
    public void imHereTellsTheStore() {
        device.tap("Order history");
        ObjectNode inStore = openInStoreTransaction();
        device.tap("I'm here");
        assertTrue(device.screen(), device.screen().contains("The store knows you're here"));
        assertFalse(device.backend().orders.get(inStore.path("orderId").asText()).path("displayImHereButton").asBoolean());
        device.tap("OK");
        assertFalse(device.screen(), device.screen().contains("I'm here"));
    }

    @Test
    public void anOnlineOrderOpensIntoItsCard() throws Exception {
        String orderId = paidOrder();
        device.tap("Order history");
        ObjectNode paid = device.backend().orders.get(orderId);
        // orderOpenDate is stored in UTC with no offset and shown in the store's zone; e.g. 18:30
        // UTC at UTC-5 reads 1:30 PM.
        String opened = LocalDateTime.parse(paid.path("orderOpenDate").asText()).atZone(ZoneOffset.UTC)
                .withZoneSameInstant(ZoneId.of(paid.path("txZoneId").asText())).format(DateTimeFormatter.ofPattern("MMM d, yyyy h:mm a"));
        assertTrue(opened + "\n" + device.screen(), device.screen().contains(opened)); // in the store's zone, as the in-store tab shows
        device.tap("Downtown - Order " + paid.path("orderNumber").asText());
        String card = device.screen();
        // The masked number ends in the saved Visa's 1111, and the note is the one sent with the
        // payment.
        for (String shown : new String[] {"Classic Burger", "Ring the bell twice", "Charges", "Taxes", "xxxx xxxx xxxx 1111", "Paid"}) {
            assertTrue(shown + "\n" + card, card.contains(shown));
        }
        device.tap("I'm here");
        assertTrue(device.screen(), device.screen().contains("The store knows you're here"));
        device.tap("OK");
        assertFalse(device.screen(), device.screen().contains("I'm here"));
        assertFalse(device.backend().orders.get(orderId).path("displayImHereButton").asBoolean());
    }

    private void openCheckIn() {
        device.tap("Check in");
    }

    @Test
    public void checkInWithACodeAndAWrongCode() {
        openCheckIn();
        device.tap("done_button");
        // An empty code only sets an error on the field.
        assertEquals("Please enter your check-in code", ((EditText) device.current().findViewById(R.id.checkin_code_edittext)).getError().toString());
        device.type("checkin_code_edittext", "DOWNTOWN-1001");
        device.tap("done_button");
        assertTrue(device.screen(), device.screen().contains("Welcome to Downtown! Your visit is recorded."));

        // Closes the result screen before the second attempt starts from check-in again.
        device.tap("check_in_result_done_button");
        openCheckIn();
        device.type("checkin_code_edittext", "NOPE-1");
        device.tap("done_button");
        assertTrue(device.screen(), device.screen().contains("No store has the check-in code NOPE-1"));
    }

    @Test
    public void scanWithoutAScannerShowsItsMessage() {
        openCheckIn();
        // Robolectric now throws when no activity answers an intent, so the scan has nothing to
        // start and the app must show its message.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // this device has no code scanner
        device.tap("scan_button");
        device.tap("check_in_scan_button");
        assertTrue(device.screen(), device.screen().contains("No code scanner is available on this device."));
    }
}
