package com.ce.sdk.services.push;

/**
 * Result of a push trigger request.
 */
public interface TriggerPushListener {
    /**
     * Neither callback carries data, and an error gives no reason.
     */
    void onPushTriggerSuccess();
    void onPushTriggerError();
}
