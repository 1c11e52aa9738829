package com.ce.sdk.services.order;

/**
 * Receives the text to show after an "I'm here" request, on success and on error alike.
 */
public interface ImHereListener {
    /**
     * One callback serves both outcomes, so the message alone tells them apart.
     */
    void onImHereResponseMessage(String message);
}
