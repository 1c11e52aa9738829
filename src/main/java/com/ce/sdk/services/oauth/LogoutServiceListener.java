/*
 * Callback contract for logout results: a response code, or an exception.
 */
package com.ce.sdk.services.oauth;

import com.dravivia.sdk.exceptions.DraviviaException;

public interface LogoutServiceListener {
    void onLogoutServiceSuccess(int responseCode);

    void onLogoutServiceError(DraviviaException exception);
}
