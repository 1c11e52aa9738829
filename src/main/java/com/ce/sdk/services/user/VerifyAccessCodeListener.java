/*
 * Callback pair for an access code check, receiving either the VerifyAccessCodeResponse or a
 * DraviviaException describing the failure.
 */
package com.ce.sdk.services.user;

import com.dravivia.sdk.data.jackson.user.VerifyAccessCodeResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface VerifyAccessCodeListener {
    void onVerifyAccessCodeSuccess(VerifyAccessCodeResponse verifyAccessCodeResponse);
    void onVerifyAccessCodeError(DraviviaException exception);
}
