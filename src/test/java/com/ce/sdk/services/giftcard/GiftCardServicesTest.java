package com.ce.sdk.services.giftcard;

import static com.ce.sdk.services.payment.PaymentServicesTest.order;
import static com.ce.sdk.services.payment.PaymentServicesTest.payment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ce.sdk.services.payment.MakePaymentListener;
import com.ce.sdk.services.payment.PaymentService;
import com.ce.sdk.services.payment.PaymentStatusListener;
import com.ce.sdk.services.payment.PaymentStatusService;
import com.ce.sdk.services.payment.PreparePaymentGiftCardListener;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse;
import com.dravivia.sdk.data.jackson.payment.MakePaymentResponse;
import com.dravivia.sdk.data.jackson.payment.OrderStatus;
import com.dravivia.sdk.data.jackson.payment.PaymentType;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

/** Gift cards: bought, topped up and added by number; their balances pay orders. */
@RunWith(RobolectricTestRunner.class)
public class GiftCardServicesTest {

    /** Records what the gift card and payment services answer. */
    static class Got implements GiftCardListener, GiftCardPurchaseListener, MakePaymentListener,
            PreparePaymentGiftCardListener, PaymentStatusListener {
        /**
         * Every callback overwrites this, so it holds only the latest answer; one instance listens
         * to all the services.
         */
        Object value;

        public void onGiftCardSuccess(GiftCardResponse response) { value = response; }
        public void onGiftCardError(DraviviaException e) { value = e; }
        public void onGiftCardPurchaseSuccess(GiftCardResponse response) { value = response; }
        public void onGiftCardPurchaseError(DraviviaException e) { value = e; }
        public void onMakePaymentServiceSuccess(MakePaymentResponse response) { value = response; }
        public void onMakePaymentServiceError(DraviviaException e) { value = e; }
        public void onPreparePaymentGiftCardSuccess(GiftCardPreparePaymentResponse response) { value = response; }
        public void onPreparePaymentGiftCardError(DraviviaException e) { value = e; }
        public void onPaymentStatusServiceSuccess(Object response) { value = response; }
        public void onPaymentStatusServiceError(DraviviaException e) { value = e; }
    }

