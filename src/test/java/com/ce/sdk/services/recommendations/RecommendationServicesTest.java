package com.ce.sdk.services.recommendations;

import static org.junit.Assert.assertEquals;

import com.dravivia.sdk.data.jackson.mobilelist.Item;
import com.dravivia.sdk.data.jackson.recommendations.RecommendationRequest;
import com.dravivia.sdk.data.jackson.recommendations.RecommendationResponse;
import com.dravivia.sdk.data.jackson.recommendations.RecommendationSendRequest;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import device.Device;

/** Recommendations come from the store's menu, what its customers order most first. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationServicesTest {

    /** Records what RecommendationsService answers. */
    static class Got implements RecommendationListener {
        /**
         * Holds whichever callback fired last, a response or an exception, and callers cast it to
         * the type they expect. It is never cleared, so a call that fires no callback would leave
         * the previous answer in place.
         */
        Object value;

        public void onRecommendationSuccess(RecommendationResponse response) { value = response; }
        public void onRecommendationError(DraviviaException e) { value = e; }
    }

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
     * The basket may be empty, as in the error test. The result is read only after pump, so the
     * answer has to have arrived by then.
     */
    private Object recommendations(String storeId, String... basket) throws DraviviaException {
        RecommendationRequest request = new RecommendationRequest();
        request.setLocationId(storeId);
        request.setItemIds(List.of(basket));
        RecommendationsService service = device.bind(RecommendationsService.class);
        service.setListener(got);
        service.getRecommendations(request);
        device.pump();
        return got.value;
    }

    private static List<String> ids(Object response) {
        List<String> ids = new ArrayList<>();
        for (Item item : ((RecommendationResponse) response).getItems()) {
            ids.add(item.getItemId());
        }
        return ids;
    }

    @Test
    public void otherGroupsItemsInStockAndTheMostOrderedFirst() throws Exception {
        assertEquals(List.of("downtown-fries", "downtown-salad", "downtown-soda"), ids(recommendations("store-downtown", "downtown-classic")));

        // The checkout records lemonade twice and the classic once. Afterwards lemonade, the most
        // ordered, leads ahead of fries and salad, soda drops out of the three returned, and the
        // basket's own item is still not recommended.
        RecommendationSendRequest order = new RecommendationSendRequest();
        order.setLocationId("store-downtown");
        // Each basket entry is a JSON string for one item and its quantity.
        order.setCheckoutBasket(List.of("{\"itemId\":\"downtown-classic\",\"quantity\":1}", "{\"itemId\":\"downtown-lemonade\",\"quantity\":2}"));
        device.bind(RecommendationSendService.class).sendRecommendations(order);
        device.pump();
        assertEquals(List.of("downtown-lemonade", "downtown-fries", "downtown-salad"), ids(recommendations("store-downtown", "downtown-classic")));
    }

    @Test
    public void errors() throws Exception {
        // No basket items are given: the unknown store id alone is enough to fail.
        assertEquals("STORE_NOT_FOUND", ((DraviviaException) recommendations("store-nowhere")).getErrorMessage());
    }
}
