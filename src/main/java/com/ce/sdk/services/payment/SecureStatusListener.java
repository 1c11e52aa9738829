/*
 * Callbacks SecureStatusService calls with the secure status response, or with a DraviviaException
 * of code 1003 or 1004.
 */
package com.ce.sdk.services.payment;

import com.dravivia.sdk.data.jackson.payment.SecureStatusResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface SecureStatusListener {
    void onSecureStatusSuccess(final SecureStatusResponse secureStatusResponse);
    void onSecureStatusError(final DraviviaException exception);
}
