package com.ce.sdk.services.appcompatibility;

import com.dravivia.sdk.data.jackson.appcompatibility.AppCompatibilityResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Listener that will be called when the app compatibility check finishes.
 */
public interface AppCompatibilityServiceListener {

    /**
     * Called once per successful check with a non-null response.
     */
    void onAppCompatibilityServiceSuccess(AppCompatibilityResponse appCompatibilityResponse);

    /**
     * Receives 1004 for server-reported errors and 1003 for missing or malformed responses.
     */
    void onAppCompatibilityServiceError(DraviviaException error);
}
