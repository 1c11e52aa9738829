/*
 * Maps any Throwable raised by a network call to one DraviviaException that carries a numeric
 * category plus a code and message, so repositories report every failure through a single type.
 * Subclasses call handleNetworkExceptions from their failure branches.
 */
package com.dravivia.sdk.repositories

import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.exceptions.DraviviaRestClientException
import com.dravivia.sdk.exceptions.RefreshTokenTimeExpirationException
import com.dravivia.sdk.exceptions.TokenRefreshException
import java.net.SocketTimeoutException

open class BaseRepository {
    /**
     * Translates any failure into an DraviviaException code: HTTP 500 gives 1004, other REST
     * errors 1006, refresh-time expiry 1008, token refresh failure 1007, socket timeout 1005,
     * anything else 1006.
     */
    protected fun handleNetworkExceptions(throwable: Throwable): DraviviaException {
        // The type checks run top to bottom and the first match wins.
        return if (throwable is DraviviaRestClientException) {
            // Only a status of exactly 500 maps to 1004. For example, 502 or 404 falls through to
            // 1006, and the server's code and message are passed on unchanged.
            if (throwable.httpStatusCode == 500) DraviviaException(
                1004,
                throwable.draviviaCode, throwable.draviviaMessage
            )
            else DraviviaException(
                1006,
                throwable.draviviaCode, throwable.draviviaMessage
            )
        } else if (throwable is RefreshTokenTimeExpirationException) {
            DraviviaException(
                1008, "refresh token time expired",
                throwable.message
            )
        } else if (throwable is TokenRefreshException) {
            DraviviaException(
                1007, "fail to retrieve",
                throwable.message
            )
        } else if (throwable is SocketTimeoutException) {
            DraviviaException(
                1005,
                "Time Out", throwable.message
            )
        } else {
            // This is the fallback for every other Throwable. Its message may be null, and that
            // null is passed on as is.
            DraviviaException(
                1006, "Exception Occurred.",
                throwable.message
            )
        }
    }
}
