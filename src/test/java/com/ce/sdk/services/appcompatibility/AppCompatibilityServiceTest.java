package com.ce.sdk.services.appcompatibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.dravivia.sdk.data.jackson.appcompatibility.AppCompatibilityRequest;
import com.dravivia.sdk.data.jackson.appcompatibility.AppCompatibilityResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class AppCompatibilityServiceTest {

    /**
     * Collects every callback in order, so a test can also check that nothing else arrived.
     */
    private final List<Object> got = new ArrayList<>();
    private Device device;
    private AppCompatibilityService service;

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        service = device.bind(AppCompatibilityService.class);
    }

    @After
    public void stop() {
        device.backend().stop();
    }

    private void listen() {
        service.setAppCompatibilityServiceListener(new AppCompatibilityServiceListener() {
            @Override
            public void onAppCompatibilityServiceSuccess(AppCompatibilityResponse response) {
                got.add(response);
            }

            @Override
            public void onAppCompatibilityServiceError(DraviviaException error) {
                // Errors are recorded as "status message".
                got.add(error.getStatusCode() + " " + error.getErrorMessage());
            }
        });
    }

    @Test
    public void anSdkOlderThanTheMinimumIsNotCompatible() throws Exception {
        listen();
        // 1.9.3 is below the backend's minimum for android.
        service.checkAppCompatibility(new AppCompatibilityRequest("android", "1.9.3"));
        device.pump();
        AppCompatibilityResponse response = (AppCompatibilityResponse) got.get(0);
        assertEquals("NOT_COMPATIBLE", response.getSdkCompatibility());
        assertEquals("This version of the app is no longer supported. Please update the app.", response.getMessage());
    }

    @Test
    public void theCheckNeedsARequestAListenerAndAKnownPlatform() throws Exception {
        // Without a listener the call throws 1002 at once and sends nothing.
        assertEquals(1002, assertThrows(DraviviaException.class,
                () -> service.checkAppCompatibility(new AppCompatibilityRequest("android", "2.0.0"))).getStatusCode());
        listen();
        // A null request throws 1000 even with a listener set.
        assertEquals(1000, assertThrows(DraviviaException.class, () -> service.checkAppCompatibility(null)).getStatusCode());
        // An unknown platform is not thrown. It comes back through the listener as 1004 after the
        // pump.
        service.checkAppCompatibility(new AppCompatibilityRequest("windows", "2.0.0"));
        device.pump();
        // This is the only entry, so the two refused calls reached no listener.
        assertEquals(List.of("1004 UNKNOWN_PLATFORM"), got);
    }
}
