package com.ce.sdk.core.services.user;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.user.RequestPasswordResetRequest;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

/**
 * Asks the backend to send a password reset to the request's e-mail.
 */
public class RequestPasswordResetRequestIntentService extends IntentService {

    public RequestPasswordResetRequestIntentService() {
        super(RequestPasswordResetRequestIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The action string matches the request extra key read below.
        Intent result = new Intent().setAction("com.dravivia.sdk.core.user.req_pwd_reset_req");
        RequestPasswordResetRequest request = intent.getParcelableExtra("req_pwd_reset_req");
        String urlPath = SDKContext.getContextInstance().getBaseUrl() + "/dravivia-user-api/passwordreset";
        try {
            // Uses the template for endpoints that take no token, so it works for a signed-out
            // user.
            UpdateUserDetailsResponse response = RestTemplateFactory.getRestTemplateForUnAuthEndPoints()
                    .postForObject(urlPath, request, UpdateUserDetailsResponse.class);
            // Null if the backend returns an empty body.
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
