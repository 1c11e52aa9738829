/*
 * Callback contract for sign-in results: the response on success, or an exception with code 1003
 * or 1004.
 */
package com.ce.sdk.services.oauth;

import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface SocialLoginServiceListener {
    void onSocialLoginSuccess(AuthenticationResponse authenticationResponse);

    void onSocialLoginError(DraviviaException exception);
}
