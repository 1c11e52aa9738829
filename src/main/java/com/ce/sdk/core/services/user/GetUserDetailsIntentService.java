package com.ce.sdk.core.services.user;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

/**
 * Loads the signed-in user's profile and broadcasts it under "user_management_response".
 */
public class GetUserDetailsIntentService extends IntentService {

    public GetUserDetailsIntentService() {
        super(GetUserDetailsIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.dravivia.sdk.core.offers.broadcast_get_acc_details");
        // The user API path, without the base API name.
        String urlPath = SDKContext.getContextInstance().getBaseUrl() + "/dravivia-user-api/users/me";
        try {
            // Needs a signed-in user; the auth template sends the token.
            UserDetailsResponse response = RestTemplateFactory.getAuthRestTemplate()
                    .getForObject(urlPath, UserDetailsResponse.class);
            // Null if the backend replies with an empty body.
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
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
