package com.ce.sdk.core.services.push;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.push.TriggerPushRequest;
import com.dravivia.sdk.data.jackson.user.SignUpResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

/**
 * Asks the backend to send a push notification to the signed-in user's registered devices.
 */
public class TriggerPushNotificationIntentService extends IntentService {

    public TriggerPushNotificationIntentService() {
        super(TriggerPushNotificationIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The action is fixed up front, so success and error replies share it and are told apart
        // only by "is_error".
        Intent result = new Intent().setAction("com.dravivia.sdk.send.push");
        // The request is read under "signUpRequestObject" and is typed as TriggerPushRequest.
        TriggerPushRequest request = intent.getParcelableExtra("signUpRequestObject");
        String urlPath = SDKContext.getContextInstance().getBaseUrl() +
                SDKContext.getContextInstance().getBaseApiName() + "/push/trigger";
        try {
            SignUpResponse response = RestTemplateFactory.getAuthRestTemplate()
                    .postForObject(urlPath, request, SignUpResponse.class);
            result.putExtra("response", response);
        } catch (DraviviaRestClientException e) {
            result.putExtra("is_error", true);
            result.putExtra("dravivia_code", e.getDraviviaCode());
            result.putExtra("dravivia_message", e.getDraviviaMessage());
        } catch (Exception e) {
            result.putExtra("is_error", true);
            result.putExtra("exception", e.getMessage());
            result.putExtra("exception_code", e.getLocalizedMessage());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
