package com.ce.android.base.app;

import android.content.Intent;

import com.ce.android.base.app.activity.FragmentHostActivity;
import com.ce.android.base.app.activity.TermsOfUseActivity;
import com.ce.sdk.services.giftcard.*;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class ScratchH16Test {
    void step(Device d, String what) { System.out.println("=== " + what + "\n" + d.screen()); }

    @Test
    public void run() throws Exception {
        Device device = SignedIn.home();
        Field configs = DraviviaAplication.class.getDeclaredField("appConfigs");
        configs.setAccessible(true);
        configs.set(DraviviaAplication.getDraviviaAplicationInstance(),
                new Gson().fromJson(device.backend().seed.path("content").path("appConfig").toString(), AppConfigResponse.class));
        device.launch(new Intent(RuntimeEnvironment.getApplication(), TermsOfUseActivity.class));
        step(device, "terms");
        device.back();
        step(device, "after terms back");
        device.launch(new Intent(RuntimeEnvironment.getApplication(), FragmentHostActivity.class).putExtra("bottom_tab_navigation_fragment", "SettingsPaymentsFragment"));
        step(device, "payments");
        try { device.tap("Add a new credit card"); step(device, "add card"); device.back(); } catch (Exception e) { e.printStackTrace(System.out); }
        step(device, "payments again");
        try { device.tap("Add a new gift card"); step(device, "buy gift"); device.back(); } catch (Exception e) { e.printStackTrace(System.out); }
        step(device, "payments again2");
        device.backend().stop();
    }
}
