package com.ce.sdk.core.services.user;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.user.SignInRequest;
import com.dravivia.sdk.data.jackson.user.SignInResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

/**
 * Signs the user in, keeps the access token in SDKContext and broadcasts the answer under
 * "response".
 */
public class UserSignInIntentService extends IntentService {

    public UserSignInIntentService() {
        super(UserSignInIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.dravivia.sdk.core.user.broadcast_sign_in");
        SignInRequest request = intent.getParcelableExtra("signInRequestObject");
        String urlPath = SDKContext.getContextInstance().getBaseUrl() + "/dravivia-user-api/signin";
        try {
            // Sign-in goes through the template for unauthenticated endpoints.
            SignInResponse response = RestTemplateFactory.getRestTemplateForUnAuthEndPoints()
                    .postForObject(urlPath, request, SignInResponse.class);
            // A null body leaves the stored token and account id as they were. A null "response"
            // is still broadcast, with no "is_error".
            if (response != null) {
                // The token and account id are stored before the broadcast, so a receiver already
                // sees them in SDKContext.
                SDKContext.getContextInstance().setAccessToken(response.getAccessToken());
                SDKContext.getContextInstance().setAccountID(response.getAccountId());
            }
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
        // This broadcast is sent once per intent, on success and on failure.
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
