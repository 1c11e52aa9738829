/*
 * Callback interface for the result of one device registration request.
 */
package com.ce.sdk.services.devicemanager;

import com.dravivia.sdk.exceptions.DraviviaException;

public interface GCMDeviceRegisterListener {
    public void onRegisterDeviceSuccess();
    public void onRegisterError(DraviviaException exception);
}
