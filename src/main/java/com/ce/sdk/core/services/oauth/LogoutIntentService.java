package com.ce.sdk.core.services.oauth;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.ResponseEntity;

/**
 * Revokes the access token on the backend, drops it from SDKContext and broadcasts the HTTP
 * status under "oauth_log_out_response".
 */
public class LogoutIntentService extends IntentService {

    public LogoutIntentService() {
        super(LogoutIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.ce.sdk.core.app.oauth.oauth_log_out_request");
        String urlPath = SDKContext.getContextInstance().getBaseUrl() + "/dravivia-user-api/logout";
        try {
            // The auth template, so the request carries the token being revoked.
            ResponseEntity<String> response = RestTemplateFactory.getAuthRestTemplate().getForEntity(urlPath, String.class);
            // Cleared only after the backend call returns; on an error the token and account id
            // stay set.
            SDKContext.getContextInstance().setAccessToken(null);
            SDKContext.getContextInstance().setAccountID(null);
            // The HTTP status code as an int, e.g. 200.
            result.putExtra("oauth_log_out_response", response.getStatusCode().value());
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
