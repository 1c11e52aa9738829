package com.ce.android.base.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.ce.android.base.app.DraviviaAplication;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;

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
        device = Device.boot();
        SDKContext.getContextInstance().setAccessToken(device.backend().signedIn("jane@example.com"));
        device.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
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
    }

    @Test
    public void signOutReturnsToTheStartWithTheSessionCleared() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("myPreference", 0).edit().putBoolean("automatic_sign_in", true).commit();
        device.tap("Sign out");
        assertTrue(device.current() instanceof StarterActivity);
        assertNull(DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession());
        assertTrue(app.getSharedPreferences("myPreference", 0).getAll().isEmpty());
        assertTrue(device.launch() instanceof StarterActivity);
    }
}
