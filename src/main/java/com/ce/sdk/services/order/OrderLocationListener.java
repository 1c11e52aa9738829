/*
 * Callback pair that OrderLocationService uses to report a store list or its failure, for both
 * catering and regular lookups.
 */
package com.ce.sdk.services.order;

import com.dravivia.sdk.data.jackson.stores.StoresResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface OrderLocationListener {

    void onOrderLocationSuccess(StoresResponse storesResponse);
    void onOrderLocationError(DraviviaException exception);
}
