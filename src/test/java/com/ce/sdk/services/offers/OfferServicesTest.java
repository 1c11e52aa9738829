package com.ce.sdk.services.offers;

import static org.junit.Assert.assertEquals;

import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.Offers.Offer;
import com.dravivia.sdk.data.jackson.Offers.OfferStatusUpdateRequest;
import com.dravivia.sdk.data.jackson.Offers.OfferStatusUpdateResponse;
import com.dravivia.sdk.data.jackson.Offers.OffersRequest;
import com.dravivia.sdk.data.jackson.Offers.OffersResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import device.Device;

/** The personal offers: new ones are saved, saved ones redeemed, and deleted ones gone. */
@RunWith(RobolectricTestRunner.class)
public class OfferServicesTest {

    /** Records what any of the offer services answers. */
    static class Got implements NewOffersListener, SavedOffersListener, OfferSaveStatusUpdateListener,
            OfferRedeemStatusUpdateListener, OfferDeleteStatusUpdateListener {
        /**
         * Holds only the latest answer from any service. Each helper reads it right after pump,
         * before the next call overwrites it.
         */
        Object value;

        public void onGetNewOffersSuccess(OffersResponse response) { value = response; }
        public void onGetNewOffersError(DraviviaException e) { value = e; }
        public void onGetSavedOffersSuccess(OffersResponse response) { value = response; }
        public void onGetSavedOffersError(DraviviaException e) { value = e; }
        public void onOfferSaveStatusUpdateSuccess(OfferStatusUpdateResponse response) { value = response; }
        public void onOfferSaveStatusUpdateError(DraviviaException e) { value = e; }
        public void onOfferRedeemStatusUpdateSuccess(OfferStatusUpdateResponse response) { value = response; }
        public void onOfferRedeemStatusUpdateError(DraviviaException e) { value = e; }
        public void onOfferDeleteStatusUpdateSuccess(OfferStatusUpdateResponse response) { value = response; }
        public void onOfferDeleteStatusUpdateError(DraviviaException e) { value = e; }
    }

    private Device device;
    /**
     * One recorder serves every service bound in a test.
     */
    private final Got got = new Got();

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        // Offer calls run with ann's token. The signed-out test clears it to see the refusal.
        SDKContext.getContextInstance().setAccessToken(device.backend().signedIn("ann@example.com"));
    }

    @After
    public void stop() {
        device.backend().stop();
    }

    /**
     * Does not cast the answer, so a caller can read an error from got.value instead of offers.
     */
    private void newOffersOrError() throws DraviviaException {
        GetNewOffersService service = device.bind(GetNewOffersService.class);
        service.setNewOffersListener(got);
        service.getNewOffers(new OffersRequest());
        device.pump();
    }

    private List<String> newOffers() throws DraviviaException {
        newOffersOrError();
        // The cast throws ClassCastException if the service answered with an error.
        return ids((OffersResponse) got.value);
    }

    private List<String> savedOffers() throws DraviviaException {
        GetSavedOffersService service = device.bind(GetSavedOffersService.class);
        service.setSavedOffersListener(got);
        service.getSavedOffers(new OffersRequest());
        device.pump();
        return ids((OffersResponse) got.value);
    }

    private static List<String> ids(OffersResponse response) {
        List<String> ids = new ArrayList<>();
        // Keeps the response order. The assertions compare ordered lists.
        for (Offer offer : response.getDistributedOfferDetails()) {
            ids.add(offer.getOfferId());
        }
        return ids;
    }

    private static OfferStatusUpdateRequest offer(String offerId) {
        OfferStatusUpdateRequest request = new OfferStatusUpdateRequest();
        request.setOfferId(offerId);
        return request;
    }

    private Object save(String offerId) throws DraviviaException {
        OfferSaveStatusUpdateService service = device.bind(OfferSaveStatusUpdateService.class);
        service.setOfferSaveStatusUpdateListener(got);
        service.offerSaveStatusUpdate(offer(offerId));
        device.pump();
        return got.value;
    }

    private Object redeem(String offerId) throws DraviviaException {
        OfferRedeemStatusUpdateService service = device.bind(OfferRedeemStatusUpdateService.class);
        service.setOfferRedeemStatusUpdateListener(got);
        service.offerRedeemStatusUpdate(offer(offerId));
        device.pump();
        return got.value;
    }

    @Test
    public void anOfferMovesFromNewToSavedToRedeemed() throws Exception {
        // The backend starts with these three new offers in this order, and none saved.
        assertEquals(List.of("offer-coffee", "offer-ten-off", "offer-sandwich"), newOffers());
        assertEquals(List.of(), savedOffers());

        // Saving moves the offer from the new list to the saved list.
        assertEquals("DISTRIBUTED_SAVED", ((OfferStatusUpdateResponse) save("offer-coffee")).getRedeemStatus());
        assertEquals(List.of("offer-ten-off", "offer-sandwich"), newOffers());
        assertEquals(List.of("offer-coffee"), savedOffers());

        // Redeeming takes the offer out of the saved list too.
        assertEquals("SAVED_USER_REDEEMED", ((OfferStatusUpdateResponse) redeem("offer-coffee")).getRedeemStatus());
        assertEquals(List.of(), savedOffers());
        // Redeeming the same offer again fails with status 1004. The redeemed state cannot be
        // redeemed twice.
        DraviviaException again = (DraviviaException) redeem("offer-coffee");
        assertEquals(1004, again.getStatusCode());
        assertEquals("INVALID_OFFER_STATUS", again.getErrorMessage());
    }

    @Test
    public void aDeletedOfferIsGone() throws Exception {
        OfferDeleteStatusUpdateService service = device.bind(OfferDeleteStatusUpdateService.class);
        service.setOfferDeleteStatusUpdateListener(got);
        service.offerDeleteStatusUpdate(offer("offer-ten-off"));
        device.pump();

        assertEquals("DELETED", ((OfferStatusUpdateResponse) got.value).getRedeemStatus());
        assertEquals(List.of("offer-coffee", "offer-sandwich"), newOffers());
        // A deleted offer cannot be saved; it answers OFFER_NOT_FOUND.
        assertEquals("OFFER_NOT_FOUND", ((DraviviaException) save("offer-ten-off")).getErrorMessage());
    }

    @Test
    public void signedOutTheListenerHearsTheRefusal() throws Exception {
        // With no token, the refusal arrives through the listener's error callback, not as a
        // thrown exception.
        SDKContext.getContextInstance().setAccessToken(null);
        newOffersOrError();
        assertEquals("UNAUTHORIZED", ((DraviviaException) got.value).getErrorMessage());
    }
}