    private Device device;
    private final Got got = new Got();

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        SDKContext.getContextInstance().setAccessToken(device.backend().signedIn("ann@example.com"));
    }

    @After
    public void stop() {
        device.backend().stop();
    }

    /**
     * Amounts carry three decimals: "20000" makes a balance of "20.00". A null cardIdentifier buys
     * a new card, and an existing card's payment instrument id tops that card up. A null amount
     * with a card number as the payment token adds an existing card.
     */
    private static GiftCardPurchaseRequest purchase(String amount, String paymentToken, String cardIdentifier) {
        GiftCardPurchaseRequest request = new GiftCardPurchaseRequest();
        request.setAmount(amount);
        request.setPaymentToken(paymentToken);
        request.setCardIdentifier(cardIdentifier);
        request.setPaymentType("CARD_NOT_PRESENT");
        request.setSourceType("MOBILE");
        return request;
    }

    private Object buy(GiftCardPurchaseRequest request) throws DraviviaException {
        GiftCardPurchaseService service = device.bind(GiftCardPurchaseService.class);
        service.setGiftCardPurchaseListener(got);
        service.purchaseGiftCard(request, null);
        device.pump();
        return got.value;
    }

    private Object myGiftCard(String paymentInstrumentId) throws DraviviaException {
        GiftCardService service = device.bind(GiftCardService.class);
        service.setGiftCardListener(got);
        // With null this returns the user's card; with an id, that card.
        service.getMyGiftCard(paymentInstrumentId);
        device.pump();
        return got.value;
    }

    private Object pay(String orderId, String giftCard, int amount) throws DraviviaException {
        PaymentService service = device.bind(PaymentService.class);
        service.setMakePaymentListener(got);
        // payment and order are shared helpers from PaymentServicesTest; the amount uses the same
        // three decimals, so 12340 is 12.34.
        service.makePayment(payment(PaymentType.GIFT_CARD, giftCard, amount), orderId, "en", null);
        device.pump();
        return got.value;
    }

    @Test
    public void aGiftCardIsBoughtToppedUpAndAddedByNumber() throws Exception {
        GiftCardResponse bought = (GiftCardResponse) buy(purchase("20000", "cnon:device", null));
        assertEquals(OrderStatus.PAYMENT_SUCCESS, bought.getPaymentStatus());
        assertEquals("20.00", bought.getCardAccountBalance());
        // The bought card is the one returned for the user when no id is given.
        assertEquals(bought.getCardIdentifier(), ((GiftCardResponse) myGiftCard(null)).getCardIdentifier());

        assertEquals("25.00", ((GiftCardResponse) buy(purchase("5000", "cnon:device", bought.getPaymentInstrumentId()))).getCardAccountBalance());
        assertEquals("25.00", ((GiftCardResponse) myGiftCard(bought.getPaymentInstrumentId())).getCardAccountBalance());

        GiftCardResponse added = (GiftCardResponse) buy(purchase(null, "6006499876543210", null));
        assertEquals("10.00", added.getCardAccountBalance());
        assertEquals("Gift Card", added.getCardType());
        // A card added by number cannot be added a second time.
        assertEquals("NOT_FOUND", ((DraviviaException) buy(purchase(null, "6006499876543210", null))).getErrorMessage());
    }

    @Test
    public void aGiftCardPaysWhatItsBalanceCovers() throws Exception {
        GiftCardResponse card = (GiftCardResponse) buy(purchase("20000", "cnon:device", null));
        // The order has to exist on the backend before it can be paid.
        order(device, "order-1", 12340);
        assertEquals(OrderStatus.ORDER_SUCCESS, ((MakePaymentResponse) pay("order-1", card.getPaymentInstrumentId(), 12340)).getOrderStatus());
        // 20.00 − 12.34 = 7.66.
        assertEquals("7.66", ((GiftCardResponse) myGiftCard(null)).getCardAccountBalance());

        order(device, "order-2", 8000);
        // 8.00 exceeds the 7.66 left, and the refused payment leaves the balance as it was.
        assertEquals("CREDIT_BALANCE_ERROR", ((DraviviaException) pay("order-2", card.getPaymentInstrumentId(), 8000)).getErrorMessage());
        assertEquals("7.66", ((GiftCardResponse) myGiftCard(null)).getCardAccountBalance());

        PaymentService service = device.bind(PaymentService.class);
        service.setPreparePaymentGiftCardListener(got);
        service.giftCardPreparePayment(purchase("5000", "cnon:device", card.getPaymentInstrumentId()), null);
        device.pump();
        // The status lookup takes the transaction id from the prepare response's attributes; it
        // answers with the card after the top-up.
        String transaction = ((GiftCardPreparePaymentResponse) got.value).getAttributes().get("draviviaTxId");
        PaymentStatusService status = device.bind(PaymentStatusService.class);
        status.setPaymentStatusListener(got);
        status.getGiftCardPaymentStatus(transaction);
        device.pump();
        // 7.66 + 5.00 = 12.66, which now covers the 8.00.
        assertEquals("12.66", ((GiftCardResponse) got.value).getCardAccountBalance());
        // The same order can be paid again after a refused payment.
        assertEquals(OrderStatus.ORDER_SUCCESS, ((MakePaymentResponse) pay("order-2", card.getPaymentInstrumentId(), 8000)).getOrderStatus());
    }

    @Test
    public void theServicesReportErrors() throws Exception {
        GiftCardPurchaseService purchases = device.bind(GiftCardPurchaseService.class);
        // A null request is rejected with 1000, thrown at once rather than sent to a listener.
        assertEquals(1000, assertThrows(DraviviaException.class, () -> purchases.purchaseGiftCard(null, null)).getStatusCode());
        GiftCardService cards = device.bind(GiftCardService.class);
        // Without a listener the call throws 1002.
        assertEquals(1002, assertThrows(DraviviaException.class, () -> cards.getMyGiftCard(null)).getStatusCode());

        // Nothing has been bought yet, so the user has no card.
        assertEquals("NOT_FOUND", ((DraviviaException) myGiftCard(null)).getErrorMessage());
        assertEquals("NOT_FOUND", ((DraviviaException) buy(purchase(null, "1234", null))).getErrorMessage());
        // A purchase with no payment token is declined.
        assertEquals("PAYMENT_DECLINED", ((DraviviaException) buy(purchase("5000", null, null))).getErrorMessage());

        PaymentStatusService status = device.bind(PaymentStatusService.class);
        status.setPaymentStatusListener(got);
        status.getGiftCardPaymentStatus("no-such-transaction");
        device.pump();
        assertEquals(1004, ((DraviviaException) got.value).getStatusCode());

        // Clearing the token comes last, since it holds for every later call in this test.
        SDKContext.getContextInstance().setAccessToken(null);
        assertEquals("UNAUTHORIZED", ((DraviviaException) buy(purchase("5000", "cnon:device", null))).getErrorMessage());
    }
}
