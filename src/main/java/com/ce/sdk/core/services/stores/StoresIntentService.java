package com.ce.sdk.core.services.stores;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.stores.StoresRequest;
import com.dravivia.sdk.data.jackson.stores.StoresResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads one page of stores near a location (GET /locations) for StoresService; the caller's name
 * travels back with the reply, which always carries "stores_response" (null on errors).
 */
public class StoresIntentService extends IntentService {

    public static final String STORES_REQUEST_DATA_KEY = "stores_request_object";
    public static final String STORES_REQUEST_CALLER_KEY = "stores_request_caller";
    public static final String STORES_RESPONSE_KEY = "stores_response";

    public StoresIntentService() {
        super(StoresIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // One action serves every caller. The caller key below is how StoresService tells replies
        // apart.
        Intent result = new Intent().setAction("com.dravivia.sdk.core.stores.stores_near_location");
        // Copied before the try, so the caller's name returns even on failure.
        result.putExtra(STORES_REQUEST_CALLER_KEY, intent.getStringExtra(STORES_REQUEST_CALLER_KEY));
        StoresResponse storesResponse = null;
        // Building the query sits inside the try: a missing request, location or paging object
        // throws NullPointerException and goes out as an error broadcast.
        try {
            StoresRequest request = intent.getParcelableExtra(STORES_REQUEST_DATA_KEY);
            RestTemplate restTemplate = RestTemplateFactory.getRestTemplateForUnAuthEndPoints();
            String urlPath = SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName() +
                    "/locations?lat={lat}&lon={lon}&radius={radius}&count={count}&page={page}&catering={catering}" +
                    "&menuBrowsing={menu_browsing}&langCode={lang_code}&clientId={client_id}";
            // Template variables are matched by name, so the map's order does not matter.
            Map<String, String> pathVariables = new HashMap<>();
            // String.valueOf on a double, e.g. 51.5 gives "51.5".
            pathVariables.put("lat", String.valueOf(request.getLocation().getLatitude()));
            pathVariables.put("lon", String.valueOf(request.getLocation().getLongitude()));
            pathVariables.put("radius", String.valueOf(request.getRadius()));
            pathVariables.put("count", String.valueOf(request.getPaging().getCount()));
            pathVariables.put("page", String.valueOf(request.getPaging().getCurrentPage()));
            // Booleans become "true" or "false" in the query.
            pathVariables.put("catering", String.valueOf(request.isCatering()));
            pathVariables.put("menu_browsing", String.valueOf(request.isMenuBrowsing()));
            // Language and client id come from SDKContext, not from the request.
            pathVariables.put("lang_code", SDKContext.getContextInstance().getLanguageCode());
            pathVariables.put("client_id", SDKContext.getContextInstance().getClientId());
            ResponseEntity<StoresResponse> response = restTemplate.getForEntity(urlPath, StoresResponse.class, pathVariables);
            Log.d(StoresIntentService.class.getSimpleName(), response.toString());
            storesResponse = response.getBody();
        } catch (DraviviaRestClientException e) {
            result.putExtra("is_error", true);
            result.putExtra("dravivia_code", e.getDraviviaCode());
            result.putExtra("dravivia_message", e.getDraviviaMessage());
        } catch (Exception e) {
            result.putExtra("is_error", true);
            result.putExtra("exception", e.getMessage());
            result.putExtra("exception_code", e.getLocalizedMessage());
        }
        // Always set, so receivers must handle null when "is_error" is true.
        result.putExtra(STORES_RESPONSE_KEY, storesResponse);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
