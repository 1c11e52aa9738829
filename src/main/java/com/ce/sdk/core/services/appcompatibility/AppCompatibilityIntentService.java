package com.ce.sdk.core.services.appcompatibility;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.appcompatibility.AppCompatibilityRequest;
import com.dravivia.sdk.data.jackson.appcompatibility.AppCompatibilityResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

/**
 * Asks the backend whether this platform and SDK version are still supported.
 */
public class AppCompatibilityIntentService extends IntentService {

    public static final String EXTRA_REQUEST = "app_compatibility_request_object";
    public static final String BROADCAST_ACTION = "com.ce.sdk.core.app.compatibility.app_compatibility_retrieve";
    public static final String RESPONSE_KEY = "app_compatibility_response";

    public AppCompatibilityIntentService() {
        super(AppCompatibilityIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // All replies share one action. IntentService handles requests one at a time, so replies
        // come in request order.
        Intent result = new Intent().setAction(BROADCAST_ACTION);
        AppCompatibilityRequest request = intent.getParcelableExtra(EXTRA_REQUEST);
        String urlPath = SDKContext.getContextInstance().getBaseUrl() +
                SDKContext.getContextInstance().getBaseApiName() + "/appcompatibility";
        try {
            // Sent without the user's token.
            AppCompatibilityResponse response = RestTemplateFactory.getRestTemplateForUnAuthEndPoints()
                    .postForObject(urlPath, request, AppCompatibilityResponse.class);
            // Put as returned, so an empty reply body gives a null extra rather than an error.
            result.putExtra(RESPONSE_KEY, response);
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
