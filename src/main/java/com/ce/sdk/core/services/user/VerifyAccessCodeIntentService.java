package com.ce.sdk.core.services.user;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.user.VerifyAccessCodeResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

/**
 * Verifies the account that the access code in "extras_key_access_code" was sent to.
 */
public class VerifyAccessCodeIntentService extends IntentService {

    public VerifyAccessCodeIntentService() {
        super(VerifyAccessCodeIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.dravivia.sdk.core.user.broadcast_action_verify_access_code");
        // "{access_code}" is a URI template variable. RestTemplate fills it from the extra and
        // encodes it, so the code is never concatenated into the path.
        String urlPath = SDKContext.getContextInstance().getBaseUrl() + "/dravivia-user-api/accesscodes/{access_code}/verify";
        try {
            // The code needs no sign-in, so the unauthenticated template is used for this GET.
            VerifyAccessCodeResponse response = RestTemplateFactory.getRestTemplateForUnAuthEndPoints()
                    .getForObject(urlPath, VerifyAccessCodeResponse.class, intent.getStringExtra("extras_key_access_code"));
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
        // This broadcast is sent on every path, once per intent.
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
