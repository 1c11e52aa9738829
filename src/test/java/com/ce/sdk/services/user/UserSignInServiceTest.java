package com.ce.sdk.services.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.user.SignInRequest;
import com.dravivia.sdk.data.jackson.user.SignInResponse;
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
public class UserSignInServiceTest {

    private final List<Object> got = new ArrayList<>();
    private Device device;
    private UserSignInService service;

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        // The account exists with password "secret", but no token is stored; signing in has to
        // supply it.
        device.backend().signedIn("ann@example.com");
        service = device.bind(UserSignInService.class);
    }

    @After
    public void stop() {
        // SDKContext is shared; clearing the token keeps it out of later tests.
        SDKContext.getContextInstance().setAccessToken(null);
        device.backend().stop();
    }

    private void signIn(String email, String password) throws DraviviaException {
        SignInRequest request = new SignInRequest();
        request.setEmail(email);
        request.setPassword(password);
        service.signIn(request);
        device.pump();
    }

    private final UserSignInListener listener = new UserSignInListener() {
        @Override
        public void onSignInSuccess(SignInResponse response) {
            got.add(response);
        }

        @Override
        public void onSignInError(DraviviaException exception) {
            got.add(exception.getStatusCode() + " " + exception.getErrorMessage());
        }
    };

    @Test
    public void signingInKeepsTheIssuedToken() throws Exception {
        service.setUserSignInListener(listener);
        signIn("ann@example.com", "secret");
        // Sign-in stores the issued token in SDKContext.
        assertEquals(((SignInResponse) got.get(0)).getAccessToken(), SDKContext.getContextInstance().getAccessToken());
    }

    @Test
    public void signingInNeedsARequestAListenerAKnownAccountAndItsPassword() throws Exception {
        // A null request throws 1000 even though no listener is set yet.
        assertEquals(1000, assertThrows(DraviviaException.class, () -> service.signIn(null)).getStatusCode());
        // A non-null but empty request with no listener throws 1002.
        assertEquals(1002, assertThrows(DraviviaException.class, () -> service.signIn(new SignInRequest())).getStatusCode());
        service.setUserSignInListener(listener);
        signIn("ann@example.com", "wrong");
        // Both failures come through the listener, in call order.
        signIn("nobody@example.com", "secret");
        assertEquals(List.of("1004 INVALID_CREDENTIALS", "1004 USER_NOT_FOUND"), got);
    }
}
