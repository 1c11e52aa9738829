/*
 * Callback interface that receives the result of one check-in request, either the parsed response
 * or the error.
 */
package com.ce.sdk.services.checkin;

import com.dravivia.sdk.data.jackson.checkIn.CheckInResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface CheckInListener {
    public void onCheckInSuccess(CheckInResponse response);
    public void onCheckInError(DraviviaException exception);
}
