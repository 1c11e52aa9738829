/*
 * Callbacks that ViewOrderService uses to deliver the fetched Order or a DraviviaException.
 */
package com.ce.sdk.services.order;

import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Interface for Order View Callback
 */

public interface OrderViewListener {
    void onOrderViewSuccess(Order order);

    void onOrderViewError(DraviviaException draviviaException);
}
