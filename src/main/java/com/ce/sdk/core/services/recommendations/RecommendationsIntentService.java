package com.ce.sdk.core.services.recommendations;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.recommendations.RecommendationRequest;
import com.dravivia.sdk.data.jackson.recommendations.RecommendationResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Asks for recommended items (POST /recommendations); the reply always carries "response_body",
 * null on errors. Signed in, the request carries the user's token.
 */
public class RecommendationsIntentService extends IntentService {

    public RecommendationsIntentService() {
        super(RecommendationsIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The action is this class's fully qualified name, so receivers must register for exactly
        // that string.
        Intent result = new Intent().setAction(RecommendationsIntentService.class.getName());
        RecommendationRequest request = intent.getParcelableExtra("request_body");
        // Signed out, the unauthenticated template is used and the recommendations are not tied to
        // a user.
        RestTemplate restTemplate = SDKContext.getContextInstance().getAccessToken() != null
                ? RestTemplateFactory.getAuthRestTemplate() : RestTemplateFactory.getRestTemplateForUnAuthEndPoints();
        String urlPath = SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName() +
                "/recommendations";
        // Stays null unless the call succeeds, so the extra below is always present.
        RecommendationResponse recommendationResponse = null;
        try {
            ResponseEntity<RecommendationResponse> response = restTemplate.postForEntity(urlPath, request, RecommendationResponse.class);
            Log.d(RecommendationsIntentService.class.getSimpleName(), response.toString());
            recommendationResponse = response.getBody();
        } catch (DraviviaRestClientException e) {
            result.putExtra("is_error", true);
            result.putExtra("dravivia_code", e.getDraviviaCode());
            result.putExtra("dravivia_message", e.getDraviviaMessage());
        } catch (Exception e) {
            result.putExtra("is_error", true);
            result.putExtra("exception", e.getMessage());
            result.putExtra("exception_code", e.getLocalizedMessage());
        }
        // Set after the try, so receivers can always read "response_body" and must treat null as
        // no result.
        result.putExtra("response_body", recommendationResponse);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
