package com.ce.sdk.services.addresses;

import static org.junit.Assert.assertEquals;

import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.Address;
import com.dravivia.sdk.data.jackson.addresses.AddressListResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import device.Device;

/** The signed-in user's saved delivery addresses: added, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class AddressesServiceTest {

    /** Records what AddressesService answers. */
    static class Got implements AddressesListener, AddressActionsListener {
        /**
         * Holds only the latest callback, so each step must pump and read it before the next call.
         */
        Object value;

        public void onAddressListServiceSuccess(AddressListResponse response) { value = response; }
        public void onAddressListError(DraviviaException e) { value = e; }
        public void onAddAddressSuccess() { value = "added"; }
        public void onEditAddressSuccess() { value = "edited"; }
        public void onDeleteAddressSuccess() { value = "deleted"; }
        public void onAddAddressError(DraviviaException e) { value = e; }
        public void onEditAddressError(DraviviaException e) { value = e; }
        public void onDeleteAddressError(DraviviaException e) { value = e; }
    }

    private Device device;
    private final Got got = new Got();
    private AddressesService service;

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        // The backend signs the user in and its token goes to the SDK before binding, so the
        // service's calls are authenticated.
        SDKContext.getContextInstance().setAccessToken(device.backend().signedIn("ann@example.com"));
        service = device.bind(AddressesService.class);
        service.setAddressesListener(got);
        service.setAddressActionsListener(got);
    }

    @After
    public void stop() {
        device.backend().stop();
    }

    private List<Address> addresses() throws DraviviaException {
        service.getAddressList();
        device.pump();
        // The cast fails if an error arrived instead of a list.
        return ((AddressListResponse) got.value).getDeliveryAddressList();
    }

    @Test
    public void anAddressIsAddedEditedAndDeleted() throws Exception {
        Address home = new Address();
        home.setStreet1("1100 Congress Ave");
        home.setCity("Austin");
        service.addNewAddress(home);
        device.pump();
        assertEquals("added", got.value);

        // The saved copy carries the address id the backend assigned, which the edit and delete
        // need.
        Address saved = addresses().get(0);
        saved.setStreet1("1200 Congress Ave");
        // The edit takes a list of addresses.
        service.editAddress(List.of(saved));
        device.pump();
        assertEquals("edited", got.value);
        assertEquals("1200 Congress Ave", addresses().get(0).getStreet1());

        service.deleteAddress(saved.getAddressId());
        device.pump();
        assertEquals("deleted", got.value);
        // After the delete the list is empty, not null.
        assertEquals(List.of(), addresses());
    }

    @Test
    public void errors() throws Exception {
        // An unknown id reaches the error callback with ADDRESS_NOT_FOUND rather than throwing.
        service.deleteAddress("address-nowhere");
        device.pump();
        assertEquals("ADDRESS_NOT_FOUND", ((DraviviaException) got.value).getErrorMessage());

        // Without a token the list call fails with UNAUTHORIZED through the listener.
        SDKContext.getContextInstance().setAccessToken(null);
        service.getAddressList();
        device.pump();
        assertEquals("UNAUTHORIZED", ((DraviviaException) got.value).getErrorMessage());
    }
}
