package com.ce.sdk.core.services.user;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsRequest;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;

/**
 * Updates the signed-in user's profile details.
 */
public class UpdateUserDetailsIntentService extends IntentService {

    public UpdateUserDetailsIntentService() {
        super(UpdateUserDetailsIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.dravivia.sdk.core.offers.broadcast_update_acc_details");
        // If the extra is missing, this is null and the PUT is sent with no body.
        UpdateUserDetailsRequest request = intent.getParcelableExtra("userManagementRequestObject");
        String urlPath = SDKContext.getContextInstance().getBaseUrl() + "/dravivia-user-api/users/me";
        try {
            // On success, only "user_management_response" is set. No "is_error" key is put, so
            // receivers must treat a missing key as false.
            UpdateUserDetailsResponse response = RestTemplateFactory.getAuthRestTemplate()
                    .exchange(urlPath, HttpMethod.PUT, new HttpEntity<>(request), UpdateUserDetailsResponse.class).getBody();
            result.putExtra("user_management_response", response);
        } catch (DraviviaRestClientException e) {
            result.putExtra("is_error", true);
            result.putExtra("dravivia_code", e.getDraviviaCode());
            result.putExtra("dravivia_message", e.getDraviviaMessage());
        } catch (Exception e) {
            result.putExtra("is_error", true);
            result.putExtra("exception", e.getMessage());
            result.putExtra("exception_code", e.getLocalizedMessage());
        }
        // This broadcast is sent whether the call succeeded or failed.
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
