package com.ce.sdk.services.order;

import static com.ce.sdk.services.order.OrderTesting.FAR;
import static com.ce.sdk.services.order.OrderTesting.NEAR;
import static com.ce.sdk.services.order.OrderTesting.address;
import static com.ce.sdk.services.order.OrderTesting.last;
import static com.ce.sdk.services.order.OrderTesting.listener;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.dravivia.sdk.data.jackson.order.OrderAvailabilityAsapResponse;
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse;
import com.dravivia.sdk.data.jackson.order.TimeSlot;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import device.Device;

/** When and where a store takes orders: its time slots, as soon as possible, and its delivery radius. */
@RunWith(RobolectricTestRunner.class)
public class OrderAvailabilityServicesTest {

    /**
     * Computed in the store's zone, because slot maps are keyed by this date string. Another zone
     * could give a different date near midnight. Tomorrow keeps every slot of the day in the
     * future, so the first one is valid.
     */
    private static final String TOMORROW = LocalDate.now(ZoneId.of("America/Chicago")).plusDays(1).toString();

    private Device device;
    private final List<Object> got = new ArrayList<>();

    @Before
    public void boot() throws Exception {
        device = Device.boot();
    }

    @After
    public void stop() {
        device.backend().stop();
    }

    private Object availability(String storeId, double[] at, String date) throws DraviviaException {
        OrderAvailabilityCheckService service = device.bind(OrderAvailabilityCheckService.class);
        service.setOrderAvailabilityCheckListener(listener(OrderAvailabilityCheckListener.class, got));
        service.checkOrderAvailability(storeId, "en", address(at), null, null, date);
        device.pump();
        return last(got);
    }

    private OrderAvailabilityAsapResponse asap(String storeId, double[] at, String orderType) throws DraviviaException {
        OrderAvailabilityAsapService service = device.bind(OrderAvailabilityAsapService.class);
        service.setOrderAvailabilityAsapListener(listener(OrderAvailabilityAsapListener.class, got));
        // A null position passes null as the address instead of calling address(null).
        service.checkOrderAvailabilityAsap(storeId, at == null ? null : address(at), null, orderType);
        device.pump();
        return (OrderAvailabilityAsapResponse) last(got);
    }

    @Test
    public void timeSlotsFollowTheStoreHours() throws Exception {
        OrderAvailabilityResponse response = (OrderAvailabilityResponse) availability("store-downtown", NEAR, TOMORROW);
        TimeSlot[] pickup = response.getPickupTimeSlots().get(TOMORROW);
        assertEquals("08:00:00", pickup[0].getTime());
        assertEquals("21:45:00", pickup[pickup.length - 1].getTime());
        assertTrue(pickup[0].isValid());
        // Delivery slots start later than pickup, at 10:00.
        assertEquals("10:00:00", response.getDeliveryTimeSlots().get(TOMORROW)[0].getTime());
        assertTrue(response.isWithinDeliveryDistance());
    }

    @Test
    public void withinDeliveryRadius() throws Exception {
        Location near = new Location("test");
        near.setLatitude(NEAR[0]);
        near.setLongitude(NEAR[1]);
        OrderAvailabilityCheckService service = device.bind(OrderAvailabilityCheckService.class);
        service.setOrderAvailabilityCheckListener(listener(OrderAvailabilityCheckListener.class, got));
        service.checkOrderWithinDeliveryRadius("store-downtown", near);
        device.pump();
        // The radius check answers with a plain Boolean, not a response object.
        assertEquals(true, last(got));
    }

    @Test
    public void asapGivesTheFirstTimeAnOrderCanBeReady() throws Exception {
        // No address is needed for an ASAP pickup time.
        OrderAvailabilityAsapResponse response = asap("store-downtown", null, "PICKUP");
        assertNotNull(response.getFirstAvailableTime());
    }

    @Test
    public void addressOutsideTheDeliveryRadiusGetsNoDelivery() throws Exception {
        // Outside the radius, only delivery is withdrawn: no delivery slots, while pickup stays
        // available.
        OrderAvailabilityResponse response = (OrderAvailabilityResponse) availability("store-downtown", FAR, TOMORROW);
        assertFalse(response.isWithinDeliveryDistance());
        assertFalse(response.isDeliveryAvailable());
        assertTrue(response.getDeliveryTimeSlots().isEmpty());
        assertTrue(response.isPickupAvailable());
        assertFalse(asap("store-downtown", FAR, "DELIVERY").isAsapAvailable());
    }

    @Test
    public void closedStoreTakesNoOrders() throws Exception {
        // Closes the store by editing the backend's stored record directly, before any
        // availability call.
        OrderTesting.store(device, "store-northloop").put("storeClose", true);
        OrderAvailabilityResponse response = (OrderAvailabilityResponse) availability("store-northloop", NEAR, TOMORROW);
        assertFalse(response.isPickupAvailable());
        assertFalse(response.isPickupAsapAvailable());
        assertTrue(response.getPickupTimeSlots().isEmpty());
        // For a closed store, ASAP gives no first time (null) rather than an error.
        assertNull(asap("store-northloop", NEAR, "PICKUP").getFirstAvailableTime());
    }

    @Test
    public void unknownStoreIsAnError() throws Exception {
        // availability returns Object, so an unknown store's error can be read here.
        assertEquals("STORE_NOT_FOUND", ((DraviviaException) availability("store-nowhere", NEAR, TOMORROW)).getErrorMessage());
    }
}
