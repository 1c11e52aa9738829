package com.ce.sdk.core.services.oauth;

import android.content.Intent;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;

/**
 * Requests an access token with the user's credentials, or a new one with a refresh token, keeps it
 * in SDKContext and broadcasts the answer under "oauth_authentication_response".
 */
public class AuthenticationIntentService extends JobIntentService {

    public static final String ACTION_REQUEST_TOKEN = "com.ce.sdk.core.app.content.action.request_oauth_authentication";
    public static final String ACTION_REFRESH_TOKEN = "com.ce.sdk.core.app.content.action.request_refresh_oauth_authentication";

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Intent result = new Intent().setAction("com.ce.sdk.core.app.oauth.oauth_authentication_request");
        // Only the refresh action uses the refresh object; any other action sends the credentials
        // object.
        Parcelable request = ACTION_REFRESH_TOKEN.equals(intent.getAction())
                ? intent.getParcelableExtra("oauth_refresh_request_object")
                : intent.getParcelableExtra("oauth_request_object");
        HttpHeaders headers = new HttpHeaders();
        String recaptchaToken = intent.getStringExtra("oauth_recaptcha_token");
        // The header is sent only when the caller gives a token.
        if (recaptchaToken != null) {
            headers.set("recaptcha-token", recaptchaToken);
        }
        // The token endpoint sits under a fixed user API path, not under getBaseApiName().
        String urlPath = SDKContext.getContextInstance().getBaseUrl() + "/dravivia-user-api/oauth/token";
        try {
            // The template for unauthenticated endpoints, since there may be no token yet.
            AuthenticationResponse response = RestTemplateFactory.getRestTemplateForUnAuthEndPoints()
                    .postForObject(urlPath, new HttpEntity<>(request, headers), AuthenticationResponse.class);
            // A null body leaves the stored token and account id as they were, and is broadcast as
            // null.
            if (response != null) {
                SDKContext.getContextInstance().setAccessToken(response.getAccessToken());
                SDKContext.getContextInstance().setAccountID(response.getAccountId());
            }
            // Receivers read the response under this key on success.
            result.putExtra("oauth_authentication_response", response);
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
