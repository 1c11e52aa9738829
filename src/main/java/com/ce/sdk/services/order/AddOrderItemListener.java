/*
 * Callback pair that AddOrderItemService calls when its add-item worker broadcasts a response or
 * an error.
 */
package com.ce.sdk.services.order;

import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface AddOrderItemListener {
    void onOrderItemAddSuccess(AddOrderItemResponse addOrderItemResponse);

    void onOrderItemAddError(DraviviaException draviviaException);

}
