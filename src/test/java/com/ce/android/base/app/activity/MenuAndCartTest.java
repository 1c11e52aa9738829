package com.ce.android.base.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.Ordering;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.OrderManager;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;

import device.Device;

/** The menu, an item's customization and the cart, up to Checkout; prices and totals as the backend computes them. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndCartTest {

    private Device device;

    @After
    public void stop() {
        Ordering.clockBack();
        device.backend().stop();
    }

    private JsonNode order() {
        return device.backend().orders.get(OrderManager.getOrderManagerInstance().getOrderID());
    }

    /** A menu id of the order's store: the seed names the same item alike at each store. */
    private String id(String item) {
        return order().path("locationId").asText().replace("store-", "") + "-" + item;
    }

    /** The item's price is asked for a moment after the last change (AddOrderItemService waits 2 s). */
    private void waitForPrice() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        device.pump();
    }

    /** Ticks an option of several choices: its check box, which is named after it. */
    private void check(String option) {
        ArrayList<View> found = new ArrayList<>();
        device.current().getWindow().getDecorView().findViewsWithText(found, option, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        device.pump();
    }

    private static String dollars(int thousandths) {
        return String.format(Locale.US, "$%.2f", thousandths / 1000.0);
    }

    @Test
    public void customizeAnItemAndAddItPricedByTheBackend() throws Exception {
        device = Ordering.menu();
        device.tap("Burgers");
        device.tap("Classic burger");
        assertTrue(device.screen(), device.screen().contains("Fried egg [regular_sub_item_name]\n  +$1.00 [regular_sub_item_price]\n  Out of stock"));
        device.tap("Swiss");
        check("Bacon");
        device.tap("+");
        waitForPrice();
        // (8.99 + 0.50 Swiss + 1.50 bacon) x 2
        assertTrue(device.screen(), device.screen().contains("$21.98 [customize_item_price]"));
        device.tap("Add to order");

        assertTrue(device.current() instanceof GroupListingActivity);
        assertTrue(device.screen(), device.screen().contains("View cart (2)"));
        JsonNode line = order().path("orderItems").path(0);
        assertEquals(2, line.path("quantity").asInt());
        assertEquals(id("classic-swiss"), line.path("options").path(0).path("itemId").asText());
        assertEquals(id("classic-bacon"), line.path("options").path(1).path("itemId").asText());
        assertEquals(21980, line.path("total").asInt());
        assertEquals(2, OrderManager.getOrderManagerInstance().getTotalItemCount());

        // a nested choice, and an option taken twice
        device.back();
        device.tap("Sides");
        device.tap("Fries");
        device.tap("Large");
        device.tap("Cajun");
        check("Chipotle mayo");
        device.tap("+");
        waitForPrice();
        // 3.49 + 1.50 large + 0.25 Cajun + 2 x 0.50 chipotle
        assertTrue(device.screen(), device.screen().contains("$6.24 [customize_item_price]"));
        device.tap("Add to order");
        JsonNode fries = order().path("orderItems").path(1);
        assertEquals(id("fries-cajun"), fries.path("options").path(0).path("options").path(0).path("itemId").asText());
        assertEquals(2, fries.path("options").path(1).path("quantity").asInt());
        assertEquals(6240, fries.path("total").asInt());
    }

    @Test
    public void aRequiredChoiceLeftEmptyIsRefused() throws Exception {
        device = Ordering.menu();
        device.tap("Drinks");
        ((RecyclerView) device.current().findViewById(R.id.group_items_list_recycle_view)).scrollToPosition(3); // the sub-group, below the items
        device.pump();
        device.tap("Shakes");
        device.back();
        assertTrue(device.screen(), device.screen().contains("Drinks [group_header_block_title_text_view]"));
        device.back();
        device.tap("Sides");
        device.tap("Side salad");
        device.tap("Add to order");
        assertTrue(device.screen(), device.screen().contains("Please make a choice for Dressing."));
        assertEquals(0, order().path("orderItems").size());

        device.tap("OK");
        device.tap("Vinaigrette");
        device.tap("Add to order");
        assertEquals(id("salad-vinaigrette"), order().path("orderItems").path(0).path("options").path(0).path("itemId").asText());
        assertEquals(4250 + 250, order().path("orderItems").path(0).path("total").asInt());
    }

    @Test
    public void editTheCartWithTipAndPromoCodeToCheckout() throws Exception {
        device = Ordering.menu();
        Ordering.cartWithBurger(device);
        assertTrue(device.current() instanceof ViewOrderCart);
        device.type("order_cart_layout_order_note", "Please ring the bell.");
        device.tap("Add another item");
        device.tap("View cart (1)");
        assertTrue(device.screen(), device.screen().contains("Please ring the bell. [order_cart_layout_order_note]"));
        device.tap("+");
        device.tap("+");
        assertEquals(3, order().path("orderItems").path(0).path("quantity").asInt());

        device.tap("20%");
        // 20% of 3 x 8.99
        assertEquals(5390, OrderManager.getOrderManagerInstance().getTipAmount());

        device.type("promo_code_edit_text", "offer-shake");
        device.tap("Add promo code");
        assertTrue(device.screen(), device.screen().contains("Promo code saved"));
        assertEquals(0, order().path("orderDiscounts").size());
        device.tap("close_button");

        device.type("promo_code_edit_text", "offer-ten-percent");
        device.tap("Add promo code");
        JsonNode total = order().path("orderTotal");
        assertEquals(2700, total.path("totalDiscountApplied").asInt());
        String screen = device.screen();
        assertTrue(screen, screen.contains("10% off orders over $20 [offer_text_view]"));
        assertTrue(screen, screen.contains(dollars(total.path("preDiscountSubtotal").asInt()) + " [val_sub_total]"));
        // the total with the tip
        assertTrue(screen, screen.contains(dollars(total.path("total").asInt() + OrderManager.getOrderManagerInstance().getTipAmount()) + " [edit_text_order_cart_card_total]"));

        device.tap("text_view_order_cart_card_offer_remove");
        assertEquals(0, order().path("orderDiscounts").size());
        assertTrue(device.screen(), device.screen().contains(dollars(order().path("orderTotal").path("total").asInt() + OrderManager.getOrderManagerInstance().getTipAmount()) + " [edit_text_order_cart_card_total]"));

        // Checkout opens the payment screen with the store (that screen's own start is its tests' part)
        device.current().findViewById(R.id.button_layout_checkout).performClick();
        Intent checkout = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderPaymentActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals(order().path("locationId").asText(), ((Store) checkout.getParcelableExtra("location.store")).getStoreId());
    }

    @Test
    public void aCartOpenedOfflineSaysSoAndCanBeLeftAndReturnedTo() throws Exception {
        device = Ordering.menu();
        device.tap("Burgers");
        device.tap("Classic burger");
        device.tap("Add to order");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        device.tap("View cart (1)");
        assertTrue(device.screen(), device.screen().contains("No internet connection"));
        device.tap("Cancel");
        device.tap("button_layout_checkout");
        device.tap("Cancel");
        device.back();
        assertTrue(device.screen(), device.current() instanceof ViewOrderCart);
    }
}
