/*
 * Callback pair for StoresService, whose listeners are kept per calling source file.
 */
package com.ce.sdk.services.stores;

import com.dravivia.sdk.data.jackson.stores.StoresResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface StoresListener
{
    void onStoreServiceSuccess(StoresResponse response);

    void onStoreServiceError(DraviviaException exception);
}
