package com.ce.sdk.services.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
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
public class SocialLoginServiceTest {

    private final List<Object> got = new ArrayList<>();
    private Device device;
    private SocialLoginService service;

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        service = device.bind(SocialLoginService.class);
    }

    @After
    public void stop() {
        // Clears the token this test's second sign-in stored, so the next test starts signed out.
        SDKContext.getContextInstance().setAccessToken(null);
        device.backend().stop();
    }

    @Test
    public void theNetworksAccountIsCreatedOnceAndSignedIn() throws Exception {
        // With no listener set and a null last argument, the call throws at once with status 1000.
        // Nothing reaches got, so got.get(0) below is the first listener answer.
        assertEquals(1000, assertThrows(DraviviaException.class,
                () -> service.requestSocialSignIn("bob@example.com", "GOOGLE", "jwt", null)).getStatusCode());
        service.setSocialSignInListener(new SocialLoginServiceListener() {
            @Override
            public void onSocialLoginSuccess(AuthenticationResponse response) {
                got.add(response);
            }

            @Override
            public void onSocialLoginError(DraviviaException exception) {
                got.add(exception);
            }
        });
        // Signs in twice with the same e-mail. Both answers must carry one account id, so the
        // second sign-in reuses the account the first made.
        for (int i = 0; i < 2; i++) {
            service.requestSocialSignIn("bob@example.com", SocialLoginService.LOGIN_TYPES.GOOGLE.name(), "jwt", "captcha");
            device.pump();
        }
        AuthenticationResponse first = (AuthenticationResponse) got.get(0);
        AuthenticationResponse second = (AuthenticationResponse) got.get(1);
        assertEquals(first.getAccountId(), second.getAccountId());
        // The shared context holds the access token from the latest sign-in.
        assertEquals(second.getAccessToken(), SDKContext.getContextInstance().getAccessToken());
    }
}
