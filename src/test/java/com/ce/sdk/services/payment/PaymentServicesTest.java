package com.ce.sdk.services.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.payment.CardListResponse;
import com.dravivia.sdk.data.jackson.payment.CreditCard;
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest;
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse;
import com.dravivia.sdk.data.jackson.payment.MakePaymentRequest;
import com.dravivia.sdk.data.jackson.payment.MakePaymentResponse;
import com.dravivia.sdk.data.jackson.payment.OrderStatus;
import com.dravivia.sdk.data.jackson.payment.PaymentConfig;
import com.dravivia.sdk.data.jackson.payment.PaymentMode;
import com.dravivia.sdk.data.jackson.payment.PaymentType;
import com.dravivia.sdk.data.jackson.payment.SecureStatusRequest;
import com.dravivia.sdk.data.jackson.payment.SecureStatusResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import backend.Backend;
import device.Device;

/** Paying for an order, the saved cards, and the rules a payment rests on. */
@RunWith(RobolectricTestRunner.class)
public class PaymentServicesTest {

    /** Records what any of the payment services answers. */
    static class Got implements InitPaymentListener, MakePaymentListener, PreparePaymentListener, PaymentStatusListener,
            SecureStatusListener, CardListListener, AddCardListener, DeleteCardListener {
        /**
         * Holds only the latest answer; each callback overwrites it, whichever service sent it.
         */
        Object value;

        public void onInitPaymentServiceSuccess(InitPaymentResponse response) { value = response; }
        public void onInitPaymentServiceError(DraviviaException e) { value = e; }
        public void onMakePaymentServiceSuccess(MakePaymentResponse response) { value = response; }
        public void onMakePaymentServiceError(DraviviaException e) { value = e; }
        public void onPreparePaymentServiceSuccess(MakePaymentResponse response) { value = response; }
        public void onPreparePaymentServiceError(DraviviaException e) { value = e; }
        public void onPaymentStatusServiceSuccess(Object response) { value = response; }
        public void onPaymentStatusServiceError(DraviviaException e) { value = e; }
        public void onSecureStatusSuccess(SecureStatusResponse response) { value = response; }
        public void onSecureStatusError(DraviviaException e) { value = e; }
        public void onGetOCardListSuccess(CardListResponse response) { value = response; }
        public void onGetCardListError(DraviviaException e) { value = e; }
        public void onAddCardSuccess(Boolean response) { value = response; }
        public void onAddCardError(DraviviaException e) { value = e; }
        public void onCardDeleteSuccess(Boolean response) { value = response; }
        public void onCardDeleteError(DraviviaException e) { value = e; }
    }

