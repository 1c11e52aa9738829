package com.dravivia.sdk.exceptions;

/**
 * Unchecked like RefreshTokenTimeExpirationException; holds only a message, with no cause
 * attached.
 */
public class TokenRefreshException extends RuntimeException {

    public TokenRefreshException(String message) {
        super(message);
    }
}
