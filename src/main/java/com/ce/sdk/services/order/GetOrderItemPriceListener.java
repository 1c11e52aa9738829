/*
 * Callback pair for an item price request: the order total on success, or the failure.
 */
package com.ce.sdk.services.order;

import com.dravivia.sdk.data.jackson.order.OrderTotal;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface GetOrderItemPriceListener {
    void onGetOrderItemPriceSuccess(OrderTotal orderTotal);
    void onGetOrderItemPriceError(DraviviaException e);
}
