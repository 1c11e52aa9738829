package com.ce.android.base.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ce.android.base.app.activity.GroupListingActivity;
import com.ce.android.base.app.activity.OrdersTabActivity;
import com.ce.android.base.app.util.OrderManager;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

/** From the home's Order and Easy order: the stores open now, pickup, delivery and easy order up to the menu. */
@RunWith(RobolectricTestRunner.class)
public class OrderingTest {

    private Device device;

    @Before
    public void boot() throws Exception {
        device = SignedIn.home();
        Ordering.atThreeInTheMorning(device);
    }

    @After
    public void stop() {
        Ordering.clockBack();
        device.backend().stop();
    }

    /** The order that the app holds, as the backend keeps it. */
    private JsonNode order() {
        return device.backend().orders.get(OrderManager.getOrderManagerInstance().getOrderID());
    }

    /** The days that the open time picker offers. */
    private int days() {
        Fragment picker = ((AppCompatActivity) device.current()).getSupportFragmentManager().findFragmentByTag("time_picker_fragment_tag");
        return ((ExpandableListView) picker.requireView().findViewById(R.id.time_picker_expandable_list_view)).getExpandableListAdapter().getGroupCount();
    }

    @Test
    public void theStoreListShowsTheStoresOpenNowWithTheirDetails() {
        device.tap("Order");
        String stores = device.screen();
        assertTrue(stores, stores.contains("North Loop") && stores.contains("Order [order_button]"));
        assertFalse(stores, stores.contains("Downtown"));

        // a store that takes no online orders: its menu, to look at only
        device.tap("View menu");
        device.tap("Burgers");
        device.tap("Classic burger");
        assertTrue(device.screen(), device.screen().contains("$8.99 [customize_item_price]"));
        assertFalse(device.screen(), device.screen().contains("Add to order"));
        device.back();
        device.back();
        device.back();

        // a row's details, and ordering from them
        device.tap("iv_store_info");
        assertTrue(device.screen(), device.screen().contains("5300 N Lamar Blvd, Austin, TX, 78751 [store_detail_address_text_view]"));
        device.tap("Order here");
        assertTrue(device.screen(), device.current() instanceof OrdersTabActivity);
        assertTrue(device.screen(), device.screen().contains("North Loop [text_store_title]"));
    }

    @Test
    public void aPickupOrderOpensTheMenu() {
        device.tap("Order");
        device.tap("Order");
        assertTrue(device.screen(), device.current() instanceof OrdersTabActivity);
        assertTrue(device.screen(), device.screen().contains("Pickup") && device.screen().contains("Delivery"));
        device.tap("pickupTime");
        assertTrue("the days to come", days() > 1);
        device.tap("As soon as possible (15 min)");
        device.tap("order_pickup_continue_button");

        assertTrue(device.current() instanceof GroupListingActivity);
        assertEquals("PICKUP", order().path("orderType").asText());
        assertEquals("store-northloop", order().path("locationId").asText());
        assertEquals("", order().path("requestedFulfillTime").asText());
    }

