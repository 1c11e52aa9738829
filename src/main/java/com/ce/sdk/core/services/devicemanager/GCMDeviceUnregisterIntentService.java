package com.ce.sdk.core.services.devicemanager;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

/**
 * Removes this device's push registration; "deviceId" holds the device's unique id. Sent without
 * a token, since it follows a sign-out.
 */
public class GCMDeviceUnregisterIntentService extends IntentService {

    public GCMDeviceUnregisterIntentService() {
        super(GCMDeviceUnregisterIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.dravivia.sdk.services.devicemanager.broadcast_device_unregister");
        String urlPath = SDKContext.getContextInstance().getBaseUrl() +
                SDKContext.getContextInstance().getBaseApiName() + "/devices/{device_id}";
        try {
            // Same /devices/{device_id} path as registration, sent as DELETE with "deviceId"
            // filling the path.
            RestTemplateFactory.getRestTemplateForUnAuthEndPoints().delete(urlPath, intent.getStringExtra("deviceId"));
            // Success means only that no exception was thrown.
            result.putExtra("is_success", true);
        } catch (DraviviaRestClientException e) {
            result.putExtra("is_error", true);
            result.putExtra("dravivia_code", e.getDraviviaCode());
            result.putExtra("dravivia_message", e.getDraviviaMessage());
        } catch (Exception e) {
            result.putExtra("is_error", true);
            result.putExtra("exception", e.getMessage());
            result.putExtra("exception_code", e.getLocalizedMessage());
        }
        // Broadcast on success and on error alike.
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
