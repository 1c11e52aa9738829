/*
 * Callbacks for the results of adding, editing and deleting an address. Each action has one
 * success method and one error method, and each error method receives a DraviviaException.
 */
package com.ce.sdk.services.addresses;

import com.dravivia.sdk.exceptions.DraviviaException;

public interface AddressActionsListener {

    void onAddAddressSuccess();

    void onEditAddressSuccess();

    void onDeleteAddressSuccess();

    void onAddAddressError(DraviviaException exception);

    void onEditAddressError(DraviviaException exception);

    void onDeleteAddressError(DraviviaException exception);
}
