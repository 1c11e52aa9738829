package com.ce.sdk.services.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dravivia.sdk.configs.SDKContext;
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
public class DeleteAccountServiceTest {

    private final List<Object> got = new ArrayList<>();
    private Device device;

    @Before
    public void boot() throws Exception {
        device = Device.boot();
    }

    @After
    public void stop() {
        // SDKContext is a shared instance, so the token is cleared here to keep it out of the next
        // test.
        SDKContext.getContextInstance().setAccessToken(null);
        device.backend().stop();
    }

    @Test
    public void theDeletedAccountsTokenNoLongerWorks() {
        String token = device.backend().signedIn("ann@example.com");
        SDKContext.getContextInstance().setAccessToken(token);
        DeleteAccountService service = device.bind(DeleteAccountService.class);
        service.setDeleteAccountListener(new DeleteAccountListener() {
            @Override
            public void onDeleteAccountSuccess() {
                got.add("deleted");
            }

            @Override
            public void onDeleteAccountError(DraviviaException error) {
                // Status and message are joined into one string so both can be compared in a
                // single list.
                got.add(error.getStatusCode() + " " + error.getErrorMessage());
            }
        });
        service.deleteAccount();
        device.pump();
        // A successful delete clears the stored token.
        assertNull(SDKContext.getContextInstance().getAccessToken());

        // The old token is put back to show the backend now rejects it: 1004 UNAUTHORIZED.
        SDKContext.getContextInstance().setAccessToken(token);
        service.deleteAccount();
        device.pump();
        assertEquals(List.of("deleted", "1004 UNAUTHORIZED"), got);
    }
}
