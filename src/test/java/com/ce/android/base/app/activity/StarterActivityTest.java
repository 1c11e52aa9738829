package com.ce.android.base.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.Ordering;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.brand.AppBrand;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class StarterActivityTest {

    /** The app with a brand whose login flow opens the home screen first. */
    public static class HomeScreenFirstApp extends DraviviaAplication {
        /**
         * Built once, so every getBrand() call returns the same brand.
         */
        private IBrandProperties brand;

        @Override
        public IBrandProperties getBrand() {
            if (brand == null) {
                brand = new AppBrand(this) {
                    @Override
                    public LoginFlow getLoginFlow() {
                        // Only the login flow differs from the regular brand.
                        return LoginFlow.HOME_SCREEN_FIRST;
                    }
                };
            }
            return brand;
        }
    }

    private Device device;

    @Before
    public void boot() throws Exception {
        device = Device.boot();
    }

    @After
    public void stop() {
        // Restores the clock for tests that set it through Ordering.
        Ordering.clockBack();
        device.backend().stop();
    }

    @Test
    public void signInFirstBrandShowsTheStartingPageWhoseButtonsOpenTheirScreens() {
        assertTrue(device.launch() instanceof StarterActivity);
        device.tap("Sign in");
        assertTrue(device.current() instanceof SignInActivity);

        device.launch();
        device.tap("Sign up");
        assertTrue(device.current() instanceof SignUpActivity);
    }

    @Test
    public void automaticSignInGoesStraightToSignIn() {
        // commit() writes synchronously, so the launch below reads the flag.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPreference", 0).edit()
                .putBoolean("automatic_sign_in", true).commit();
        assertTrue(device.launch() instanceof SignInActivity);

        // This extra keeps the start page open even though automatic sign-in is on.
        Intent skip = new Intent(RuntimeEnvironment.getApplication(), StarterActivity.class)
                .putExtra("is_auto_sign_in_skip", true);
        assertTrue(device.launch(skip) instanceof StarterActivity);
    }

    @Test
    public void aDeepLinkIsKeptForTheAnalytics() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/menu"),
                RuntimeEnvironment.getApplication(), StarterActivity.class);
        assertTrue(device.launch(link) instanceof StarterActivity);
        // The link is stored as a string under "deep_link" in the app's preference file.
        assertEquals("https://example.com/menu", RuntimeEnvironment.getApplication()
                .getSharedPreferences("myPreference", 0).getString("deep_link", null));
    }

    @Test
    @Config(application = HomeScreenFirstApp.class)
    public void homeScreenFirstBrandOpensTheHomeScreen() {
        assertTrue(device.launch() instanceof MainActivity);
    }

    @Test
    @Config(application = HomeScreenFirstApp.class)
    public void aGuestChecksOutFromTheHomeWithAOneTimeCard() {
        Ordering.atThreeInTheMorning(device);
        device.launch();
        assertTrue(device.screen().contains("Sign up [home_sign_up]") && !device.screen().contains("Sign out"));
        Ordering.cartWithBurger(Ordering.menu(device));
        // Taken before checkout and read again after payment, when the backend has updated it.
        JsonNode order = device.backend().orders.get(OrderManager.getOrderManagerInstance().getOrderID());
        device.tap("button_layout_checkout");
        assertTrue(device.current() instanceof OrderAuthenticationActivity);
        device.type("order_authentication_guest_first_name", "Sam");
        device.type("order_authentication_guest_last_name", "Lee");
        // The e-mail is checked before the phone, so the missing e-mail is reported first.
        device.type("order_authentication_guest_phone", "512 555 0100");
        device.tap("Continue as guest");
        assertTrue(device.screen().contains("Please enter a valid email address"));
        device.tap("OK");
        device.type("order_authentication_guest_email", "sam@example.com");
        // A seven-digit number is refused, while the ten-digit one below is accepted.
        device.type("order_authentication_guest_phone", "555 0100");
        device.tap("Continue as guest");
        assertTrue(device.screen().contains("Please enter a valid phone number"));
        device.tap("OK");
        device.type("order_authentication_guest_phone", "512 555 0100");
        device.tap("Continue as guest");
        device.tap("Credit or debit card");
        device.tap("Checkout");
        // The card is typed only after Checkout and is used just for this order.
        Ordering.typeCard(device);
        assertTrue(device.current() instanceof OrderConfirmationActivity);
        assertEquals(order.get("orderNumber").asText(), ((TextView) device.current().findViewById(R.id.order_number_text)).getText().toString());
        assertEquals("PAID", order.get("checkStatus").asText());
        assertEquals("sam@example.com", order.at("/customer/email").asText());
    }

    @Test
    @Config(application = HomeScreenFirstApp.class)
    public void signingInAtCheckoutLeavesTheAppSignedIn() {
        Ordering.atThreeInTheMorning(device);
        device.launch();
        Ordering.cartWithBurger(Ordering.menu(device));
        JsonNode order = device.backend().orders.get(OrderManager.getOrderManagerInstance().getOrderID());
        device.tap("button_layout_checkout");
        device.type("order_authentication_email", "jane@example.com");
        device.type("order_authentication_password", "Secret123");
        device.tap("btn_order_authentication_sign_in");
        device.tap("Pay in store");
        device.tap("Checkout");
        // Signing in at checkout loads the seeded user's profile, whose first name the
        // confirmation uses.
        assertTrue(device.screen().contains("Thank you for your order, Jane!"));
        assertEquals("jane@example.com", order.at("/customer/email").asText());
        // Signing in here sets automatic sign-in just as the sign-in screen does.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("myPreference", 0).getBoolean("automatic_sign_in", false));
    }
}
