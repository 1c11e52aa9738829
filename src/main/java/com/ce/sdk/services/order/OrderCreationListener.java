/*
 * Callback pair for order creation: the create response on success, or the error raised.
 */
package com.ce.sdk.services.order;

import com.dravivia.sdk.data.jackson.order.CreateOrderResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface OrderCreationListener {
    void onOrderCreationSuccess(CreateOrderResponse response);
    void onOrderCreationError(DraviviaException ex);
}
