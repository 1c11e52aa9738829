/*
 * Callbacks through which OrderTransactionsService delivers an OrderTransactionResponse on success
 * or a DraviviaException on failure.
 */
package com.ce.sdk.services.order;

import com.dravivia.sdk.data.jackson.order.OrderTransactionResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Interface for Order Transaction Callback
 */

public interface OrderTransactionListener {
    void onOrderTransactionSuccess(OrderTransactionResponse orderTransactionResponse);
    void onOrderTransactionError(DraviviaException draviviaException);
}
