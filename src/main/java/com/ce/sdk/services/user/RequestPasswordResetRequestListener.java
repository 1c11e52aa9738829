/*
 * Callbacks for a password-reset request. On success the response is handed over as an
 * UpdateUserDetailsResponse.
 */
package com.ce.sdk.services.user;

import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface RequestPasswordResetRequestListener {
    void onRequestPasswordResetRequestSuccess(UpdateUserDetailsResponse requestPasswordResetResponse);
    void onRequestPasswordResetRequestError(DraviviaException exception);
}
