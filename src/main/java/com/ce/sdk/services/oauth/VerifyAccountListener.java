package com.ce.sdk.services.oauth;

/**
 * Result of an account verification code check; the error message may be null.
 */
public interface VerifyAccountListener {
    /**
     * Success carries nothing. Only the error callback passes a message.
     */
    void onVerifyCodeSuccess();
    void onVerifyCodeError(String message);
}
