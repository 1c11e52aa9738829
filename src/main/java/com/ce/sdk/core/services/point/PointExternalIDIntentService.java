package com.ce.sdk.core.services.point;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.point.PointExternalIDResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

/**
 * Sets the signed-in user's loyalty external id or loyalty card id, whichever request key the
 * intent carries, and broadcasts the answer on that request's action.
 */
public class PointExternalIDIntentService extends IntentService {

    public PointExternalIDIntentService() {
        super(PointExternalIDIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The external-id key wins if both keys are present. With neither, the loyalty card path
        // is taken.
        boolean externalId = intent.hasExtra("point_external_id_request_object");
        Intent result = new Intent().setAction(externalId ? "com.dravivia.sdk.core.point.point_external_id"
                : "com.dravivia.sdk.core.point.point_loyalty_card_id");
        RestTemplate restTemplate = RestTemplateFactory.getAuthRestTemplate();
        String url = SDKContext.getContextInstance().getBaseUrl() +
                SDKContext.getContextInstance().getBaseApiName() +
                (externalId ? "/points/externalid" : "/points/loyaltycardid");
        // Typed Object because the two paths carry different request types. The body is sent as
        // given.
        Object request = intent.getParcelableExtra(externalId ? "point_external_id_request_object"
                : "point_loyalty_card_id_request_object");
        try {
            // exchange is used rather than put, because RestTemplate.put returns nothing and the
            // response body is needed here.
            PointExternalIDResponse response = restTemplate.exchange(url, HttpMethod.PUT,
                    new HttpEntity<>(request), PointExternalIDResponse.class).getBody();
            // The response key follows the same choice as the action and path, so each receiver
            // reads its own key.
            result.putExtra(externalId ? "point_external_id_response" : "point_loyalty_card_id_response", response);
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
