package com.ce.sdk.services.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ce.sdk.services.devicemanager.GCMDeviceRegisterListener;
import com.ce.sdk.services.devicemanager.GCMDeviceRegisterService;
import com.ce.sdk.services.devicemanager.GCMDeviceUnregisterListener;
import com.ce.sdk.services.devicemanager.GCMDeviceUnregisterService;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.devicemanager.DeviceRegisterRequest;
import com.dravivia.sdk.data.jackson.push.TriggerPushRequest;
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
public class TriggerPushServiceTest {

    /**
     * Every listener appends here, so the list shows the callbacks in the order they ran.
     */
    private final List<Object> got = new ArrayList<>();
    private Device device;
    private TriggerPushService push;
    private GCMDeviceRegisterService register;
    private GCMDeviceUnregisterService unregister;

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        SDKContext.getContextInstance().setAccessToken(device.backend().signedIn("ann@example.com"));
        push = device.bind(TriggerPushService.class);
        register = device.bind(GCMDeviceRegisterService.class);
        unregister = device.bind(GCMDeviceUnregisterService.class);
        // Both tests share this unregister listener; an error is recorded as "code message".
        unregister.setGCMDeviceUnregisterListener(new GCMDeviceUnregisterListener() {
            @Override
            public void onUnregisterDeviceSuccess() {
                got.add("unregistered");
            }

            @Override
            public void onUnregisterError(DraviviaException exception) {
                got.add(exception.getStatusCode() + " " + exception.getErrorMessage());
            }
        });
    }

    @After
    public void stop() {
        // SDKContext is one shared instance, so the token is cleared for whatever runs next.
        SDKContext.getContextInstance().setAccessToken(null);
        device.backend().stop();
    }

    private void trigger() throws DraviviaException {
        TriggerPushRequest request = new TriggerPushRequest();
        request.setMessage("Your order is ready");
        push.trigger(request);
        // trigger() pumps itself; register and unregister calls need their own pump.
        device.pump();
    }

    @Test
    public void aPushNeedsARegisteredDeviceOfTheAccount() throws Exception {
        push.setTriggerPushListener(new TriggerPushListener() {
            @Override
            public void onPushTriggerSuccess() {
                got.add("sent");
            }

            @Override
            public void onPushTriggerError() {
                got.add("not sent");
            }
        });
        register.setGCMDeviceRegisterListener(new GCMDeviceRegisterListener() {
            @Override
            public void onRegisterDeviceSuccess() {
                got.add("registered");
            }

            @Override
            public void onRegisterError(DraviviaException exception) {
                got.add(exception);
            }
        });
        register.registerDevice(new DeviceRegisterRequest("android", "device-1"), "push-token-1");
        device.pump();
        trigger();
        // Removing device-1 leaves the account with no registered device.
        unregister.unregisterDevice("device-1");
        device.pump();
        // Its error callback takes no argument, so only "not sent" is recorded.
        trigger();
        assertEquals(List.of("registered", "sent", "unregistered", "not sent"), got);
    }

    @Test
    public void requestsNeedTheirListenersAndAKnownDevice() throws Exception {
        // This test sets no trigger listener, which throws 1002.
        assertEquals(1002, assertThrows(DraviviaException.class, this::trigger).getStatusCode());
        // A null request throws 1000 even with no listener set, so the null check comes first.
        assertEquals(1000, assertThrows(DraviviaException.class, () -> push.trigger(null)).getStatusCode());
        // No register listener is set here either.
        assertEquals(1002, assertThrows(DraviviaException.class,
                () -> register.registerDevice(new DeviceRegisterRequest("android", "device-1"), "push-token-1")).getStatusCode());
        assertEquals(1000, assertThrows(DraviviaException.class, () -> register.registerDevice(null, "push-token-1")).getStatusCode());
        // device-2 was never registered; the error reaches the listener, and the earlier throws
        // recorded nothing.
        unregister.unregisterDevice("device-2");
        device.pump();
        assertEquals(List.of("1004 DEVICE_NOT_FOUND"), got);
    }
}
