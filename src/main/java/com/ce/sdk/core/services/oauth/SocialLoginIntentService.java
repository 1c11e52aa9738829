package com.ce.sdk.core.services.oauth;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in with a social network's account, keeps the access token in SDKContext and broadcasts
 * the answer under "oauth_response_social_log_inn".
 */
public class SocialLoginIntentService extends JobIntentService {

    public static final String ACTION_SOCIAL_LOGIN = "com.ce.sdk.core.services.oauth.SocialLoginIntentService.social.login";

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // The broadcast reuses the request action, so receivers register for ACTION_SOCIAL_LOGIN.
        Intent result = new Intent().setAction(ACTION_SOCIAL_LOGIN);
        // Sent as a JSON object with the fields userName, authProvider and jwt; missing extras go
        // as nulls.
        Map<String, String> request = new HashMap<>();
        request.put("userName", intent.getStringExtra("oauth_request_user_name"));
        request.put("authProvider", intent.getStringExtra("oauth_request_auth_provider"));
        request.put("jwt", intent.getStringExtra("oauth_request_jwt"));
        HttpHeaders headers = new HttpHeaders();
        String recaptchaToken = intent.getStringExtra("oauth_request_recaptcha_token");
        // The header is sent only when the caller gives a token.
        if (recaptchaToken != null) {
            headers.set("recaptcha-token", recaptchaToken);
        }
        String urlPath = SDKContext.getContextInstance().getBaseUrl() + "/dravivia-user-api/oauth/social";
        try {
            // The template for unauthenticated endpoints: the user is not signed in yet.
            AuthenticationResponse response = RestTemplateFactory.getRestTemplateForUnAuthEndPoints()
                    .postForObject(urlPath, new HttpEntity<>(request, headers), AuthenticationResponse.class);
            // A null body leaves the stored token and account id as they were.
            if (response != null) {
                SDKContext.getContextInstance().setAccessToken(response.getAccessToken());
                SDKContext.getContextInstance().setAccountID(response.getAccountId());
            }
            // Receivers must read this exact key, spelling included.
            result.putExtra("oauth_response_social_log_inn", response);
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
