package com.ce.sdk.services.order;

import static com.ce.sdk.services.order.OrderTesting.add;
import static com.ce.sdk.services.order.OrderTesting.burgers;
import static com.ce.sdk.services.order.OrderTesting.create;
import static com.ce.sdk.services.order.OrderTesting.last;
import static com.ce.sdk.services.order.OrderTesting.listener;
import static com.ce.sdk.services.order.OrderTesting.order;
import static org.junit.Assert.assertEquals;

import com.ce.sdk.services.scantopay.ScanToPayOfferRemoveListener;
import com.ce.sdk.services.scantopay.ScanToPayOfferRemoveService;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.order.OrderOfferApplyRequest;
import com.dravivia.sdk.data.jackson.order.OrderOfferApplyResponse;
import com.dravivia.sdk.data.jackson.order.OrderOfferRemoveRequest;
import com.dravivia.sdk.data.jackson.order.OrderOfferRemoveResponse;
import com.dravivia.sdk.data.jackson.order.OrderOfferRequest;
import com.dravivia.sdk.data.jackson.order.OrderOffersResponse;
import com.dravivia.sdk.data.jackson.order.OrderTotal;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import device.Device;

/** Offers on an order: which apply, and applying and removing them, which changes the order's total. */
@RunWith(RobolectricTestRunner.class)
public class OrderOfferServicesTest {

    private Device device;
    private final List<Object> got = new ArrayList<>();
    private String orderId;

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        SDKContext.getContextInstance().setAccessToken(device.backend().signedIn("ann@example.com"));
        // Every test starts from one pickup order holding two burgers, subtotal 21980.
        orderId = (String) create(device, order("store-downtown", "PICKUP", null));
        add(device, orderId, burgers());
    }

    @After
    public void stop() {
        device.backend().stop();
    }

    private Object apply(String offerId, boolean scanToPay) throws DraviviaException {
        OrderOfferApplyRequest request = new OrderOfferApplyRequest();
        request.setOfferId(offerId);
        OrderOfferApplyService service = device.bind(OrderOfferApplyService.class);
        service.setOrderOfferApplyListener(listener(OrderOfferApplyListener.class, got));
        service.applyOrderOffers(request, orderId, scanToPay);
        device.pump();
        return last(got);
    }

    private Object remove(String offerId) throws DraviviaException {
        OrderOfferRemoveRequest request = new OrderOfferRemoveRequest();
        request.setOfferId(offerId);
        OrderOfferRemoveService service = device.bind(OrderOfferRemoveService.class);
        service.setOrderOfferRemoveListener(listener(OrderOfferRemoveListener.class, got));
        service.removeOrderOffers(request, orderId);
        device.pump();
        return last(got);
    }

    private Object removeNextVisitOffer() throws DraviviaException {
        ScanToPayOfferRemoveService service = device.bind(ScanToPayOfferRemoveService.class);
        service.setScanToPayOfferRemoveListener(listener(ScanToPayOfferRemoveListener.class, got));
        service.removeOffer();
        device.pump();
        return last(got);
    }

    @Test
    public void offersThatApplyAndThoseNeedingAnItem() throws Exception {
        OrderOfferRequest request = new OrderOfferRequest();
        request.setOrderId(orderId);
        OrderOffersService service = device.bind(OrderOffersService.class);
        service.setOrderOffersListener(listener(OrderOffersListener.class, got));
        service.getOrderOffers(request);
        device.pump();
        OrderOffersResponse offers = (OrderOffersResponse) last(got);
        assertEquals("offer-ten-percent", offers.getApplicableOffers().get(0).getOfferId());
        assertEquals("offer-shake", offers.getItemRequiredOffers().get(0).getOfferId());
    }

    @Test
    public void appliedOfferDiscountsTheTotalWithOptionsAndTaxUntilRemoved() throws Exception {
        OrderTotal total = ((OrderOfferApplyResponse) apply("offer-ten-percent", false)).getOrderTotal();
        // (8.99 + 0.50 Swiss + 1.50 bacon) x 2 = 21.98, less 10% = 19.78, plus 8.25% tax (1.63)
        assertEquals(21980, total.getPreDiscountSubtotal());
        // 10% of 21980 is 2198, reported as 2200, rounded to whole cents. 21980 - 2200 = 19780.
        // Tax is 8.25% of 19780 = 1631.85, so 1630, and the total is 19780 + 1630 = 21410.
        assertEquals(2200, total.getTotalDiscountApplied());
        assertEquals(19780, total.getSubtotal());
        assertEquals(1630, total.getTax());
        assertEquals(21410, total.getTotal());

        // Once removed, the discount is gone: 21980 plus 8.25% tax (1813.35, so 1810).
        assertEquals(21980 + 1810, ((OrderOfferRemoveResponse) remove("offer-ten-percent")).getOrderTotal().getTotal());
    }

    @Test
    public void nextVisitOfferIsSavedAndRemoved() throws Exception {
        // Passing true keeps the offer for a next visit, which removeOffer then drops without an
        // order id.
        apply("offer-ten-percent", true);
        // Compared by callback name. The second removal fails because nothing is kept after the
        // first.
        assertEquals("onScanToPayOfferRemoveSuccess", removeNextVisitOffer());
        assertEquals("onScanToPayOfferRemoveError", removeNextVisitOffer());
    }

    @Test
    public void errors() throws Exception {
        // offer-shake needs an item the order lacks, as listed under item-required offers, so
        // applying it is refused.
        assertEquals("OFFER_NOT_APPLICABLE", ((DraviviaException) apply("offer-shake", false)).getErrorMessage());
        // Removing an offer that was never applied answers NOT_FOUND.
        assertEquals("NOT_FOUND", ((DraviviaException) remove("offer-ten-percent")).getErrorMessage());
        SDKContext.getContextInstance().setAccessToken(null);
        assertEquals("UNAUTHORIZED", ((DraviviaException) apply("offer-ten-percent", false)).getErrorMessage());
    }
}
