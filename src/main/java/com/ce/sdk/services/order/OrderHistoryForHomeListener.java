/*
 * Callback pair used by OrderHistoryForHomeService: the history response on success, or the error
 * raised.
 */
package com.ce.sdk.services.order;

import com.dravivia.sdk.data.jackson.order.OrderHistoryResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface OrderHistoryForHomeListener {
    void onGetOrderHistorySuccess(OrderHistoryResponse orderHistoryResponse);

    void onGetOrderHistoryError(DraviviaException ex);
}
