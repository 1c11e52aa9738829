package com.dravivia.sdk.exceptions;

import org.springframework.web.client.RestClientException;

/**
 * Thrown by RestTemplateFactory's error handler for a 4xx/5xx answer. The backend's error body is
 * JSON: {"code": "...", "message": "..."}; either value is null when the body lacks it.
 */
public class DraviviaRestClientException extends RestClientException {

    private final int httpStatusCode;
    private final String draviviaCode;
    private final String draviviaMessage;

    public DraviviaRestClientException(int httpStatusCode, String draviviaCode, String draviviaMessage) {
        // Either part may be null, e.g. 404 with an empty body reads "HTTP 404 null: null"; with
        // code NOT_FOUND and message "No order", "HTTP 404 NOT_FOUND: No order".
        super("HTTP " + httpStatusCode + " " + draviviaCode + ": " + draviviaMessage);
        this.httpStatusCode = httpStatusCode;
        this.draviviaCode = draviviaCode;
        this.draviviaMessage = draviviaMessage;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public String getDraviviaCode() {
        return draviviaCode;
    }

    public String getDraviviaMessage() {
        return draviviaMessage;
    }
}
