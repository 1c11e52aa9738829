package com.ce.sdk.core.services.devicemanager;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.devicemanager.DeviceRegisterRequest;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.web.client.RestTemplate;

/**
 * Registers this device's push token ("deviceId") with the backend, for the signed-in user when
 * there is one.
 */
public class GCMDeviceRegisterIntentService extends IntentService {

    public GCMDeviceRegisterIntentService() {
        super(GCMDeviceRegisterIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.dravivia.sdk.services.devicemanager.broadcast_device_register");
        DeviceRegisterRequest request = intent.getParcelableExtra("deviceRegisterRequestObject");
        // The token is sent when one exists. Otherwise the unauthenticated template is used, so
        // registration also goes ahead before sign-in.
        RestTemplate restTemplate = SDKContext.getContextInstance().getAccessToken() != null
                ? RestTemplateFactory.getAuthRestTemplate()
                : RestTemplateFactory.getRestTemplateForUnAuthEndPoints();
        String urlPath = SDKContext.getContextInstance().getBaseUrl() +
                SDKContext.getContextInstance().getBaseApiName() + "/devices/{device_id}";
        try {
            // "deviceId" fills {device_id} in the path, and the register request is the body.
            restTemplate.postForEntity(urlPath, request, String.class, intent.getStringExtra("deviceId"));
            // Success means only that no exception was thrown. The reply body is not read.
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
        // Broadcast on success and on error alike, with is_success or is_error set.
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
