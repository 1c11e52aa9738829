package com.ce.sdk.core.services.user;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsForImageUrlRequest;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;

import java.util.Collections;

/**
 * Sets one attribute of the signed-in user's profile (the profile image URL) with a PATCH.
 */
public class UpdateUserDetailsForImageIntentService extends IntentService {

    /**
     * IntentService handles queued intents one at a time on a single worker thread, and this name
     * labels that thread.
     */
    public UpdateUserDetailsForImageIntentService() {
        super(UpdateUserDetailsForImageIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Receivers must filter on exactly this action string. The intent is broadcast once per
        // request on every path.
        Intent result = new Intent().setAction("com.dravivia.sdk.core.offers.broadcast_update_acc_details_image");
        UpdateUserDetailsForImageUrlRequest request = intent.getParcelableExtra("userManagementRequestObject");
        String urlPath = SDKContext.getContextInstance().getBaseUrl() + "/dravivia-user-api/users/me";
        try {
            // The body is a one-element JSON array that wraps the request. The response body is
            // read as text and dropped, so success is reported only by "is_error" being false.
            RestTemplateFactory.getAuthRestTemplate().exchange(urlPath, HttpMethod.PATCH,
                    new HttpEntity<>(Collections.singletonList(request)), String.class);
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
        // This broadcast is sent on every path, so each started intent gets exactly one answer.
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
