package com.ce.sdk.services.point;

import static com.ce.sdk.services.payment.PaymentServicesTest.order;
import static com.ce.sdk.services.payment.PaymentServicesTest.payment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ce.sdk.services.payment.MakePaymentListener;
import com.ce.sdk.services.payment.PaymentService;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.payment.MakePaymentResponse;
import com.dravivia.sdk.data.jackson.payment.PaymentType;
import com.dravivia.sdk.data.jackson.point.PointBalanceResponse;
import com.dravivia.sdk.data.jackson.point.PointExternalIDRequest;
import com.dravivia.sdk.data.jackson.point.PointExternalIDResponse;
import com.dravivia.sdk.data.jackson.point.PointHistoryRequest;
import com.dravivia.sdk.data.jackson.point.PointHistoryResponse;
import com.dravivia.sdk.data.jackson.point.PointLoyaltyCardIdRequest;
import com.dravivia.sdk.data.jackson.point.PointSummaryResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

/** Loyalty: paid orders earn points; the loyalty card id can be set. */
@RunWith(RobolectricTestRunner.class)
public class PointServiceTest {

    /** Records what the point and payment services answer. */
    static class Got implements PointBalanceListener, PointSummaryListener, PointHistoryListener,
            PointExternalIDServiceListener, MakePaymentListener {
        /**
         * Only the latest answer, overwritten by whichever service replies.
         */
        Object value;

        public void onPointBalanceServiceSuccess(PointBalanceResponse response) { value = response; }
        public void onPointBalanceServiceError(DraviviaException e) { value = e; }
        public void pointSummarySuccess(PointSummaryResponse response) { value = response; }
        public void pointSummaryError(DraviviaException e) { value = e; }
        public void onPointHistoryServiceSuccess(PointHistoryResponse response) { value = response; }
        public void onPointHistoryServiceError(DraviviaException e) { value = e; }
        public void onPointExternalIDServiceSuccess(PointExternalIDResponse response) { value = response; }
        public void onPointExternalIDServiceError(DraviviaException e) { value = e; }
        public void onMakePaymentServiceSuccess(MakePaymentResponse response) { value = response; }
        public void onMakePaymentServiceError(DraviviaException e) { value = e; }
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

    private Object balance() throws DraviviaException {
        PointService service = device.bind(PointService.class);
        service.setPointBalanceListener(got);
        service.getPointBalance(false);
        device.pump();
        // Not cleared first, so an unanswered request returns the previous value.
        return got.value;
    }

    @Test
    public void aPaidOrderEarnsPointsOnTheLoyaltyCard() throws Exception {
        // 12340 thousandths is 12.34; paying it earns the 12 points checked below.
        order(device, "order-1", 12340);
        PaymentService payments = device.bind(PaymentService.class);
        payments.setMakePaymentListener(got);
        payments.makePayment(payment(PaymentType.CARD_NOT_PRESENT, "cnon:device", 12340), "order-1", "en", null);
        device.pump();

        PointBalanceResponse balance = (PointBalanceResponse) balance();
        assertEquals(12, balance.getPoints());
        // Before any id is set, the balance already carries a 12-character external id.
        assertEquals(12, balance.getExternalId().length());

        PointService service = device.bind(PointService.class);
        service.setPointSummaryListener(got);
        service.getPointSummary();
        device.pump();
        assertEquals(12, ((PointSummaryResponse) got.value).getEarnedPoints());

        service.setPointHistoryListener(got);
        service.getPointHistory(new PointHistoryRequest());
        device.pump();
        PointHistoryResponse.Entry entry = ((PointHistoryResponse) got.value).getHistory().get(0);
        assertEquals("order-1", entry.getOrderId());
        // History ties the 12 points to the order that earned them.
        assertEquals(12, entry.getPoints());

        service.setPointExternalIDServiceListener(got);
        PointExternalIDRequest externalId = new PointExternalIDRequest();
        externalId.setExternalId("LOYAL-1");
        service.setExternalID(externalId);
        device.pump();
        assertEquals("LOYAL-1", ((PointExternalIDResponse) got.value).getExternalId());
        PointLoyaltyCardIdRequest cardId = new PointLoyaltyCardIdRequest();
        cardId.setLoyaltyCardId("CARD-9");
        // Setting the loyalty card id replaces the external id the balance reports, LOYAL-1 giving
        // way to CARD-9.
        service.setLoyaltyCardId(cardId);
        device.pump();
        assertEquals("CARD-9", ((PointBalanceResponse) balance()).getExternalId());
    }

    @Test
    public void theServiceReportsErrors() throws Exception {
        PointService service = device.bind(PointService.class);
        // No balance listener is set yet, which throws 1002.
        assertEquals(1002, assertThrows(DraviviaException.class, () -> service.getPointBalance(false)).getStatusCode());
        // No history listener is set either, yet a null request throws 1000, so the null check
        // comes first.
        assertEquals(1000, assertThrows(DraviviaException.class, () -> service.getPointHistory(null)).getStatusCode());

        SDKContext.getContextInstance().setAccessToken("expired");
        // balance() sets the listener, so the bad token arrives there, not as a throw.
        assertEquals("UNAUTHORIZED", ((DraviviaException) balance()).getErrorMessage());
        service.setPointExternalIDServiceListener(got);
        service.setExternalID(new PointExternalIDRequest());
        device.pump();
        // An empty request comes back as 1004 through the listener, not as UNAUTHORIZED, despite
        // the bad token.
        assertEquals(1004, ((DraviviaException) got.value).getStatusCode());
    }
}
