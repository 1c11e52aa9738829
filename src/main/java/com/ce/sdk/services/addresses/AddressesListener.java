/*
 * Callbacks for fetching the address list: success delivers the parsed AddressListResponse, and
 * failure delivers a DraviviaException.
 */
package com.ce.sdk.services.addresses;

import com.dravivia.sdk.data.jackson.addresses.AddressListResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Address Service Listener Interface
 */

public interface AddressesListener {

    void onAddressListServiceSuccess(AddressListResponse addressResponse);

    void onAddressListError(DraviviaException exception);
}
