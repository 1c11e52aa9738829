package com.ce.android.base.app.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ce.android.base.app.Ordering;
import com.ce.android.base.app.R;
import com.ce.android.base.app.SignedIn;
import com.ce.android.base.app.activity.GiftCardPurchaseActivity;
import com.ce.android.base.app.activity.ScanToPayActivity;
import com.dravivia.sdk.configs.SDKContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import backend.Backend;
import device.Device;

/** The wallet, from the home: scan to pay, gift cards, the loyalty card and refer a friend. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private static final String LUNCH_CARD = "6006491234567890"; // seeded with $25
    private static final String DINNER_CARD = "6006499876543210"; // seeded with $10

    private Device device;

    @Before
    public void boot() throws Exception {
        device = SignedIn.home();
    }

    @After
    public void stop() {
        device.backend().stop();
    }

    /** The signed-in user's state at the backend (GET). */
    private JsonNode backend(String path) throws Exception {
        HttpURLConnection call = (HttpURLConnection) new URL(device.backend().url() + path).openConnection();
        call.setRequestProperty("Authorization", "Bearer " + SDKContext.getContextInstance().getAccessToken());
        return new ObjectMapper().readTree(call.getInputStream());
    }

    private double balance(String cardNumber) throws Exception {
        for (JsonNode card : backend(Backend.API + "/paymentinstruments").path("paymentInstruments")) {
            if (card.path("cardIdentifier").asText().equals(cardNumber)) {
                return card.path("balance").asDouble();
            }
        }
        throw new AssertionError("no card " + cardNumber);
    }

    /** From scan to pay: adds an existing gift card by its number and returns to the wallet. */
    private void addGiftCard(String number, String nickname) {
        device.tap("Add an existing gift card");
        device.type("cardNumberEditText", number);
        device.type("nickNameEditText", nickname);
        device.tap("addGiftCardButton");
    }

    @Test
    public void scanToPayShowsTheWalletsCardsWithTheirCodesAndSendsTheTip() throws Exception {
        device.tap("Scan to pay");
        assertTrue(device.screen().contains("You don't have any saved cards"));
        addGiftCard(LUNCH_CARD, "Lunch");
        String screen = device.screen();
        assertTrue(screen, device.current() instanceof ScanToPayActivity && screen.contains("$25.00 [titleTextView]")
                && screen.contains(LUNCH_CARD) && screen.contains("Add a tip") && screen.contains("Lunch [realPreOrderCardTextView]"));
        // the brand's default tip of $15 goes with the codes in thousandths, as a chosen tip does
        assertEquals(Integer.valueOf(15000), device.backend().gratuities.values().iterator().next());

        device.tap("$15.00");
        assertEquals(Integer.valueOf(15000), device.backend().gratuities.values().iterator().next());
    }

    @Test
    public void anExistingGiftCardIsAddedAndAWrongNumberIsRefused() throws Exception {
        device.tap("Scan to pay");
        addGiftCard("1111222233334444", "Nobody's");
        assertTrue(device.screen(), device.screen().contains("We could not find this gift card."));
        device.tap("OK");
        device.back();

        addGiftCard(DINNER_CARD, "Dinner");
        assertTrue(device.screen(), device.screen().contains("$10.00 [titleTextView]"));
        assertEquals(10.0, balance(DINNER_CARD), 0.001);
    }

    @Test
    public void aNextVisitOfferIsAppliedAndRemoved() throws Exception {
        device.tap("Scan to pay");
        addGiftCard(LUNCH_CARD, "Lunch");
        device.tap("offer_layout");
        device.tap("10% off orders over $20");
        assertTrue(device.screen().contains("Change offers"));
        assertEquals("offer-ten-percent", device.backend().nextVisitOffers.values().iterator().next());

        device.tap("offer_layout");
        device.tap("Remove offer");
        assertTrue(device.backend().nextVisitOffers.isEmpty());
        assertTrue(device.screen().contains("You have 2 offers you can apply"));
    }

    @Test
    public void addingFundsRaisesTheGiftCardsBalance() throws Exception {
        device.tap("Scan to pay");
        addGiftCard(LUNCH_CARD, "Lunch");
        device.tap("add funds");
        device.type("amountEditText", "700");
        device.tap("addButton");
        assertTrue(device.screen(), device.screen().contains("$10 is the least that can be added to your card."));
        device.tap("OK");
        device.tap("add funds");
        device.tap("tipOption2");
        device.tap("Add $25");
        device.tap("Add a new credit card");
        Ordering.typeCard(device);
        device.tap("No"); // not saved for later
        assertEquals(50.0, balance(LUNCH_CARD), 0.001);
        assertTrue(device.screen(), device.screen().contains("$50.00 [titleTextView]"));
    }

    @Test
    public void aGiftCardIsRenamedAndAnotherRemoved() throws Exception {
        device.tap("Scan to pay");
        addGiftCard(LUNCH_CARD, "Lunch");
        addGiftCard(DINNER_CARD, "Dinner");
        device.tap("Manage card"); // the default card comes first
        device.type("nickNameEditText", "Treats");
        device.tap("saveCardButton");
        assertEquals("Treats", backend(Backend.API + "/paymentinstruments").path("paymentInstruments").get(0).path("nickname").asText());

        RecyclerView cards = (RecyclerView) ((ViewPager2) device.current().findViewById(R.id.viewpager_qr_cards)).getChildAt(0);
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.manageCardTextView).performClick();
        device.pump();
        device.tap("removeCardTextView");
        device.tap("deleteCartButton");
        assertEquals(1, backend(Backend.API + "/paymentinstruments").path("paymentInstruments").size());
        assertTrue(device.screen().contains(LUNCH_CARD) && !device.screen().contains(DINNER_CARD));
    }

    /** GiftCardPurchaseActivity as the wallet's payment settings open it (is_from_wallet). */
    @Test
    public void aGiftCardIsBoughtAndAShortNumberOrNoAmountIsRefused() throws Exception {
        device.launch(new Intent(RuntimeEnvironment.getApplication(), GiftCardPurchaseActivity.class).putExtra("is_from_wallet", true));
        device.tap("Add an existing gift card");
        device.type("et_card_no", "123");
        device.tap("done_button");
        EditText number = ShadowDialog.getLatestDialog().findViewById(R.id.et_card_no);
        assertEquals("Please enter a valid gift card number", String.valueOf(number.getError()));
        device.back();

        device.type("gift_card_purchase_amount_edit_text", ".");
        device.tap("Buy gift card");
        EditText amount = device.current().findViewById(R.id.gift_card_purchase_amount_edit_text);
        assertEquals("Enter the amount to load on the card.", String.valueOf(amount.getError()));

        device.type("gift_card_purchase_amount_edit_text", "30");
        device.type("gift_card_purchase_nickname_edit_text", "Birthday");
        device.tap("Buy gift card");
        device.tap("Add a new credit card");
        Ordering.typeCard(device);
        device.tap("No"); // not saved for later
        JsonNode card = backend(Backend.API + "/paymentinstruments").path("paymentInstruments").get(0);
        assertEquals("Birthday", card.path("nickname").asText());
        assertEquals(30.0, card.path("balance").asDouble(), 0.001);
    }

    @Test
    public void theLoyaltyCardShowsTheLoyaltyIdAndItsCode() throws Exception {
        device.tap("Loyalty card");
        String loyaltyId = backend(Backend.API + "/points/balance").path("externalId").asText();
        String screen = device.screen();
        assertTrue(screen, screen.contains(loyaltyId + " [tv_loyalty_id]") && screen.contains("Jane"));
        // full brightness, for the scanner, only while the card shows
        assertEquals(1f, device.current().getWindow().getAttributes().screenBrightness, 0);
        device.back();
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, device.current().getWindow().getAttributes().screenBrightness, 0);
    }

    @Test
    public void referAFriendShowsTheReferralCodeCopiesAndSharesIt() throws Exception {
        device.tap("Refer a friend");
        String code = backend("/dravivia-user-api/users/me").path("accountAliasId").asText();
        assertTrue(device.screen(), device.screen().contains(code + " [referalCodeEditText]"));
        device.tap("copyToClipboardImage");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ResolveInfo facebook = new ResolveInfo(); // an app that takes shared text
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = Activity.class.getName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.facebook.katana"), facebook);
        device.tap("Share with friends");
        device.tap("Facebook");
        assertTrue(device.current().getIntent().getStringExtra(Intent.EXTRA_TEXT).contains(code));
    }
}
