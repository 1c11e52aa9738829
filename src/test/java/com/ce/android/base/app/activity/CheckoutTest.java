package com.ce.android.base.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ce.android.base.app.Ordering;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.OrderManager;
import com.ce.sdk.services.giftcard.GiftCardPurchaseListener;
import com.ce.sdk.services.giftcard.GiftCardPurchaseRequest;
import com.ce.sdk.services.giftcard.GiftCardPurchaseService;
import com.ce.sdk.services.giftcard.GiftCardResponse;
import com.ce.sdk.services.payment.AddCardListener;
import com.ce.sdk.services.payment.AddCardService;
import com.dravivia.sdk.data.jackson.payment.CreditCard;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import device.Device;

/** Checkout: from the cart's Checkout through the review and the payment to the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    private Device device;
    /** The order as the backend keeps it. */
    private ObjectNode order;

    @Before
    public void boot() throws Exception {
        // wallet() binds the device's services, so the device must exist first. checkout() then
        // leaves every test on the payment screen.
        device = Ordering.menu();
        wallet();
        checkout();
    }

    @After
    public void stop() {
        Ordering.clockBack();
        device.backend().stop();
    }

    /** The user's wallet, as the payment settings and scan to pay fill it: a Visa, and the seed's $10.00 gift card. */
    private void wallet() throws Exception {
        CreditCard visa = new CreditCard();
        visa.setPaymentToken("cnon:saved-visa");
        visa.setNickname("Visa");
        visa.setLastFour("1111");
        visa.setExpirationMonth(12);
        visa.setExpirationYear(2030);
        visa.setIsDefault(true);
        AddCardService cards = device.bind(AddCardService.class);
        // Both listeners ignore the results. The tests check the wallet only through what the
        // screens show.
        cards.setAddCardListener(new AddCardListener() {
            public void onAddCardSuccess(Boolean added) { }
            public void onAddCardError(DraviviaException error) { }
        });
        cards.addCard(visa, null);
        GiftCardPurchaseRequest giftCard = new GiftCardPurchaseRequest();
        giftCard.setPaymentToken("6006499876543210");
        GiftCardPurchaseService giftCards = device.bind(GiftCardPurchaseService.class);
        giftCards.setGiftCardPurchaseListener(new GiftCardPurchaseListener() {
            public void onGiftCardPurchaseSuccess(GiftCardResponse response) { }
            public void onGiftCardPurchaseError(DraviviaException error) { }
        });
        giftCards.purchaseGiftCard(giftCard, null);
        // Runs both queued wallet requests before the cart is built.
        device.pump();
    }

    /** Two classic burgers in the cart and a 15% tip ($2.70), then its Checkout. */
    private void checkout() {
        Ordering.cartWithBurger(device);
        device.tap("+");
        device.tap("15%");
        // Taken before Checkout. The assertions later read this same node and see the status the
        // backend writes into it.
        order = device.backend().orders.get(OrderManager.getOrderManagerInstance().getOrderID());
        device.tap("button_layout_checkout");
    }

    private String text(int id) {
        return ((TextView) device.current().findViewById(id)).getText().toString();
    }

    /** The confirmation shows the paid order's number, its time and its store; Done goes home. */
    private void assertConfirmed(String time) {
        assertTrue(device.current() instanceof OrderConfirmationActivity);
        assertEquals(order.get("orderNumber").asText(), text(R.id.order_number_text));
        // The message argument shows the actual text when the check fails.
        assertTrue(text(R.id.order_scheduled_text), text(R.id.order_scheduled_text).contains(time));
        assertEquals("North Loop", text(R.id.store_name));
        assertEquals("5300 N Lamar Blvd, Austin,  TX  78751", text(R.id.store_address_text_view));
        device.tap("Done");
        assertTrue(device.current() instanceof MainActivity);
    }

    @Test
    public void payWithASavedCard() {
        device.tap("Credit or debit card");
        assertEquals("Visa ****1111", text(R.id.text_view_activity_order_review_payment_details));
        // 2 x 8.99 = 17.98, plus 1.48 tax and the 2.70 tip.
        assertEquals("$22.16", text(R.id.edit_text_activity_order_review_total));
        device.tap("Checkout");
        assertEquals("PAID", order.get("checkStatus").asText());
        // In thousandths of a dollar: 2700 = $2.70, which is 15% of 17.98 (2.697) to the cent.
        assertEquals(2700, order.at("/orderTotal/gratuity").asInt());
        assertEquals("1111", order.at("/checks/0/payments/0/last4").asText());
        assertConfirmed("As soon as possible");
    }

    @Test
    public void payWithANewCardTypedInTheCardEntry() {
        device.tap("Credit or debit card");
        device.tap("layout_activity_order_review_payment");
        device.tap("Add a new credit card");
        Ordering.typeCard(device);
        device.tap("No");
        assertEquals("PAID", order.get("checkStatus").asText());
        assertEquals("VISA", order.at("/checks/0/payments/0/cardType").asText());
        assertConfirmed("As soon as possible");
    }

    @Test
    public void aGiftCardTooLowIsRefusedThenToppedUpAtCheckoutAndPays() {
        device.tap("My gift card");
        assertEquals("Gift card ****3210", text(R.id.text_view_activity_order_review_payment_details));
        assertEquals("Your gift card balance is low.", text(R.id.text_view_activity_order_review_low_balance));
        device.tap("Checkout");
        // $10.00 does not cover $22.16, so the first Checkout leaves the check open and offers a
        // top-up instead.
        assertEquals("OPEN", order.get("checkStatus").asText());
        assertTrue(device.screen().contains("$10.00 [text_view_bottom_sheet_gift_card_top_up_card_balance_value]"));
        device.tap("$25");
        device.tap("Add funds and pay");
        assertEquals("PAID", order.get("checkStatus").asText());
        assertEquals("3210", order.at("/checks/0/payments/0/last4").asText());
        assertConfirmed("As soon as possible");
    }

    /** The note typed on the review is the one the order and its confirmation keep. */
    @Test
    public void payInStore() {
        device.tap("Pay in store");
        assertEquals("Pay in store", text(R.id.text_view_activity_order_review_payment_details));
        device.type("edit_text_activity_order_review_order_instructions", "Review says counter");
        device.tap("Checkout");
        assertEquals("UNPAID", order.get("checkStatus").asText());
        assertEquals("Review says counter", order.get("orderNote").asText());
        assertEquals("Review says counter", text(R.id.order_instruction_description_text_view));
        assertConfirmed("As soon as possible");
    }

    @Test
    public void changeTheTimeFromTheReviewAndComeBackWithIt() {
        device.tap("Pay in store");
        device.tap("ll_pickup_details_container_edit_icon");
        assertTrue(device.current() instanceof OrdersTabActivity);
        device.tap("pickupTime");
        // Takes the first time slot offered, keeping only the text before its " [id]" tag, e.g.
        // "1:30 PM".
        String slot = device.screen().lines().filter(line -> line.matches(".*\\d:\\d\\d [AP]M \\[time_picker_adaptor_item_text_view\\]"))
                .findFirst().get().trim().split(" \\[")[0];
        device.tap(slot);
        device.tap("Continue");
        assertTrue(device.current() instanceof OrderReviewActivity);
        assertTrue(text(R.id.tv_pick_up_time), text(R.id.tv_pick_up_time).toUpperCase().endsWith(slot));
        // Converts the slot to 24-hour time: "1:30 PM" gives 1 % 12 + 12 = 13, so "13:30:00", and
        // "12:15 AM" gives "00:15:00".
        assertTrue(order.get("requestedFulfillTime").asText().endsWith(String.format("%02d:%s:00",
                Integer.parseInt(slot.split(":")[0]) % 12 + (slot.endsWith("PM") ? 12 : 0), slot.substring(slot.indexOf(':') + 1, slot.indexOf(' ')))));
        device.tap("Checkout");
        assertEquals("UNPAID", order.get("checkStatus").asText());
        // The confirmation writes the time without the space, e.g. "1:30PM".
        assertConfirmed(slot.replace(" ", ""));
    }
}