    private Device device;
    /**
     * One recorder serves every service in a test, so each helper returns whatever answered last.
     */
    private final Got got = new Got();

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        // Saved cards are kept per signed-in user; every test starts as this one.
        SDKContext.getContextInstance().setAccessToken(device.backend().signedIn("ann@example.com"));
    }

    @After
    public void stop() {
        device.backend().stop();
    }

    /** Puts an open order with that total (thousandths) into the backend's orders, as OrderApi keeps them. */
    public static ObjectNode order(Device device, String orderId, int total) {
        // orderNumber 1001 is what a later status query must report back.
        ObjectNode order = new ObjectMapper().createObjectNode().put("orderId", orderId).put("orderNumber", "1001")
                .put("status", "OPEN").put("checkStatus", "OPEN");
        // Thousandths: 12340 here is 12.34.
        order.putObject("orderTotal").put("total", total);
        // The node stays shared with the backend, so its checkStatus shows what a payment did.
        device.backend().orders.put(orderId, order);
        return order;
    }

    public static MakePaymentRequest payment(PaymentType type, String token, int amount) {
        MakePaymentRequest request = new MakePaymentRequest();
        request.setPaymentType(type);
        request.setPaymentToken(token);
        request.setAmount(amount);
        request.setSourceType("MOBILE");
        return request;
    }

    /**
     * got.value is not cleared first; a request that never answers returns the previous answer.
     */
    private Object pay(String orderId, MakePaymentRequest request) throws DraviviaException {
        PaymentService service = device.bind(PaymentService.class);
        service.setMakePaymentListener(got);
        service.makePayment(request, orderId, "en", null);
        device.pump();
        return got.value;
    }

    private Object paymentStatus(String orderId) {
        // Cleared so a query that gets no answer yields null, not an earlier result.
        got.value = null;
        PaymentStatusService service = device.bind(PaymentStatusService.class);
        service.setPaymentStatusListener(got);
        service.getPaymentStatus(orderId);
        device.pump();
        return got.value;
    }

    private Object addCard(String nonce, String lastFour) throws DraviviaException {
        CreditCard card = new CreditCard();
        card.setPaymentToken(nonce);
        card.setLastFour(lastFour);
        card.setExpirationMonth(12);
        card.setExpirationYear(2030);
        AddCardService service = device.bind(AddCardService.class);
        service.setAddCardListener(got);
        service.addCard(card, "captcha");
        device.pump();
        return got.value;
    }

    private Object cards() throws DraviviaException {
        CardListService service = device.bind(CardListService.class);
        service.setCardListListener(got);
        service.getCardList();
        device.pump();
        return got.value;
    }

    @Test
    public void anOrderPaidWithACardMadeOnTheDeviceIsPaid() throws Exception {
        ObjectNode order = order(device, "order-1", 12340);
        PaymentService service = device.bind(PaymentService.class);
        service.setInitPaymentListener(got);
        service.initPaymentOrder(new InitPaymentRequest(Map.of("CLIENT_ID", "restaurant"), "merchant", "store-downtown", "order-1"));
        device.pump();
        PaymentConfig config = ((InitPaymentResponse) got.value).getPaymentConfigs().get(0);
        assertEquals(PaymentConfig.OrderType.PICKUP, config.getOrderType());
        assertEquals(PaymentMode.PAYMENT_OPTIONAL, config.getPaymentModes().get(0));

        SecureStatusService secure = device.bind(SecureStatusService.class);
        secure.setCallback(got);
        SecureStatusRequest request = new SecureStatusRequest();
        request.setOrderId("order-1");
        request.setCardToken("cnon:device");
        // 12.00 is not the order's 12.34, so this check must fail.
        request.setTxnamount("12.00");
        secure.getSecureStatus(device.backend().url() + Backend.API + "/payments/securestatus", request);
        device.pump();
        assertEquals("the check names the order's total", "SECURE_CHECK_FAILED", ((DraviviaException) got.value).getErrorMessage());
        request.setTxnamount("12.34");
        secure.getSecureStatus(device.backend().url() + Backend.API + "/payments/securestatus", request);
        device.pump();
        assertTrue(got.value instanceof SecureStatusResponse);

        // 12340 thousandths equals the order total exactly.
        MakePaymentResponse paid = (MakePaymentResponse) pay("order-1", payment(PaymentType.CARD_NOT_PRESENT, "cnon:device", 12340));
        assertEquals(OrderStatus.ORDER_SUCCESS, paid.getOrderStatus());
        assertEquals("PAID", order.get("checkStatus").asText());
        // The number set when the order was put in the backend.
        assertEquals("1001", ((MakePaymentResponse) paymentStatus("order-1")).getOrderNumber());
    }

    @Test
    public void savedCardsAreKeptPerUserAndPayPreparedPayments() throws Exception {
        // The first card saved becomes the default; the second does not.
        assertEquals(true, addCard("cnon:first", "1111"));
        assertEquals(true, addCard("cnon:second", "2222"));
        List<CreditCard> saved = ((CardListResponse) cards()).getPaymentInstruments();
        assertEquals(2, saved.size());
        assertTrue(saved.get(0).getIsDefault());
        assertFalse(saved.get(1).getIsDefault());

        ObjectNode paidWithSaved = order(device, "order-2", 8000);
        PaymentService service = device.bind(PaymentService.class);
        service.setPreparePaymentListener(got);
        // With false the backend completes the payment itself, so the status is already a success.
        service.preparePayment(payment(PaymentType.CARD_NOT_PRESENT, saved.get(1).getPaymentInstrumentId(), 8000), "order-2", "en", false, null);
        device.pump();
        assertNotNull(((MakePaymentResponse) got.value).getAttributes().get("clientSecret"));
        assertEquals(OrderStatus.ORDER_SUCCESS, ((MakePaymentResponse) paymentStatus("order-2")).getOrderStatus());
        // The check's payment records the saved card's last four digits.
        assertEquals("2222", paidWithSaved.at("/checks/0/payments/0/last4").asText());

        ObjectNode confirmedOnDevice = order(device, "order-3", 8000);
        // With true the payment waits for the device to confirm it, so checkStatus stays OPEN
        // until the status query below.
        service.preparePayment(payment(PaymentType.CARD_NOT_PRESENT, "ONE_TIME_PAYMENT", 8000), "order-3", "en", true, null);
        device.pump();
        assertNotNull(((MakePaymentResponse) got.value).getAttributes().get("clientSecret"));
        assertEquals("the device has not confirmed it yet", "OPEN", confirmedOnDevice.get("checkStatus").asText());
        assertEquals(OrderStatus.ORDER_SUCCESS, ((MakePaymentResponse) paymentStatus("order-3")).getOrderStatus());
        assertEquals("PAID", confirmedOnDevice.get("checkStatus").asText());

        DeleteCardService delete = device.bind(DeleteCardService.class);
        delete.setDeleteCardListener(got);
        // Deleting the default card leaves the 2222 card first.
        delete.deleteCard(saved.get(0).getPaymentInstrumentId());
        device.pump();
        assertEquals(true, got.value);
        assertEquals("2222", ((CardListResponse) cards()).getPaymentInstruments().get(0).getLastFour());

        // Another user sees none of ann's cards.
        SDKContext.getContextInstance().setAccessToken(device.backend().signedIn("bob@example.com"));
        assertEquals(List.of(), ((CardListResponse) cards()).getPaymentInstruments());
    }

    @Test
    public void aPaymentMustCoverTheTotalWithACardThatCanBeCharged() throws Exception {
        order(device, "order-4", 12340);
        // 12000 falls short of the 12340 total.
        assertEquals("INVALID_PAYMENT_AMOUNT", ((DraviviaException) pay("order-4", payment(PaymentType.CARD_NOT_PRESENT, "cnon:device", 12000))).getErrorMessage());
        // The token is neither a device-made nonce nor one of ann's saved cards.
        assertEquals("PAYMENT_DECLINED", ((DraviviaException) pay("order-4", payment(PaymentType.CARD_NOT_PRESENT, "card-not-mine", 12340))).getErrorMessage());

        // With no token the payer is a guest, and a guest nonce is charged.
        SDKContext.getContextInstance().setAccessToken(null);
        assertEquals(OrderStatus.ORDER_SUCCESS, ((MakePaymentResponse) pay("order-4", payment(PaymentType.CARD_NOT_PRESENT, "cnon:guest", 12340))).getOrderStatus());
        // A second payment for the same order is refused.
        assertEquals("ORDER_ALREADY_PLACED", ((DraviviaException) pay("order-4", payment(PaymentType.CARD_NOT_PRESENT, "cnon:guest", 12340))).getErrorMessage());
    }

    @Test
    public void theServicesReportErrors() throws Exception {
        // The service reports an unknown order through the listener with 1004.
        DraviviaException error = (DraviviaException) pay("no-such-order", payment(PaymentType.CARD_NOT_PRESENT, "cnon:device", 100));
        assertEquals(1004, error.getStatusCode());
        assertEquals("ORDER_NOT_FOUND", error.getErrorMessage());
        assertEquals("ORDER_NOT_FOUND", ((DraviviaException) paymentStatus("no-such-order")).getErrorMessage());

        DeleteCardService delete = device.bind(DeleteCardService.class);
        delete.setDeleteCardListener(got);
        delete.deleteCard("card-no-such-card");
        device.pump();
        assertEquals("NOT_FOUND", ((DraviviaException) got.value).getErrorMessage());

        // An unknown token turns the card list into UNAUTHORIZED.
        SDKContext.getContextInstance().setAccessToken("expired");
        assertEquals("UNAUTHORIZED", ((DraviviaException) cards()).getErrorMessage());

        PaymentService service = device.bind(PaymentService.class);
        // A null request throws 1000 at once, before anything is sent.
        assertEquals(1000, assertThrows(DraviviaException.class, () -> service.initPaymentOrder(null)).getStatusCode());
        SecureStatusService secure = device.bind(SecureStatusService.class);
        // This service has no callback set, which throws 1002.
        assertEquals(1002, assertThrows(DraviviaException.class, () -> secure.getSecureStatus("url", new SecureStatusRequest())).getStatusCode());
    }
}
