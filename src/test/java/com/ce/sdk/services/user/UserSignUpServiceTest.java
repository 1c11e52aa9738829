package com.ce.sdk.services.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.user.SignInRequest;
import com.dravivia.sdk.data.jackson.user.SignInResponse;
import com.dravivia.sdk.data.jackson.user.SignUpRequest;
import com.dravivia.sdk.data.jackson.user.SignUpResponse;
import com.dravivia.sdk.data.jackson.user.VerifyAccessCodeResponse;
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
public class UserSignUpServiceTest {

    /**
     * Every listener appends here in the order its callback runs, so the assertions read results
     * by position.
     */
    private final List<Object> got = new ArrayList<>();
    private Device device;
    private UserSignUpService service;

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        service = device.bind(UserSignUpService.class);
    }

    @After
    public void stop() {
        // The context is one shared instance, so a token left in it would carry over into the next
        // test.
        SDKContext.getContextInstance().setAccessToken(null);
        device.backend().stop();
    }

    private SignUpRequest newAccount() {
        SignUpRequest request = new SignUpRequest();
        request.setEmail("cy@example.com");
        request.setFirstName("Cy");
        request.setPassword("pw");
        return request;
    }

    /**
     * Errors become "status message" strings (e.g. "1004 USER_ALREADY_EXISTS"), so they can be
     * compared directly with assertEquals.
     */
    private String error(DraviviaException exception) {
        return exception.getStatusCode() + " " + exception.getErrorMessage();
    }

    private void listen() {
        service.setUserSignUpListener(new UserSignUpListener() {
            @Override
            public void onSignUpSuccess(SignUpResponse response) {
                got.add(response);
            }

            @Override
            public void onSignUpError(DraviviaException exception) {
                got.add(error(exception));
            }
        });
        service.setVerifyAccessCodeListener(new VerifyAccessCodeListener() {
            @Override
            public void onVerifyAccessCodeSuccess(VerifyAccessCodeResponse response) {
                got.add(response);
            }

            @Override
            public void onVerifyAccessCodeError(DraviviaException exception) {
                got.add(error(exception));
            }
        });
    }

    @Test
    public void aNewAccountSignsInOnceItsAccessCodeIsVerified() throws Exception {
        listen();
        UserSignInService signIn = device.bind(UserSignInService.class);
        signIn.setUserSignInListener(new UserSignInListener() {
            @Override
            public void onSignInSuccess(SignInResponse response) {
                got.add(response);
            }

            @Override
            public void onSignInError(DraviviaException exception) {
                got.add(error(exception));
            }
        });
        SignInRequest credentials = new SignInRequest();
        credentials.setEmail("cy@example.com");
        credentials.setPassword("pw");

        service.signUp(newAccount(), "captcha");
        // Each call is pumped before the next one, so results land in got in the order the calls
        // were made.
        device.pump();
        // This sign-in comes before verification and is refused; the refusal is the "1004
        // ACCOUNT_NOT_VERIFIED" at index 1.
        signIn.signIn(credentials);
        device.pump();
        // The access code reaches the user only by mail, so the test reads it from the backend by
        // e-mail.
        service.verifyAccessCode(AccountApi.accessCode(device.backend(), "cy@example.com"));
        device.pump();
        signIn.signIn(credentials);
        device.pump();

        assertTrue(got.get(0) instanceof SignUpResponse);
        assertEquals("1004 ACCOUNT_NOT_VERIFIED", got.get(1));
        assertTrue(got.get(2) instanceof VerifyAccessCodeResponse);
        assertTrue(got.get(3) instanceof SignInResponse);
    }

    @Test
    public void signUpAndVerificationRefuseWhatTheyCannotDo() throws Exception {
        // With no listener set yet, both calls throw 1002 at once rather than reporting through a
        // callback.
        assertEquals(1002, assertThrows(DraviviaException.class, () -> service.signUp(newAccount(), null)).getStatusCode());
        assertEquals(1002, assertThrows(DraviviaException.class, () -> service.verifyAccessCode("123456")).getStatusCode());
        listen();
        // Once listeners are set, a null request or a null code throws 1000.
        assertEquals(1000, assertThrows(DraviviaException.class, () -> service.signUp(null, null)).getStatusCode());
        assertEquals(1000, assertThrows(DraviviaException.class, () -> service.verifyAccessCode(null)).getStatusCode());

        service.signUp(newAccount(), null);
        device.pump();
        service.signUp(newAccount(), null);
        device.pump();
        service.verifyAccessCode("not-a-code");
        device.pump();
        // Index 0 is the first sign-up's success. The second sign-up with the same e-mail is
        // refused, and "not-a-code" matches no code.
        assertEquals(List.of("1004 USER_ALREADY_EXISTS", "1004 INVALID_ACCESS_CODE"), got.subList(1, 3));
    }
}
