package com.ce.sdk.core.services.user;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.user.SignUpRequest;
import com.dravivia.sdk.data.jackson.user.SignUpResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;

/**
 * Creates an account; the backend sends it an access code to verify. Broadcasts the answer under
 * "response".
 */
public class UserSignUpIntentService extends IntentService {

    public UserSignUpIntentService() {
        super(UserSignUpIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.dravivia.sdk.core.user.broadcast_sign_up");
        SignUpRequest request = intent.getParcelableExtra("signUpRequestObject");
        // These headers travel with the body. Without a token the header is left out entirely
        // rather than sent empty.
        HttpHeaders headers = new HttpHeaders();
        // This extra is optional and may be absent.
        String recaptchaToken = intent.getStringExtra("extra_recaptcha_token");
        if (recaptchaToken != null) {
            headers.set("recaptcha-token", recaptchaToken);
        }
        String urlPath = SDKContext.getContextInstance().getBaseUrl() + "/dravivia-user-api/signup";
        try {
            // The HttpEntity carries both the body and the headers. The request is null if the
            // "signUpRequestObject" extra was missing.
            SignUpResponse response = RestTemplateFactory.getRestTemplateForUnAuthEndPoints()
                    .postForObject(urlPath, new HttpEntity<>(request, headers), SignUpResponse.class);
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
        // This broadcast is sent on every path, so callers always hear back once per intent.
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