    @Test
    public void aDeliveryOrderGoesToTheClosestStoreThatDeliversThere() {
        device.tap("Order");
        device.tap("Order");
        device.tap("Delivery");
        // beyond North Loop's reach: Downtown takes it, and the screen says so
        device.tap("delivery_address_edit");
        device.tap("Use a different address");
        device.tap("order_delivery_address_auto_complete_text_view");
        device.type("Address", "1100 Congress Ave, Austin, TX 78701");
        device.tap("Use this place");
        device.tap("btn_address_apply");
        assertTrue(device.screen(), device.screen().contains("Downtown [text_store_title]"));

        device.tap("layout_whereto_delivery");
        device.tap("Use a different address");
        device.tap("order_delivery_address_auto_complete_text_view");
        device.type("Address", "1500 Marilla St, Dallas, TX 75201");
        device.tap("Use this place");
        assertTrue(device.screen(), device.screen().contains("outside"));
        device.tap("OK");

        device.tap("layout_whereto_delivery");
        device.tap("Use a different address");
        device.tap("order_delivery_address_auto_complete_text_view");
        device.type("Address", "4500 Duval St, Austin, TX 78751");
        device.tap("Use this place");
        device.tap("Save this address");
        device.tap("btn_address_apply");
        String screen = device.screen();
        assertTrue(screen, screen.contains("4500 Duval St, Austin, TX 78751 [delivery_address_edit]"));
        assertTrue(screen, screen.contains("North Loop [text_store_title]"));
        assertEquals("store-northloop", OrderManager.getOrderManagerInstance().getSelectedStore().getStoreId());

        // the saved address, with its suite
        device.tap("layout_whereto_delivery");
        assertTrue(device.screen(), device.screen().contains("4500 Duval St, Austin, TX, 78751 [option_detail_text_view]"));
        device.tap("4500 Duval St");
        device.tap("btn_whereto_apply");
        device.type("order_delivery_apt_or_suite_edit_text", "Apt 2");
        device.tap("order_delivery_continue_button");
        assertTrue(device.screen(), device.current() instanceof GroupListingActivity);
        assertEquals("DELIVERY", order().path("orderType").asText());
        assertEquals("store-northloop", order().path("locationId").asText());
        assertEquals("Apt 2", order().path("delivery").path("deliveryAddress").path("aptSuite").asText());

        // the delivery instructions typed in the cart stay over a second visit to it
        Ordering.cartWithBurger(device);
        device.type("order_cart_layout_delivery_instruction", "Leave it at the door.");
        device.tap("Add another item");
        device.tap("View cart (1)");
        device.tap("Add another item");
        assertEquals("Leave it at the door.", OrderManager.getOrderManagerInstance().getDeliveryInstructions());
    }

    @Test
    public void aTypedAddressThatIsNotSavedNeedsItsSuiteToo() {
        device.tap("Order");
        device.tap("Order");
        device.tap("Delivery");
        device.tap("delivery_address_edit");
        device.tap("Use a different address");
        device.tap("order_delivery_address_auto_complete_text_view");
        device.type("Address", "4500 Duval St, Austin, TX 78751");
        device.tap("Use this place");
        device.tap("btn_address_apply");
        device.tap("order_delivery_continue_button");
        assertTrue(device.screen(), device.screen().contains("Please enter an apartment or suite number."));
        device.tap("OK");

        device.type("order_delivery_apt_or_suite_edit_text", "Apt 2");
        device.tap("order_delivery_continue_button");
        assertTrue(device.screen(), device.current() instanceof GroupListingActivity);
        assertEquals("DELIVERY", order().path("orderType").asText());
        assertEquals("Apt 2", order().path("delivery").path("deliveryAddress").path("aptSuite").asText());
    }

    @Test
    public void anEasyOrderTakesItsPresetUpToTheMenu() {
        device.tap("Easy order");
        device.type("easy_code_edit_text", "NOSUCHCODE");
        device.tap("easy_code_continue_button");
        assertTrue(device.screen(), device.screen().contains("No easy order has this code."));
        device.tap("OK");

        device.type("easy_code_edit_text", "TEAM24");
        device.tap("easy_code_continue_button");
        assertTrue(device.current() instanceof OrdersTabActivity);
        assertFalse(device.screen(), device.screen().contains("Delivery"));
        device.tap("pickupTime");
        assertEquals("the preset's day only", 1, days());
        device.tap("As soon as possible (15 min)");
        device.tap("order_pickup_continue_button");

        assertTrue(device.current() instanceof GroupListingActivity);
        assertEquals("preset-team-dinner", order().path("presetOrderId").asText());
        assertEquals("Team dinner: please add extra napkins.", order().path("orderNote").asText());
        Ordering.cartWithBurger(device);
        assertTrue(device.screen(), device.screen().contains("Team dinner: please add extra napkins. [order_cart_layout_order_note]"));
    }
}
