/*
 * Callback pair for sign-up: success gets the SignUpResponse, failure gets a DraviviaException.
 */
package com.ce.sdk.services.user;

import com.dravivia.sdk.data.jackson.user.SignUpResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface UserSignUpListener {
    void onSignUpSuccess(SignUpResponse response);
    void onSignUpError(DraviviaException exception);
}
