package com.ce.android.base.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.SignedIn;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private Device device;

    @After
    public void stop() {
        device.backend().stop();
    }

    private static DraviviaAplication app() {
        return DraviviaAplication.getDraviviaAplicationInstance();
    }

    private static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myPreference", 0);
    }

    private void openSignIn(String email, String password) throws Exception {
        device = Device.boot();
        device.launch();
        device.tap("Sign in");
        device.type("sign_in_email", email);
        device.type("sign_in_password", password);
        device.tap("sign_in_button");
    }

    @Test
    public void signInKeepsTheProfileAndOpensTheHomeScreen() throws Exception {
        device = SignedIn.home();
        assertTrue(device.current() instanceof MainActivity);
        UserDetailsResponse user = (UserDetailsResponse) app().getSimpleCacheManager().get("user_details_cache");
        assertEquals(SignedIn.EMAIL, user.getEmail());
        assertEquals("Jane", user.getFirstName());
        assertTrue(preferences().getBoolean("automatic_sign_in", false));
    }

    @Test
    public void aWrongPasswordShowsTheBackendsMessage() throws Exception {
        openSignIn(SignedIn.EMAIL, "wrong");
        assertTrue(device.current() instanceof SignInActivity);
        assertTrue(device.screen().contains("The e-mail or the password is wrong."));
        assertNull(app().getAuthenticationSession());
        assertFalse(preferences().getBoolean("automatic_sign_in", false));
    }

    @Test
    public void anEmptyOrMalformedEmailSendsNothing() throws Exception {
        openSignIn("", SignedIn.PASSWORD);
        EditText email = device.current().findViewById(R.id.sign_in_email);
        assertEquals("Please enter your email address", email.getError().toString());

        device.type("sign_in_email", "jane@");
        device.tap("sign_in_button");
        assertEquals("Please enter a valid email address", email.getError().toString());
        assertTrue(device.current() instanceof SignInActivity);
        assertNull(app().getAuthenticationSession());
    }

    @Test
    public void theNextStartSignsInAutomaticallyUntilTheBackendRefuses() throws Exception {
        device = SignedIn.home();
        app().clearAuthenticationSession();
        assertTrue(device.launch() instanceof MainActivity);
        assertEquals(SignedIn.EMAIL, ((UserDetailsResponse) app().getSimpleCacheManager().get("user_details_cache")).getEmail());

        preferences().edit().putString("refresh_token", "revoked").commit();
        device.launch();
        assertTrue(device.current() instanceof SignInActivity);
        assertTrue(device.current().findViewById(R.id.sign_in_button).isShown());
        assertFalse(preferences().getBoolean("automatic_sign_in", false));
    }
}
