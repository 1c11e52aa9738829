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

import backend.AccountApi;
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

    @Test
    public void aPasswordResetReturnsToTheForm() throws Exception {
        device = Device.boot();
        device.launch();
        device.tap("Sign in");
        device.tap("sign_in_forgot_password");
        device.type("fragment_request_password_reset_email_value", SignedIn.EMAIL);
        device.tap("fragment_request_password_reset_submit_button");
        assertTrue(device.screen().contains("We've sent you an email with a link to reset your password."));
        device.tap("OK");
        assertTrue(device.current().findViewById(R.id.sign_in_button).isShown());
    }

    private void fillSignUp(String email) {
        device.type("sign_up_first_name", "Sam");
        device.type("sign_up_last_name", "Lee");
        device.type("sign_up_email", email);
        device.type("sign_up_password", "Pass1234");
        device.type("sign_up_phone", "5125550199");
    }

    @Test
    public void signUpThroughTheTermsAndTheAccessCodeReachesTheHomeScreen() throws Exception {
        device = Device.boot();
        device.launch();
        device.tap("Sign up");
        fillSignUp("sam@example.com");
        device.tap("sign_up_date_of_birth");
        // turned while the birthday sheet shows, the screen comes back without it
        device.rotate();
        assertFalse(device.screen().contains("done_button"));
        device.tap("sign_up_date_of_birth");
        device.tap("done_button");
        device.tap("sign_up_terms_link");
        assertTrue(device.current() instanceof TermsOfUseActivity);
        device.back();
        device.tap("sign_up_terms_check_box");
        device.tap("sign_up_button");

        device.type("sign_up_access_code", AccountApi.accessCode(device.backend(), "sam@example.com"));
        device.tap("sign_up_verify_button");
        assertTrue(device.current() instanceof MainActivity);
        UserDetailsResponse user = (UserDetailsResponse) app().getSimpleCacheManager().get("user_details_cache");
        assertEquals("sam@example.com", user.getEmail());
        assertEquals("5125550199", user.getPhoneNumber());
        assertTrue(preferences().getBoolean("automatic_sign_in", false));
    }

    @Test
    public void signUpNeedsTheTermsAndANewEmail() throws Exception {
        device = Device.boot();
        device.launch();
        device.tap("Sign up");
        fillSignUp(SignedIn.EMAIL);
        device.tap("sign_up_button");
        assertTrue(device.screen().contains("Please accept the terms of use."));
        device.tap("OK");
        device.tap("sign_up_terms_check_box");
        device.tap("sign_up_button");
        assertTrue(device.screen().contains("An account with this e-mail already exists."));
        assertTrue(device.current() instanceof SignUpActivity);
    }
}
