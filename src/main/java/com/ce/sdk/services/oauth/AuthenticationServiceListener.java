/*
 * Callback contract for token and refresh results; each listener gets one of the two calls per
 * authentication reply.
 */
package com.ce.sdk.services.oauth;

import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface AuthenticationServiceListener {
    void onAuthenticationServiceSuccess(AuthenticationResponse authenticationResponse);

    void onAuthenticationServiceError(DraviviaException exception);
}
