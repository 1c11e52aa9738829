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
        device.tap("Terms of use");
        step(device, "terms");
        device.back();
        step(device, "after terms back");
        device.tap("Order history");
        com.google.android.material.tabs.TabLayout tabs = device.current().findViewById(R.id.tab_layout);
        tabs.getTabAt(1).view.performClick();
        device.pump();
        android.widget.ExpandableListView list = device.current().findViewById(R.id.expandable_order_history);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        device.pump();
        step(device, "transaction");
        device.tap("Call store");
        step(device, "call");
        device.tap("Contact us");
        step(device, "mail");
        device.backend().stop();
    }
}
