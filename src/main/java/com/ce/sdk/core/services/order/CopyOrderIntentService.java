package com.ce.sdk.core.services.order;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.R;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Copies one of the user's past orders into a new order and broadcasts the new order. The
 * receiver reads "dravivia_code" as an int status code, so the HTTP status goes there.
 */
public class CopyOrderIntentService extends IntentService {

    public static final String ORDER_ID_DATA_KEY = "order_id";

    public CopyOrderIntentService() {
        super(CopyOrderIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Receivers filter on this exact action; the same intent carries either the result or the
        // error extras.
        Intent result = new Intent().setAction("com.dravivia.sdk.services.order.copy");
        // Without the id no request is made, but an error is still broadcast below, so a listener
        // always gets an answer.
        if (intent.getExtras() != null && intent.getExtras().containsKey(ORDER_ID_DATA_KEY)) {
            RestTemplate restTemplate = RestTemplateFactory.getAuthRestTemplate();
            String urlPath = SDKContext.getContextInstance().getBaseUrl() +
                    SDKContext.getContextInstance().getBaseApiName() + "/orders/{order_id}/copy";
            Map<String, String> pathVariables = new HashMap<>(0);
            // Read with getString, so the id must be put as a String extra.
            pathVariables.put("order_id", intent.getExtras().getString(ORDER_ID_DATA_KEY));
            try {
                // No request body; the source order is named only by the path variable.
                ResponseEntity<Order> response = restTemplate.postForEntity(urlPath, null, Order.class, pathVariables);
                result.putExtra("response", response.getBody());
            } catch (DraviviaRestClientException e) {
                result.putExtra("is_error", true);
                // The HTTP status goes here, not getDraviviaCode() as in the other order services.
                result.putExtra("dravivia_code", e.getHttpStatusCode());
                result.putExtra("dravivia_message", e.getDraviviaMessage());
            } catch (Exception e) {
                result.putExtra("is_error", true);
                result.putExtra("exception", e.getMessage());
                // Holds getLocalizedMessage(), which equals getMessage() unless the exception
                // overrides it.
                result.putExtra("exception_code", e.getLocalizedMessage());
            }
        } else {
            result.putExtra("is_error", true);
            result.putExtra("exception", getString(R.string.bad_request_error_message));
            result.putExtra("exception_code", getString(R.string.bad_request_localized_error_message));
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
