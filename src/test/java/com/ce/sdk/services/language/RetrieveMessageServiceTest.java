package com.ce.sdk.services.language;

import static org.junit.Assert.assertEquals;

import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import device.Device;

/**
 * Downloaded error messages give the user's language to exception descriptions.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrieveMessageServiceTest {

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
    public void downloadedMessagesDescribeErrorsInTheUsersLanguage() {
        // Both settings come before the download, which fetches the messages for the chosen
        // language.
        SDKContext.getContextInstance().setMultiLanguageSupport(true);
        SDKContext.getContextInstance().setLanguageCode("ES");
        List<Object> got = new ArrayList<>();
        RetrieveMessageService service = device.bind(RetrieveMessageService.class);
        service.setRetrieveMessageListener(new RetrieveMessageListener() {
            @Override
            public void onMessageRetrieveSuccess() {
                got.add("retrieved");
            }

            @Override
            public void onMessageRetrieveError(DraviviaException ex) {
                got.add(ex);
            }
        });
        service.retrieveErrorMessages();
        device.pump();
        assertEquals(List.of("retrieved"), got);
        // The description is looked up by the error message "PAYMENT_DECLINED", so the Spanish
        // text replaces the "Declined" given here.
        assertEquals("Su tarjeta fue rechazada. Pruebe con otra tarjeta.",
                new DraviviaException(1004, "PAYMENT_DECLINED", "Declined").getErrorDescription(RuntimeEnvironment.getApplication()));
    }
}
