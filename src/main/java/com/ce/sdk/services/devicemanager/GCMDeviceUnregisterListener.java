package com.ce.sdk.services.devicemanager;

import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Callback interface for the result of one device unregistration request.
 */
public interface GCMDeviceUnregisterListener {
    public void onUnregisterDeviceSuccess();
    public void onUnregisterError(DraviviaException exception);
}
