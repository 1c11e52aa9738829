package com.ce.sdk.core.services.user;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.user.UpdatePasswordRequest;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;

/**
 * Changes the signed-in user's password; the backend checks the current one first.
 */
public class UpdatePasswordIntentService extends IntentService {

    public UpdatePasswordIntentService() {
        super(UpdatePasswordIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.ce.sdk.core.services.user.update_password");
        UpdatePasswordRequest request = intent.getParcelableExtra("update_password_request_object");
        String urlPath = SDKContext.getContextInstance().getBaseUrl() + "/dravivia-user-api/users/password";
        try {
            // RestTemplate.put returns nothing, so exchange with PUT is used to read the response
            // body.
            UpdateUserDetailsResponse response = RestTemplateFactory.getAuthRestTemplate()
                    .exchange(urlPath, HttpMethod.PUT, new HttpEntity<>(request), UpdateUserDetailsResponse.class).getBody();
            // Null if the backend replies with an empty body.
            result.putExtra("update_password_response", response);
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
