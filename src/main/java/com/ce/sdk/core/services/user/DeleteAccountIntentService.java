package com.ce.sdk.core.services.user;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.HttpMethod;

/**
 * Deletes the signed-in user's account (the backend revokes its tokens) and drops the access
 * token from SDKContext.
 */
public class DeleteAccountIntentService extends IntentService {

    public DeleteAccountIntentService() {
        super(DeleteAccountIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.ce.sdk.services.user.deleteaccount");
        // Uses the user API path, without the base API name.
        String urlPath = SDKContext.getContextInstance().getBaseUrl() + "/dravivia-user-api/users/me";
        try {
            // Sends no request body. The reply body is read as a String and dropped.
            RestTemplateFactory.getAuthRestTemplate().exchange(urlPath, HttpMethod.DELETE, null, String.class);
            // Runs only after the DELETE succeeded, so a failed delete leaves the token and
            // account id in place.
            SDKContext.getContextInstance().setAccessToken(null);
            SDKContext.getContextInstance().setAccountID(null);
            // Set explicitly so success is reported as false rather than an absent extra.
            result.putExtra("is_error", false);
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
