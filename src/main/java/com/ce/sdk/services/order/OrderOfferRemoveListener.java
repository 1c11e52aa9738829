/*
 * Callbacks through which OrderOfferRemoveService reports the outcome of removing offers from an
 * order.
 */
package com.ce.sdk.services.order;

import com.dravivia.sdk.data.jackson.order.OrderOfferRemoveResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface OrderOfferRemoveListener {

    void onOrderOfferRemoveSuccess(OrderOfferRemoveResponse orderOfferRemoveResponse);
    void onOrderOfferRemoveError(DraviviaException exception);

}
