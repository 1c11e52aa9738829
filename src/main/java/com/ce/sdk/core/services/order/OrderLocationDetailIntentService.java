package com.ce.sdk.core.services.order;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads one order location (store) with its ordering settings: GET /locations/{location_id}.
 */
public class OrderLocationDetailIntentService extends IntentService {

    /**
     * Public so senders and receivers share the same keys and action.
     */
    public static final String EXTRA_ORDER_LOCATION_ID = "extra_order_location_id";
    public static final String EXTRA_ORDER_LOCATION_DETAIL = "extra_order_location_detail";
    public static final String BROADCAST_ACTION = "com.dravivia.sdk.core.order.order_location_detail";

    public OrderLocationDetailIntentService() {
        super(OrderLocationDetailIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // No extras check: a missing id expands to an empty path segment, and the server's error
        // comes back as a broadcast.
        Intent result = new Intent().setAction(BROADCAST_ACTION);
        RestTemplate restTemplate = RestTemplateFactory.getRestTemplateForUnAuthEndPoints();
        String urlPath = SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName() +
                "/locations/{location_id}?langCode={lang_code}";
        Map<String, String> pathVariables = new HashMap<>();
        pathVariables.put("location_id", intent.getStringExtra(EXTRA_ORDER_LOCATION_ID));
        // The language comes from SDKContext, not from the intent.
        pathVariables.put("lang_code", SDKContext.getContextInstance().getLanguageCode());
        try {
            ResponseEntity<Store> response = restTemplate.getForEntity(urlPath, Store.class, pathVariables);
            // Logs the whole response at debug level.
            Log.d(OrderLocationDetailIntentService.class.getSimpleName(), response.toString());
            // The result key is EXTRA_ORDER_LOCATION_DETAIL, not "response" as in the other
            // services.
            result.putExtra(EXTRA_ORDER_LOCATION_DETAIL, response.getBody());
        } catch (DraviviaRestClientException e) {
            result.putExtra("is_error", true);
            result.putExtra("dravivia_code", e.getDraviviaCode());
            result.putExtra("dravivia_message", e.getDraviviaMessage());
        } catch (Exception e) {
            result.putExtra("is_error", true);
            result.putExtra("exception", e.getMessage());
            result.putExtra("exception_code", e.getLocalizedMessage());
        }
        // Sent on every path, success or error.
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
