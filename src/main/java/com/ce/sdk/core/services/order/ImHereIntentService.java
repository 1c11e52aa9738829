package com.ce.sdk.core.services.order;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.R;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Tells the store that the customer of a pickup order has arrived; "response" is the server's
 * message for the user.
 */
public class ImHereIntentService extends IntentService {

    public static final String USER_ID_DATA_KEY = "user_id";
    public static final String ORDER_ID_DATA_KEY = "order_id";

    public ImHereIntentService() {
        super(ImHereIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The action prefix is "com.ce.sdk", not "com.dravivia.sdk" like the sibling services.
        Intent result = new Intent().setAction("com.ce.sdk.services.order.imhere");
        // Only the order id is checked; the user id is not required here.
        if (intent.getExtras() != null && intent.getExtras().containsKey(ORDER_ID_DATA_KEY)) {
            RestTemplate restTemplate = RestTemplateFactory.getAuthRestTemplate();
            String urlPath = SDKContext.getContextInstance().getBaseUrl() +
                    SDKContext.getContextInstance().getBaseApiName() + "/orders/{order_id}/imhere?userId={user_id}";
            Map<String, String> pathVariables = new HashMap<>(0);
            pathVariables.put("order_id", intent.getExtras().getString(ORDER_ID_DATA_KEY));
            pathVariables.put("user_id", intent.getExtras().getString(USER_ID_DATA_KEY));
            try {
                ResponseEntity<JsonNode> response =
                        restTemplate.exchange(urlPath, HttpMethod.PUT, null, JsonNode.class, pathVariables);
                // path() never returns null; a missing "message" yields "" from asText(). A null
                // body throws, and the generic catch below reports it.
                result.putExtra("response", response.getBody().path("message").asText());
            } catch (DraviviaRestClientException e) {
                result.putExtra("is_error", true);
                result.putExtra("dravivia_code", e.getDraviviaCode());
                result.putExtra("dravivia_message", e.getDraviviaMessage());
            } catch (Exception e) {
                result.putExtra("is_error", true);
                result.putExtra("exception", e.getMessage());
                result.putExtra("exception_code", e.getLocalizedMessage());
            }
        } else {
            result.putExtra("is_error", true);
            result.putExtra("exception", getString(R.string.bad_request_error_message));
            result.putExtra("exception_code", getString(R.string.bad_request_localized_error_message));
        }
        // Sent on every path, success or error.
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
