package com.ce.android.base.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.SignedIn;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Device device;

    @Before
    public void boot() throws Exception {
        // Every test here starts signed in, on the home screen.
        device = SignedIn.home();
    }

    @After
    public void stop() {
        device.backend().stop();
    }

    @Test
    public void theHomeLoadsTheConfigAndTheContent() {
        AppConfigResponse config = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
        assertEquals("QRCODE", config.getLoyaltyCardCodeType());
        assertEquals(5, config.getTipPercentages().getDelivery().getValues().length);
        String screen = device.screen();
        assertTrue(screen, screen.contains("Longer opening hours") && screen.contains("Kids eat free on Sundays"));

        device.tap("Easy order");
        assertTrue(device.current() instanceof EasyCodeActivity);
        device.back();
        device.tap("Check in");
        assertTrue(device.screen(), device.screen().contains("checkin_code_edittext"));
        device.back();
        assertTrue(device.screen().contains("Sign out"));

        // Returning to the home must reset this flag and fetch the cleared config again.
        MainActivity.IS_ORDER_COMPLETED = true;
        DraviviaAplication.getDraviviaAplicationInstance().setAppConfigs(null);
        device.tap("Easy order");
        device.back();
        assertFalse(MainActivity.IS_ORDER_COMPLETED);
        assertNotNull(DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs());
    }

    @Test
    public void aConfigThatCannotBeLoadedShowsTheError() {
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences(DraviviaAplication.PREFERENCES, 0);
        // Appending a path to the stored base URL makes the config request fail against the test
        // backend.
        settings.edit().putString(DraviviaAplication.PREF_BASE_URL, settings.getString(DraviviaAplication.PREF_BASE_URL, null) + "/elsewhere").commit();
        // Starts the home afresh so it reads the changed URL.
        device.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        String screen = device.screen();
        assertTrue(screen, screen.contains("Retry"));
        assertFalse(screen, screen.contains("Longer opening hours"));
    }

    @Test
    public void signUpLoadsTheConfigForItsCaptchaBeforeTheHome() throws Exception {
        device.tap("Sign out");
        // Cleared after signing out, so the sign-up screen has to fetch the config itself to learn
        // whether reCAPTCHA is on.
        DraviviaAplication.getDraviviaAplicationInstance().setAppConfigs(null);
        device.tap("Sign up");
        assertTrue(device.current() instanceof SignUpActivity);
        assertTrue(DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getRecaptcha().getIsActive());
    }

    @Test
    public void aPushTokenReachesTheDeviceRegistryOfTheAccount() {
        device.pushToken("push-token-1");
        // One token gives exactly one registration, tied to the signed-in account.
        assertEquals(1, device.backend().devices.size());
        JsonNode registered = device.backend().devices.values().iterator().next();
        assertEquals("push-token-1", registered.path("deviceId").asText());
        assertEquals(SDKContext.getContextInstance().getAccountID(), registered.path("accountId").asText());
    }

    @Test
    public void signOutReturnsToTheStartWithTheSessionCleared() {
        Context app = RuntimeEnvironment.getApplication();
        // Precondition: the sign-in switched automatic sign-in on.
        assertTrue(app.getSharedPreferences("myPreference", 0).getBoolean("automatic_sign_in", false));
        device.pushToken("push-token-1");
        device.tap("Sign out");
        assertTrue(device.current() instanceof StarterActivity);
        // Signing out removes the registered device from the backend.
        assertTrue(device.backend().devices.isEmpty());
        assertNull(DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession());
        assertNull(DraviviaAplication.getDraviviaAplicationInstance().getSimpleCacheManager().get("user_details_cache"));
        // The whole preference file is emptied, so the next launch stops at the start page rather
        // than signing in again.
        assertTrue(app.getSharedPreferences("myPreference", 0).getAll().isEmpty());
        assertTrue(device.launch() instanceof StarterActivity);
    }
}
