/*
 * Callback pair through which OrderLocationService delivers one store's detail or that lookup's
 * failure.
 */
package com.ce.sdk.services.order;

import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface OrderLocationDetailListener {
    void onOrderLocationDetailSuccess(Store store);
    void onOrderLocationDetailError(DraviviaException exception);
}
