package com.ce.sdk.services.dynamicenvironment;

import static org.junit.Assert.assertEquals;

import com.dravivia.sdk.data.jackson.dynamicenvironments.DynamicEnvironmentsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import device.Device;

/**
 * The environments a client can use are served by the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicEnvironmentServiceTest {

    private Device device;

    @Before
    public void boot() throws Exception {
        device = Device.boot();
    }

    @After
    public void stop() {
        device.backend().stop();
    }

    @Test
    public void theClientsEnvironmentsAreServedByTheBackend() {
        // Takes both environments and errors, so an error makes the cast below fail instead of
        // passing silently.
        List<Object> got = new ArrayList<>();
        DynamicEnvironmentService service = device.bind(DynamicEnvironmentService.class);
        service.setDynamicEnvironmentListener(new DynamicEnvironmentListener() {
            @Override
            public void onDynamicEnvironmentServiceSuccess(ArrayList<DynamicEnvironmentsResponse> environments) {
                got.addAll(environments);
            }

            @Override
            public void onDynamicEnvironmentServiceError(DraviviaException exception) {
                got.add(exception);
            }
        });
        service.getDynamicEnvironments();
        device.pump();
        DynamicEnvironmentsResponse environment = (DynamicEnvironmentsResponse) got.get(0);
        assertEquals("Production", environment.getName());
        // The environment's base URL is the running test backend's own URL.
        assertEquals(device.backend().url(), environment.getBaseUrl());
    }
}
