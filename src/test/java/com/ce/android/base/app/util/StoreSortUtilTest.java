package com.ce.android.base.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.fragment.StoresTabFragment;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreSortUtilTest {

    /**
     * UTC matches the stores' own "UTC" time zone, so TODAY is the store's current day whatever
     * zone the test machine runs in.
     */
    private static final LocalDate TODAY = LocalDate.now(ZoneOffset.UTC);

    /** A pickup store in UTC, near Austin, open all day on the given day, plus any extra JSON fields. */
    private static Store store(String id, LocalDate openDay, String extra) throws Exception {
        // The slot runs from 00:00 to 23:59:59, so the store is open all of the given day. Extra
        // fields must begin with a comma because they are appended after the last field.
        return new ObjectMapper().readValue("{\"storeId\":\"" + id + "\",\"timeZone\":\"UTC\",\"latitude\":30.27,"
                + "\"longitude\":-97.74,\"pickupOrdersAccepted\":true,\"pickupOrderHours\":[{\"dayOfWeek\":\""
                + openDay.getDayOfWeek() + "\",\"timeSlots\":[{\"startTime\":\"00:00\",\"endTime\":\"23:59:59\"}]}]"
                + extra + "}", Store.class);
    }

    private static StoreSortUtil sorter(List<Store> stores) {
        Location austin = new Location("");
        // This is 0.01° of latitude, about 1.1 km, south of every test store.
        austin.setLatitude(30.26);
        austin.setLongitude(-97.74);
        return new StoreSortUtil(stores, StoresTabFragment.StoresFragmentMode.LOCATION, austin);
    }

    @Test
    public void pickupListsOpenStoresFirst() throws Exception {
        // The order type lives in the shared OrderManager. Setting pick up makes sorting and
        // closing go by the pickup hours.
        OrderManager.getOrderManagerInstance().setOrderType(OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP);
        Store closed = store("closed", TODAY.plusDays(1), "");
        Store open = store("open", TODAY, "");
        StoreSortUtil sorter = sorter(new ArrayList<>(Arrays.asList(closed, open)));

        sorter.sortStores();

        assertEquals("open", sorter.getStores().get(0).getStoreId());
        // Sorting also marks the store that is not open today as closed.
        assertTrue(closed.isStoreClose());
        // The second "latitude" replaces the first when Jackson reads it. 40.75 is about 10.5°
        // north of Austin, over 1,100 km, beyond the distance limit.
        assertTrue(sorter.isLocationOverDistanceLimit(store("far", TODAY, ",\"latitude\":40.75")));
    }

    @Test
    public void offDaysCloseAndTemporaryHoursOpen() throws Exception {
        // An off day closes the store even though its regular hours cover today.
        Store offToday = store("off", TODAY, ",\"pickupOffDays\":[\"" + TODAY + "\"]");
        // This store's regular hours are for tomorrow only. The temporary hours for today are what
        // open it.
        Store temporary = store("temporary", TODAY.plusDays(1), ",\"pickupTemporaryHours\":[{\"startDate\":\"" + TODAY
                + "\",\"endDate\":\"" + TODAY + "\",\"sameHoursPerDate\":{\"timeSlots\":[{\"startTime\":\"00:00\",\"endTime\":\"23:59:59\"}]}}]");
        StoreSortUtil sorter = sorter(new ArrayList<>());

        assertFalse(sorter.isStoreOpen(offToday, StoreSortUtil.IsOpenConfigurationOptions.CONSIDER_PICK_UP_TIME_SLOTS));
        assertTrue(sorter.isStoreOpen(temporary, StoreSortUtil.IsOpenConfigurationOptions.CONSIDER_PICK_UP_TIME_SLOTS));
    }
}
