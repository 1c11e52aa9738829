/*
 * Callback pair for OutOfStockService, whose error callback can receive null instead of an
 * exception.
 */
package com.ce.sdk.services.stores;

import com.dravivia.sdk.data.jackson.stores.OutOfStockResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface OutOfStockListener
{
    void onOutOfStockSuccess(OutOfStockResponse response);

    void onOutOfStockError(DraviviaException exception);
}
