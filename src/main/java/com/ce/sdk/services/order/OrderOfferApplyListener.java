/*
 * Callbacks through which OrderOfferApplyService reports the outcome of applying offers to an
 * order.
 */
package com.ce.sdk.services.order;

import com.dravivia.sdk.data.jackson.order.OrderOfferApplyResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface OrderOfferApplyListener {

    void onGetOrderOfferApplySuccess(OrderOfferApplyResponse orderOfferApplyResponse);
    void onGetOrderOfferApplyError(DraviviaException exception);

}
