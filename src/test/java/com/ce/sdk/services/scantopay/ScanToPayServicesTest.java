package com.ce.sdk.services.scantopay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ce.sdk.services.giftcard.GiftCardPurchaseListener;
import com.ce.sdk.services.giftcard.GiftCardPurchaseRequest;
import com.ce.sdk.services.giftcard.GiftCardPurchaseService;
import com.ce.sdk.services.giftcard.GiftCardResponse;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.scantopay.PaymentInstrument;
import com.dravivia.sdk.data.jackson.scantopay.ScanToPayCardListResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

/** Scan to pay: each card comes with a token to scan at the till, and the tip can be changed. */
@RunWith(RobolectricTestRunner.class)
public class ScanToPayServicesTest {

    /** Records what the scan-to-pay and gift card purchase services answer. */
    static class Got implements ScanToPayListener, GratuityListener, GiftCardPurchaseListener {
        /**
         * Last callback wins. The gratuity success has no payload, so it records the marker
         * "updated" instead.
         */
        Object value;

        public void onRetrieveScanToPayListSuccess(ScanToPayCardListResponse response) { value = response; }
        public void onFailedToRetrieveScanToPayList(DraviviaException e) { value = e; }
        public void onSuccessFullGratuityUpdate() { value = "updated"; }
        public void onFailedToUpdatedGratuity(DraviviaException e) { value = e; }
        public void onGiftCardPurchaseSuccess(GiftCardResponse response) { value = response; }
        public void onGiftCardPurchaseError(DraviviaException e) { value = e; }
    }

    private Device device;
    private final Got got = new Got();

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        // list and tip run as this signed-in user. The error test replaces the token with
        // "expired" to make both fail.
        SDKContext.getContextInstance().setAccessToken(device.backend().signedIn("ann@example.com"));
    }

    @After
    public void stop() {
        device.backend().stop();
    }

    private Object list() {
        ScanToPayService service = device.bind(ScanToPayService.class);
        service.setScanToPayListener(got);
        service.getScanToPayList(2000);
        device.pump();
        return got.value;
    }

    private Object tip(int amount) {
        GratuityService service = device.bind(GratuityService.class);
        service.setGratuityListenerListener(got);
        service.updateTipAmount(amount);
        device.pump();
        return got.value;
    }

    @Test
    public void eachCardHasATokenToScanAndTheTipCanChange() throws Exception {
        // Buying a gift card first gives the account a card to list; without it the get(0) below
        // would fail. The amount "20000" is reported back as the balance "20.00".
        GiftCardPurchaseRequest purchase = new GiftCardPurchaseRequest();
        purchase.setAmount("20000");
        purchase.setPaymentToken("cnon:device");
        GiftCardPurchaseService giftCards = device.bind(GiftCardPurchaseService.class);
        giftCards.setGiftCardPurchaseListener(got);
        giftCards.purchaseGiftCard(purchase, null);
        device.pump();

        PaymentInstrument card = ((ScanToPayCardListResponse) list()).getPaymentInstruments().get(0);
        assertEquals("Gift Card", card.getCardType());
        assertEquals("20.00", card.getExtendedAttributes().getGIFTCARDBALANCE());
        // Only non-emptiness of the token is asserted, not its value.
        assertFalse(card.getExtendedAttributes().getSCANTOPAYTOKEN().isEmpty());
        assertEquals("updated", tip(3000));
    }

    @Test
    public void theServicesReportErrors() {
        // Each assertion reads got.value straight after its own call, so the two errors don't mix:
        // the list fails with UNAUTHORIZED, the tip with status 1004.
        SDKContext.getContextInstance().setAccessToken("expired");
        assertEquals("UNAUTHORIZED", ((DraviviaException) list()).getErrorMessage());
        assertEquals(1004, ((DraviviaException) tip(3000)).getStatusCode());
    }
}
