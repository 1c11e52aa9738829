package com.ce.sdk.services.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.location.Location;

import com.ce.sdk.services.order.OrderLocationDetailListener;
import com.ce.sdk.services.order.OrderLocationListener;
import com.ce.sdk.services.order.OrderLocationService;
import com.dravivia.sdk.data.jackson.Paging;
import com.dravivia.sdk.data.jackson.stores.OutOfStockResponse;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.data.jackson.stores.StoresRequest;
import com.dravivia.sdk.data.jackson.stores.StoresResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import device.Device;

/** Stores near a location, nearest first, and one store's details and out-of-stock items. */
@RunWith(RobolectricTestRunner.class)
public class StoreServicesTest {

    /** Records what the store services answer. */
    static class Got implements StoresListener, OrderLocationListener, OrderLocationDetailListener, OutOfStockListener {
        /**
         * Last callback wins, across all four services.
         */
        Object value;

        public void onStoreServiceSuccess(StoresResponse response) { value = response; }
        public void onStoreServiceError(DraviviaException e) { value = e; }
        public void onOrderLocationSuccess(StoresResponse response) { value = response; }
        public void onOrderLocationError(DraviviaException e) { value = e; }
        public void onOrderLocationDetailSuccess(Store store) { value = store; }
        public void onOrderLocationDetailError(DraviviaException e) { value = e; }
        public void onOutOfStockSuccess(OutOfStockResponse response) { value = response; }
        public void onOutOfStockError(DraviviaException e) { value = e; }
    }

    /** North of Austin: North Loop 4.7 km away, Downtown 10.6 km, Round Rock 17 km (which takes no online orders). */
    private static final double LAT = 30.36, LON = -97.72;

    private Device device;
    private final Got got = new Got();

    @Before
    public void boot() throws Exception {
        device = Device.boot();
    }

    @After
    public void stop() {
        device.backend().stop();
    }

    /**
     * count is the page size and radius is in metres; 12000 falls between Downtown at 10.6 km and
     * Round Rock at 17 km.
     */
    private static StoresRequest near(int count, int radius, boolean delivery) {
        Paging paging = new Paging();
        paging.setCount(count);
        Location location = new Location("test");
        location.setLatitude(LAT);
        location.setLongitude(LON);
        return new StoresRequest(paging, location, radius, false, false, delivery);
    }

    private static List<String> ids(Object response) {
        List<String> ids = new ArrayList<>();
        for (Store store : ((StoresResponse) response).getStores()) {
            ids.add(store.getStoreId());
        }
        return ids;
    }

    private Object orderLocations(StoresRequest request) throws DraviviaException {
        OrderLocationService service = device.bind(OrderLocationService.class);
        service.setOrderLocationListener(got);
        service.getOrderLocations(request);
        device.pump();
        return got.value;
    }

    @Test
    public void storesNearALocationComeNearestFirstOnePageAtATime() throws Exception {
        StoresService service = device.bind(StoresService.class);
        service.setStoresServiceListener(got);
        // With one store per page, two total pages means only two stores qualify within 200 km,
        // although all three lie inside it.
        service.getStores(near(1, 200000, false));
        device.pump();
        assertEquals(List.of("store-northloop"), ids(got.value));
        assertEquals(2, ((StoresResponse) got.value).getPaging().getTotalPages());
    }

    @Test
    public void onlyStoresInTheRadiusAndForDeliveryOnlyThoseThatDeliverThere() throws Exception {
        // The 12 km radius takes in North Loop and Downtown and leaves out Round Rock.
        StoresResponse inRange = (StoresResponse) orderLocations(near(10, 12000, false));
        assertEquals(List.of("store-northloop", "store-downtown"), ids(inRange));
        // Downtown is in range but 10.6 km away, beyond its 8 km delivery radius.
        assertFalse(inRange.getStores().get(1).isWithInDeliveryRadius());
        // Downtown delivers within 8 km, Round Rock not at all.
        assertEquals(List.of("store-northloop"), ids(orderLocations(near(10, 200000, true))));
    }

    @Test
    public void aStoresDetailsAndOutOfStockItems() throws Exception {
        OrderLocationService locations = device.bind(OrderLocationService.class);
        // Details are looked up per order; the map pairs order-1 with Round Rock's store id. Here
        // the listener is passed with the call instead of through a setter. Round Rock comes back
        // even though it takes no online orders.
        Map<String, String> ordersStores = new HashMap<>();
        ordersStores.put("order-1", "store-roundrock");
        locations.getOrderLocationDetails(new HashMap<>(ordersStores), got);
        device.pump();
        assertEquals("Round Rock", ((Store) got.value).getTitle());

        OutOfStockService outOfStock = device.bind(OutOfStockService.class);
        outOfStock.setOutOfStockListener(got);
        outOfStock.getOutOfStockItems("store-downtown");
        device.pump();
        assertEquals(List.of("downtown-chocolate", "downtown-classic-egg"), ((OutOfStockResponse) got.value).getOutOfStockItemList());
    }

    @Test
    public void errors() throws Exception {
        OrderLocationService locations = device.bind(OrderLocationService.class);
        locations.setOrderLocationDetailListener(got);
        locations.getOrderLocationsDetail("store-nowhere");
        device.pump();
        assertEquals("STORE_NOT_FOUND", ((DraviviaException) got.value).getErrorMessage());

        // Reset so the previous STORE_NOT_FOUND can't satisfy the next assertion if no callback
        // fires.
        got.value = null;
        OutOfStockService outOfStock = device.bind(OutOfStockService.class);
        outOfStock.setOutOfStockListener(got);
        outOfStock.getOutOfStockItems("store-nowhere");
        device.pump();
        assertEquals("STORE_NOT_FOUND", ((DraviviaException) got.value).getErrorMessage());

        // Reset again before the throwing case below.
        got.value = null;
        try {
            // A freshly bound service has no listener, so getStores throws 1002 right away instead
            // of calling back.
            device.bind(StoresService.class).getStores(near(2, 200000, false));
        } catch (DraviviaException e) {
            got.value = e;
        }
        assertEquals(1002, ((DraviviaException) got.value).getStatusCode());
    }
}
