/*
 * Callback pair for an ASAP availability check: one method takes the parsed response, the other
 * the error raised.
 */
package com.ce.sdk.services.order;

import com.dravivia.sdk.data.jackson.order.OrderAvailabilityAsapResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface OrderAvailabilityAsapListener {

    void orderAvailabilityAsapSuccess(OrderAvailabilityAsapResponse orderAvailabilityASAPCheckResponse);

    void orderAvailabilityAsapError(DraviviaException e);
}
