/*
 * Callback pair for sign-in: success gets the SignInResponse, failure gets a DraviviaException.
 */
package com.ce.sdk.services.user;

import com.dravivia.sdk.data.jackson.user.SignInResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface UserSignInListener {
    void onSignInSuccess(SignInResponse response);
    void onSignInError(DraviviaException exception);
}
