/*
 * Callback pair that CopyOrderService calls with the copied Order or with a DraviviaException.
 */
package com.ce.sdk.services.order;

import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface CopyOrderListener {
    void onCopyOrderRequestServiceSuccess(Order order);

    void onCopyOrderRequestServiceError(DraviviaException error);
}
