package com.ce.sdk.core.services.recommendations;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.recommendations.RecommendationSendRequest;

import org.springframework.web.client.RestTemplate;

/**
 * Reports a finished order to the recommendation engine (POST /recommendations/send). Nobody waits
 * for the outcome, so nothing is broadcast; a failure is only logged.
 */
public class RecommendationSendIntentService extends IntentService {

    public RecommendationSendIntentService() {
        super(RecommendationSendIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        RecommendationSendRequest request = intent.getParcelableExtra("request_body");
        // With no access token the call still goes out, just without user credentials.
        RestTemplate restTemplate = SDKContext.getContextInstance().getAccessToken() != null
                ? RestTemplateFactory.getAuthRestTemplate() : RestTemplateFactory.getRestTemplateForUnAuthEndPoints();
        String urlPath = SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName() +
                "/recommendations/send";
        // Failures never reach the caller; only this debug log records them.
        try {
            restTemplate.postForEntity(urlPath, request, String.class);
        } catch (Exception e) {
            // Catches everything, so a failed report cannot crash the worker thread.
            Log.d(RecommendationSendIntentService.class.getSimpleName(), "Recommendation report not sent: " + e.getMessage());
        }
    }
}
