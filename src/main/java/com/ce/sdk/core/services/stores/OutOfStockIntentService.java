package com.ce.sdk.core.services.stores;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the ids of the items a store has run out of (GET /locations/{store_id}/outofstockitems) and
 * broadcasts the JSON array text as it came.
 */
public class OutOfStockIntentService extends IntentService {

    public static final String STORE_ID_DATA_KEY = "stores_id";

    public OutOfStockIntentService() {
        super(OutOfStockIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.ce.sdk.core.services.stores.out_of_stock");
        // The endpoint takes no token, so this works signed out.
        RestTemplate restTemplate = RestTemplateFactory.getRestTemplateForUnAuthEndPoints();
        String urlPath = SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName() +
                "/locations/{store_id}/outofstockitems";
        // {store_id} is filled from this map by name, not by position.
        Map<String, String> pathVariables = new HashMap<>();
        // A missing extra puts null into the map.
        pathVariables.put("store_id", intent.getStringExtra(STORE_ID_DATA_KEY));
        try {
            ResponseEntity<String> response = restTemplate.getForEntity(urlPath, String.class, pathVariables);
            Log.d(OutOfStockIntentService.class.getSimpleName(), response.toString());
            // The body is broadcast as raw JSON text. Receivers parse the id array themselves.
            result.putExtra("response", response.getBody());
        } catch (DraviviaRestClientException e) {
            // Listed before the generic catch so backend codes survive.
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
