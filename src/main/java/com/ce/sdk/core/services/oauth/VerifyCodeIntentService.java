package com.ce.sdk.core.services.oauth;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import java.util.HashMap;
import java.util.Map;

/**
 * Verifies the account of "KEY_EMAIL" with the code in "KEY_CODE" that sign-up sent to it.
 */
public class VerifyCodeIntentService extends IntentService {

    public VerifyCodeIntentService() {
        super(VerifyCodeIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.ce.sdk.services.oauth.VerifyCodeService");
        String urlPath = SDKContext.getContextInstance().getBaseUrl() + "/dravivia-user-api/users/verifycode";
        // Sent as a JSON object with the fields email and code.
        Map<String, String> request = new HashMap<>();
        request.put("email", intent.getStringExtra("KEY_EMAIL"));
        request.put("code", intent.getStringExtra("KEY_CODE"));
        try {
            // Only the absence of an exception counts; the response body is ignored.
            RestTemplateFactory.getRestTemplateForUnAuthEndPoints().postForEntity(urlPath, request, String.class);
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
