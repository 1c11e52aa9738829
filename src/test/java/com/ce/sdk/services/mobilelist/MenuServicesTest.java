package com.ce.sdk.services.mobilelist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ce.sdk.services.imageutil.RetrieveGIFImageListener;
import com.ce.sdk.services.imageutil.RetrieveGIFImageService;
import com.ce.sdk.services.item.ItemDetailsListener;
import com.ce.sdk.services.item.ItemDetailsService;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.mobilelist.CatalogResponse;
import com.dravivia.sdk.data.jackson.mobilelist.GroupResponse;
import com.dravivia.sdk.data.jackson.mobilelist.Item;
import com.dravivia.sdk.database.DatabaseHelper;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import device.Device;

/** A store's menu: its catalogs (also kept in the cache), groups, items and their images. */
@RunWith(RobolectricTestRunner.class)
public class MenuServicesTest {

    /** Records what the menu services answer. */
    static class Got implements CatalogRetrievalListener, GroupRetrievalListener, ItemDetailsListener, RetrieveGIFImageListener {
        Object value;
        /**
         * Kept apart from value because one image request calls both onImageTypeReceived and a
         * success or error callback.
         */
        Boolean gif;

        /**
         * The two onSuccess overloads are told apart by parameter type; onError serves both the
         * catalog and the group listener.
         */
        public void onSuccess(CatalogResponse[] responses) { value = responses; }
        public void onSuccess(GroupResponse groupResponse) { value = groupResponse; }
        public void onError(DraviviaException e) { value = e; }
        public void onItemDetailsSuccess(Item item) { value = item; }
        public void onItemDetailsFailed(DraviviaException e) { value = e; }
        public void onRetrieveGIFImageSuccess(String id, byte[] gifImageData) { value = gifImageData; }
        public void onRetrieveGIFImageError(DraviviaException e) { value = e; }
        public void onImageTypeReceived(boolean isImageTypeGIF) { gif = isImageTypeGIF; }
    }

    private Device device;
    private final Got got = new Got();

    @Before
    public void boot() throws Exception {
        device = Device.boot();
    }

    @After
    public void stop() {
        // Releases the database helper the catalog cache works through, before the backend stops.
        DatabaseHelper.releaseDatabaseHelper();
        device.backend().stop();
    }

    private Object group(String groupId, boolean includeChildElements) throws DraviviaException {
        GroupRetrievalService service = device.bind(GroupRetrievalService.class);
        service.setGroupRetrievalListener(got);
        service.getGroupDetails(groupId, includeChildElements);
        device.pump();
        return got.value;
    }

    private Object item(String itemId) {
        ItemDetailsService service = device.bind(ItemDetailsService.class);
        service.setItemDetailsListener(got);
        // Store, catalog and group are fixed; only the item varies.
        service.getItemDetails("store-downtown", "downtown-lunch", "downtown-burgers", itemId);
        device.pump();
        return got.value;
    }

    /**
     * Reads the first display info entry, so the element must have at least one.
     */
    private static String title(Object menuElement) {
        if (menuElement instanceof CatalogResponse) {
            return ((CatalogResponse) menuElement).getDisplayInfo().get(0).getTitle();
        }
        return ((GroupResponse) menuElement).getDisplayInfo().get(0).getTitle();
    }

    @Test
    public void aStoresCatalogsGroupsAndItems() throws Exception {
        CatalogRetrievalService catalogs = device.bind(CatalogRetrievalService.class);
        catalogs.setCatalogRetrievalListener(got);
        catalogs.getCatalog("store-downtown");
        device.pump();
        CatalogResponse[] menu = (CatalogResponse[]) got.value;
        assertEquals("Lunch and dinner", title(menu[0]));
        assertEquals("Burgers", title(menu[0].getGroups().get(0)));

        GroupResponse drinks = (GroupResponse) group("northloop-drinks", true);
        assertEquals("Shakes", title(drinks.getGroups().get(0)));
        assertEquals(2, drinks.getItems().size());
        // Without child elements the items are null, not an empty list.
        assertNull(((GroupResponse) group("northloop-drinks", false)).getItems());

        assertEquals(8990, ((Item) item("downtown-classic")).getPrice());
    }

    @Test
    public void aCachedGroupIsReadBackWithoutTheNetwork() throws Exception {
        CatalogRetrievalService catalogs = device.bind(CatalogRetrievalService.class);
        catalogs.setCatalogRetrievalListener(got);
        // Loading catalogs through the cache stores their groups for the offline read below.
        catalogs.getCacheCatalogs("store-downtown");
        device.pump();
        assertEquals("Lunch and dinner", title(((CatalogResponse[]) got.value)[0]));

        // Nothing answers on port 9, so the group below can only come from the cache.
        SDKContext.getContextInstance().setBaseUrl("http://127.0.0.1:9");
        GroupRetrievalService groups = device.bind(GroupRetrievalService.class);
        groups.setGroupRetrievalListener(got);
        // No pump is needed: the cached group reaches the listener during this call.
        groups.getCachedGroupDetails("store-downtown", "downtown-shakes");
        assertEquals("Shakes", title(got.value));
        assertEquals(2, ((GroupResponse) got.value).getItems().size());
    }

    @Test
    public void anImageOfTheMenuComesAsAGif() throws Exception {
        RetrieveGIFImageService images = device.bind(RetrieveGIFImageService.class);
        images.getImageData("downtown-classic.gif", got);
        device.pump();
        assertEquals(true, got.gif);
        // A GIF file begins with the six ASCII bytes "GIF89a".
        assertArrayEquals("GIF89a".getBytes(StandardCharsets.US_ASCII), Arrays.copyOf((byte[]) got.value, 6));
    }

    @Test
    public void errors() throws Exception {
        assertEquals("GROUP_NOT_FOUND", ((DraviviaException) group("downtown-desserts", true)).getErrorMessage());
        assertEquals("ITEM_NOT_FOUND", ((DraviviaException) item("downtown-pizza")).getErrorMessage());

        RetrieveGIFImageService images = device.bind(RetrieveGIFImageService.class);
        images.getImageData("nothing.gif", got);
        device.pump();
        assertEquals(1003, ((DraviviaException) got.value).getStatusCode());

        // Cleared so the assertion sees only the exception thrown below.
        got.value = null;
        try {
            // A freshly bound service has no listener, so the call throws 1002.
            device.bind(CatalogRetrievalService.class).getCatalog("store-downtown");
        } catch (DraviviaException e) {
            got.value = e;
        }
        assertEquals(1002, ((DraviviaException) got.value).getStatusCode());
    }
}
