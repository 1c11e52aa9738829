/*
 * Callback contract through which a point balance request reports either its response or a
 * failure.
 */
package com.ce.sdk.services.point;

import com.dravivia.sdk.data.jackson.point.PointBalanceResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface PointBalanceListener {

    public void onPointBalanceServiceSuccess(PointBalanceResponse pointBalanceResponse);

    public void onPointBalanceServiceError(DraviviaException draviviaException);
}
