/*
 * Callbacks through which UpdateOrderItemsService reports an OrderUpdateItemResponse or a
 * DraviviaException for an item update.
 */
package com.ce.sdk.services.order;

import com.dravivia.sdk.data.jackson.order.OrderUpdateItemResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Interface class for Order update callback
 */

public interface UpdateOrderItemsListener {
    void onOrderItemsUpdateSuccess(OrderUpdateItemResponse response);

    void onOrderUpdateError(DraviviaException draviviaException);
}
