/*
 * Callback contract through which a point history request reports either its response or a
 * failure.
 */
package com.ce.sdk.services.point;

import com.dravivia.sdk.data.jackson.point.PointHistoryResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface PointHistoryListener {

    public void onPointHistoryServiceSuccess(PointHistoryResponse pointHistoryResponse);

    public void onPointHistoryServiceError(DraviviaException draviviaException);
}
