package com.ce.sdk.services.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.ce.sdk.services.user.UserSignUpListener;
import com.ce.sdk.services.user.UserSignUpService;
import com.dravivia.sdk.data.jackson.user.SignUpRequest;
import com.dravivia.sdk.data.jackson.user.SignUpResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.AccountApi;
import device.Device;

@RunWith(RobolectricTestRunner.class)
public class VerifyAccountServiceTest {

    /**
     * Both listeners append to this one list, so the assertion checks the order of resend and
     * verify answers together.
     */
    private final List<Object> got = new ArrayList<>();
    private Device device;
    private ResendCodeService resend;
    private VerifyAccountService verify;

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        resend = device.bind(ResendCodeService.class);
        resend.setResendCodeListener(new ResendCodeListener() {
            @Override
            public void onResendCodeSuccess() {
                got.add("resent");
            }

            @Override
            public void onResendCodError(String message) {
                got.add(message);
            }
        });
        verify = device.bind(VerifyAccountService.class);
        verify.setVerifyCodeListener(new VerifyAccountListener() {
            @Override
            public void onVerifyCodeSuccess() {
                got.add("verified");
            }

            @Override
            public void onVerifyCodeError(String message) {
                got.add(message);
            }
        });
    }

    @After
    public void stop() {
        device.backend().stop();
    }

    @Test
    public void onlyTheLastCodeSentVerifiesTheAccount() throws Exception {
        // The sign-up callbacks record nothing, so the list starts with the resend answer. The
        // codes are read from the backend through AccountApi instead.
        UserSignUpService signUp = device.bind(UserSignUpService.class);
        signUp.setUserSignUpListener(new UserSignUpListener() {
            @Override
            public void onSignUpSuccess(SignUpResponse response) {
            }

            @Override
            public void onSignUpError(DraviviaException exception) {
            }
        });
        SignUpRequest request = new SignUpRequest();
        request.setEmail("dee@example.com");
        request.setPassword("pw");
        signUp.signUp(request, null);
        device.pump();
        String first = AccountApi.accessCode(device.backend(), "dee@example.com");

        resend.resendCode("dee@example.com");
        device.pump();
        String second = AccountApi.accessCode(device.backend(), "dee@example.com");
        assertNotEquals(first, second);

        // The first code is tried after the resend, so it must already be refused. Only the latest
        // code verifies.
        verify.verifyCode("dee@example.com", first);
        device.pump();
        verify.verifyCode("dee@example.com", second);
        device.pump();
        assertEquals(List.of("resent", "This code is not valid.", "verified"), got);
        // After a successful verification, no access code is left stored for the address.
        assertNull(AccountApi.accessCode(device.backend(), "dee@example.com"));
    }

    @Test
    public void noCodeIsSentForAnUnknownAccount() throws Exception {
        resend.resendCode("nobody@example.com");
        device.pump();
        // For an unknown address, resend answers through the error callback with this message.
        assertEquals(List.of("There is no account with this e-mail."), got);
    }
}
