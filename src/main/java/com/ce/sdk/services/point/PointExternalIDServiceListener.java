/*
 * Callback contract through which external ID and loyalty card ID requests report either their
 * response or a failure.
 */
package com.ce.sdk.services.point;

import com.dravivia.sdk.data.jackson.point.PointExternalIDResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface PointExternalIDServiceListener {

    public void onPointExternalIDServiceSuccess(PointExternalIDResponse pointExternalIDResponse);

    public void onPointExternalIDServiceError(DraviviaException draviviaException);
}
