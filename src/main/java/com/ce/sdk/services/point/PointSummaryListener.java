/*
 * Callback contract through which a point summary request reports either its response or a
 * failure.
 */
package com.ce.sdk.services.point;

import com.dravivia.sdk.data.jackson.point.PointSummaryResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface PointSummaryListener {
    public void pointSummarySuccess(PointSummaryResponse response);

    public void pointSummaryError(DraviviaException draviviaException);
}
