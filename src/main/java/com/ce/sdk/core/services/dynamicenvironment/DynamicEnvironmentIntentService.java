package com.ce.sdk.core.services.dynamicenvironment;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.dynamicenvironments.DynamicEnvironmentsResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Loads the client's backend environments (name and base URL) and broadcasts them under
 * "response".
 */
public class DynamicEnvironmentIntentService extends IntentService {

    public DynamicEnvironmentIntentService() {
        super(DynamicEnvironmentIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.ce.sdk.core.services.oauth.dynamic_enviroment");
        String urlPath = SDKContext.getContextInstance().getBaseUrl() +
                SDKContext.getContextInstance().getBaseApiName() + "/dynamicenvironments?clientId={client_id}";
        try {
            // Sent without a user token, and the client id fills {client_id}.
            DynamicEnvironmentsResponse[] response = RestTemplateFactory.getRestTemplateForUnAuthEndPoints()
                    .getForObject(urlPath, DynamicEnvironmentsResponse[].class, SDKContext.getContextInstance().getClientId());
            // Set false explicitly here, unlike the other services, which leave is_error out on
            // success.
            result.putExtra("is_error", false);
            // putParcelableArrayListExtra needs an ArrayList, hence the copy. A null array from an
            // empty body throws here and ends in the generic catch.
            result.putParcelableArrayListExtra("response", new ArrayList<>(Arrays.asList(response)));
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
