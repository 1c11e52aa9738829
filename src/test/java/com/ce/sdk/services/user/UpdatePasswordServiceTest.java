package com.ce.sdk.services.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.user.SignInRequest;
import com.dravivia.sdk.data.jackson.user.SignInResponse;
import com.dravivia.sdk.data.jackson.user.UpdatePasswordRequest;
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
public class UpdatePasswordServiceTest {

    private final List<Object> got = new ArrayList<>();
    private Device device;
    private UpdatePasswordService service;

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        // update("secret") depends on "secret" being this signed-in account's password.
        SDKContext.getContextInstance().setAccessToken(device.backend().signedIn("ann@example.com"));
        service = device.bind(UpdatePasswordService.class);
    }

    @After
    public void stop() {
        // SDKContext is shared; clearing the token keeps it out of later tests.
        SDKContext.getContextInstance().setAccessToken(null);
        device.backend().stop();
    }

    private void update(String oldPassword) throws DraviviaException {
        UpdatePasswordRequest request = new UpdatePasswordRequest();
        request.setOldPassword(oldPassword);
        // Fixed new password; theNewPasswordSignsIn signs in with "n3w" afterwards.
        request.setNewPassword("n3w");
        service.updatePassword(request);
        device.pump();
    }

    private void listen() {
        service.setUpdatePasswordListener(new UpdatePasswordListener() {
            @Override
            public void onUpdatePasswordServiceSuccess(UpdateUserDetailsResponse response) {
                got.add(response);
            }

            @Override
            public void onUpdatePasswordServiceError(DraviviaException error) {
                got.add(error.getStatusCode() + " " + error.getErrorMessage());
            }
        });
    }

    @Test
    public void theNewPasswordSignsIn() throws Exception {
        listen();
        update("secret");
        assertTrue(got.get(0) instanceof UpdateUserDetailsResponse);

        UserSignInService signIn = device.bind(UserSignInService.class);
        signIn.setUserSignInListener(new UserSignInListener() {
            @Override
            public void onSignInSuccess(SignInResponse response) {
                got.add(response);
            }

            @Override
            public void onSignInError(DraviviaException exception) {
                got.add(exception);
            }
        });
        SignInRequest credentials = new SignInRequest();
        credentials.setEmail("ann@example.com");
        credentials.setPassword("n3w");
        signIn.signIn(credentials);
        device.pump();
        // Index 1 because index 0 holds the update response.
        assertTrue(got.get(1) instanceof SignInResponse);
    }

    @Test
    public void theUpdateNeedsARequestAListenerAndTheCurrentPassword() throws Exception {
        // With no listener the call throws 1002 even with the right password.
        assertEquals(1002, assertThrows(DraviviaException.class, () -> update("secret")).getStatusCode());
        listen();
        // With a listener, a null request throws 1000.
        assertEquals(1000, assertThrows(DraviviaException.class, () -> service.updatePassword(null)).getStatusCode());
        // The wrong old password is answered through the listener as 1004 INVALID_PASSWORD. The
        // earlier failures threw, so this is the only entry in got.
        update("wrong");
        assertEquals(List.of("1004 INVALID_PASSWORD"), got);
    }
}
