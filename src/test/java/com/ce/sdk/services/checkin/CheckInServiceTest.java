package com.ce.sdk.services.checkin;

import static org.junit.Assert.assertEquals;

import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.checkIn.CheckInRequest;
import com.dravivia.sdk.data.jackson.checkIn.CheckInResponse;
import com.dravivia.sdk.data.jackson.checkIn.ShareMessageRequest;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

/** A check-in with a store's code records the visit, once a day; a message can be shared about it. */
@RunWith(RobolectricTestRunner.class)
public class CheckInServiceTest {

    private Device device;
    private CheckInService service;
    /**
     * Holds whatever the listener last received, a response or an exception; each helper returns
     * it, so a call that reaches neither callback hands back the previous answer.
     */
    private Object got;

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        SDKContext.getContextInstance().setAccessToken(device.backend().signedIn("ann@example.com"));
        service = device.bind(CheckInService.class);
        service.setCheckInListener(new CheckInListener() {
            public void onCheckInSuccess(CheckInResponse response) { got = response; }
            public void onCheckInError(DraviviaException e) { got = e; }
        });
    }

    @After
    public void stop() {
        device.backend().stop();
    }

    /**
     * Returns what the listener received, to be cast by the caller to CheckInResponse or
     * DraviviaException.
     */
    private Object checkIn(String code) throws DraviviaException {
        CheckInRequest request = new CheckInRequest();
        request.setCheckInCode(code);
        service.checkIn(request);
        // got is read only after pumping, once the answer has reached the listener.
        device.pump();
        return got;
    }

    private Object share(String code, String message) throws DraviviaException {
        ShareMessageRequest request = new ShareMessageRequest();
        request.setCheckInCode(code);
        request.setMessage(message);
        // Sharing goes through the same checkIn method, with a ShareMessageRequest in place of a
        // CheckInRequest.
        service.checkIn(request);
        device.pump();
        return got;
    }

    @Test
    public void aCheckInRecordsTheVisitOnceADay() throws Exception {
        CheckInResponse response = (CheckInResponse) checkIn("DOWNTOWN-1001");
        assertEquals("CHECKED_IN", response.getStatus());
        assertEquals("Welcome to Downtown! Your visit is recorded.", response.getMessage());
        // A second check-in with the same code in the same day is refused.
        assertEquals("ALREADY_CHECKED_IN", ((DraviviaException) checkIn("DOWNTOWN-1001")).getErrorMessage());

        assertEquals("SHARED", ((CheckInResponse) share("DOWNTOWN-1001", "Great coffee!")).getStatus());
    }

    @Test
    public void errorsReachTheListener() throws Exception {
        DraviviaException unknown = (DraviviaException) checkIn("NOWHERE-0");
        assertEquals(1004, unknown.getStatusCode());
        assertEquals("INVALID_CHECK_IN_CODE", unknown.getErrorMessage());
        // Sharing needs a check-in at that store first; this test never checked in at
        // NORTHLOOP-2002.
        assertEquals("CHECK_IN_NOT_FOUND", ((DraviviaException) share("NORTHLOOP-2002", "Hello")).getErrorMessage());
    }
}
