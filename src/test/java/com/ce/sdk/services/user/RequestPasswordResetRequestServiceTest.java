package com.ce.sdk.services.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dravivia.sdk.data.jackson.user.RequestPasswordResetRequest;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse;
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
public class RequestPasswordResetRequestServiceTest {

    private final List<Object> got = new ArrayList<>();
    private Device device;

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        // The account exists on the backend, but no token is stored; a reset request doesn't need
        // one.
        device.backend().signedIn("ann@example.com");
    }

    @After
    public void stop() {
        device.backend().stop();
    }

    @Test
    public void aResetIsRequestedForAKnownAccountOnly() throws Exception {
        RequestPasswordResetRequestService service = device.bind(RequestPasswordResetRequestService.class);
        // With no listener set, the call throws 1002 before any request goes out.
        assertEquals(1002, assertThrows(DraviviaException.class,
                () -> service.requestResetPassword(new RequestPasswordResetRequest("ann@example.com"))).getStatusCode());
        service.setRequestPasswordResetRequestListener(new RequestPasswordResetRequestListener() {
            @Override
            public void onRequestPasswordResetRequestSuccess(UpdateUserDetailsResponse response) {
                got.add(response);
            }

            @Override
            public void onRequestPasswordResetRequestError(DraviviaException exception) {
                got.add(exception.getStatusCode() + " " + exception.getErrorMessage());
            }
        });
        // Once a listener is set, a null request throws 1000.
        assertEquals(1000, assertThrows(DraviviaException.class, () -> service.requestResetPassword(null)).getStatusCode());

        service.requestResetPassword(new RequestPasswordResetRequest("ann@example.com"));
        device.pump();
        // An unknown email is answered through the listener with 1004 USER_NOT_FOUND rather than
        // thrown.
        service.requestResetPassword(new RequestPasswordResetRequest("nobody@example.com"));
        device.pump();
        assertTrue(got.get(0) instanceof UpdateUserDetailsResponse);
        assertEquals("1004 USER_NOT_FOUND", got.get(1));
    }
}
