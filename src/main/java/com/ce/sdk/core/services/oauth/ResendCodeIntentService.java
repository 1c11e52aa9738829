package com.ce.sdk.core.services.oauth;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import java.util.Collections;

/**
 * Asks the backend to send a new verification code to the e-mail in "KEY_EMAIL".
 */
public class ResendCodeIntentService extends IntentService {

    public ResendCodeIntentService() {
        super(ResendCodeIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.ce.sdk.services.oauth.ResendCodeService");
        String urlPath = SDKContext.getContextInstance().getBaseUrl() + "/dravivia-user-api/users/resendcode";
        try {
            // The body is a JSON object with one field, e.g. {"email": "..."}; the response body
            // is ignored.
            RestTemplateFactory.getRestTemplateForUnAuthEndPoints().postForEntity(urlPath,
                    Collections.singletonMap("email", intent.getStringExtra("KEY_EMAIL")), String.class);
            // This service reports its outcome in "is_success", not "is_error".
            result.putExtra("is_success", true);
        } catch (DraviviaRestClientException e) {
            // false on every failure; the code and message keys tell which kind it was.
            result.putExtra("is_success", false);
            result.putExtra("dravivia_code", e.getDraviviaCode());
            result.putExtra("dravivia_message", e.getDraviviaMessage());
        } catch (Exception e) {
            result.putExtra("is_success", false);
            result.putExtra("exception", e.getMessage());
            result.putExtra("exception_code", e.getLocalizedMessage());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
