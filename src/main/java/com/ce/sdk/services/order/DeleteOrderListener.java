/*
 * Reports the outcome of an order deletion: success carries no data, failure carries a
 * DraviviaException.
 */
package com.ce.sdk.services.order;

import com.dravivia.sdk.exceptions.DraviviaException;

public interface DeleteOrderListener {
    void onOrderDeletionSuccess();

    void onOrderDeletionError(DraviviaException draviviaException);
}
