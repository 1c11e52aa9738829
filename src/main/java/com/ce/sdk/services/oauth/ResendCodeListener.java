package com.ce.sdk.services.oauth;

/**
 * Result of a resend-code request; the error message may be null.
 */
public interface ResendCodeListener {
    /**
     * Success carries nothing. Only the error callback passes a message.
     */
    void onResendCodeSuccess();
    void onResendCodError(String message);
}
