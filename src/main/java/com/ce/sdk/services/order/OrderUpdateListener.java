package com.ce.sdk.services.order;

import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Interface for Order Update Callback
 */

public interface OrderUpdateListener {
    /**
     * Carries no payload; success is signalled by the absence of an error flag.
     */
    void onOrderUpdateSuccess();

    /**
     * Receives 1004 for server-coded errors and 1003 otherwise.
     */
    void onOrderUpdateError(DraviviaException e);
}
