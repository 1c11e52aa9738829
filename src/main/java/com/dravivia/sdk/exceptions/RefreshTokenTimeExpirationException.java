package com.dravivia.sdk.exceptions;

/**
 * Unchecked, so callers need not declare it; it carries a message and no cause.
 */
public class RefreshTokenTimeExpirationException extends RuntimeException {

    public RefreshTokenTimeExpirationException(String message) {
        super(message);
    }
}
