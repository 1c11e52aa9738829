/*
 * Callback pair through which OrderTotalService reports either the computed OrderTotal or a
 * DraviviaException.
 */
package com.ce.sdk.services.order;

import com.dravivia.sdk.data.jackson.order.OrderTotal;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Callback iterface for Order Total Service
 */

public interface OrderTotalListener {
    void onOrderTotalSuccess(OrderTotal orderTotal);
    void onOrderTotalError(DraviviaException error);
}
