/*
 * Callbacks for two checks: order availability success, the delivery-radius result, and one error
 * method that both checks share.
 */
package com.ce.sdk.services.order;

import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface OrderAvailabilityCheckListener {

    void orderAvailabilityCheckSuccess(OrderAvailabilityResponse orderAvailabilityCheckResponse);

    void orderAvailabilityCheckError(DraviviaException e);

    void checkWithinDeliveryRadiusSuccess(Boolean withinRadius);
}
