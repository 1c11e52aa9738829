package com.ce.sdk.services.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationRequest;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.data.jackson.oauth.RefreshAuthenticationRequest;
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
public class AuthenticationServiceTest {

    private final List<Object> got = new ArrayList<>();
    private final AuthenticationServiceListener listener = new AuthenticationServiceListener() {
        @Override
        public void onAuthenticationServiceSuccess(AuthenticationResponse response) {
            got.add(response);
        }

        @Override
        public void onAuthenticationServiceError(DraviviaException exception) {
            got.add(exception);
        }
    };
    private Device device;
    private AuthenticationService service;

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        device.backend().signedIn("ann@example.com");
        service = device.bind(AuthenticationService.class);
    }

    @After
    public void stop() {
        SDKContext.getContextInstance().setAccessToken(null);
        device.backend().stop();
    }

    private AuthenticationRequest credentials(String password) {
        AuthenticationRequest request = new AuthenticationRequest();
        request.setGrantType("password");
        request.setUserName("ann@example.com");
        request.setPassword(password);
        return request;
    }

    @Test
    public void aTokenIsIssuedRefreshedAndRevokedAtLogout() throws Exception {
        service.setAuthenticationServiceListener(listener);
        // a second request before the reply is folded into the first: one reply, heard once
        service.requestAuthenticationToken(credentials("secret"), "captcha");
        service.requestAuthenticationToken(credentials("secret"), "captcha");
        device.pump();
        assertEquals(1, got.size());
        AuthenticationResponse first = (AuthenticationResponse) got.get(0);
        assertEquals(first.getAccessToken(), SDKContext.getContextInstance().getAccessToken());

        RefreshAuthenticationRequest refresh = new RefreshAuthenticationRequest();
        refresh.setGrantType("refresh_token");
        refresh.setRefreshToken(first.getRefreshToken());
        service.refreshAuthenticationToken(refresh, null);
        device.pump();
        String renewed = ((AuthenticationResponse) got.get(1)).getAccessToken();
        assertNotEquals(first.getAccessToken(), renewed);
        assertEquals(renewed, SDKContext.getContextInstance().getAccessToken());

        service.setLogoutServiceListener(new LogoutServiceListener() {
            @Override
            public void onLogoutServiceSuccess(int responseCode) {
                got.add(responseCode);
            }

            @Override
            public void onLogoutServiceError(DraviviaException exception) {
                got.add(exception);
            }
        });
        service.requestLogout();
        device.pump();
        assertEquals(200, got.get(2));
        assertNull(SDKContext.getContextInstance().getAccessToken());

        SDKContext.getContextInstance().setAccessToken(renewed);
        service.requestLogout();
        device.pump();
        assertEquals("UNAUTHORIZED", ((DraviviaException) got.get(3)).getErrorMessage());
    }

    @Test
    public void aTokenNeedsARequestAListenerAndTheRightPassword() throws Exception {
        assertEquals(1002, assertThrows(DraviviaException.class,
                () -> service.requestAuthenticationToken(credentials("secret"), null)).getStatusCode());
        service.setAuthenticationServiceListener(listener);
        assertEquals(1000, assertThrows(DraviviaException.class,
                () -> service.requestAuthenticationToken(null, null)).getStatusCode());

        service.requestAuthenticationToken(credentials("wrong"), null);
        device.pump();
        DraviviaException error = (DraviviaException) got.get(0);
        assertEquals(1004, error.getStatusCode());
        assertEquals("INVALID_CREDENTIALS", error.getErrorMessage());
        assertEquals("The e-mail or the password is wrong.", error.getErrorDescription());
    }
}
