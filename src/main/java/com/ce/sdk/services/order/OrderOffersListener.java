/*
 * Callback pair for reporting fetched order offers or the failure to fetch them.
 */
package com.ce.sdk.services.order;

import com.dravivia.sdk.data.jackson.order.OrderOffersResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface OrderOffersListener {

    void onGetOrderOffersSuccess(OrderOffersResponse orderOffersResponse);
    void onGetOrderOffersError(DraviviaException exception);

}
