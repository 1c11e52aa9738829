package com.ce.sdk.core.services.order;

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
 * Loads one page of order locations near a location (GET /locations); for a delivery request only
 * the stores that deliver there. Catering requests are answered on their own action.
 */
public class OrderLocationIntentService extends IntentService {

    public static final String STORES_REQUEST_DATA_KEY = "stores_request";

    public OrderLocationIntentService() {
        super(OrderLocationIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        StoresRequest request = intent.getParcelableExtra(STORES_REQUEST_DATA_KEY);
        // The action is chosen before the try, so a catering request gets its error broadcast on
        // the catering action too.
        Intent result = new Intent().setAction(request.isCatering()
                ? "com.dravivia.sdk.services.order.location_catering" : "com.dravivia.sdk.services.order.location");
        try {
            // The template for unauthenticated end points is used, so this store lookup sends no
            // access token.
            RestTemplate restTemplate = RestTemplateFactory.getRestTemplateForUnAuthEndPoints();
            // Named placeholders are filled from the map below by key, so entry order does not
            // matter. Every value is a String: booleans go out as "true" or "false", and a
            // latitude of 51.5 goes out as "51.5".
            String urlPath = SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName() +
                    "/locations?lat={lat}&lon={lon}&radius={radius}&count={count}&page={page}&catering={catering}" +
                    "&menuBrowsing={menu_browsing}&delivery={delivery}&langCode={lang_code}&clientId={client_id}";
            Map<String, String> pathVariables = new HashMap<>();
            pathVariables.put("lat", String.valueOf(request.getLocation().getLatitude()));
            pathVariables.put("lon", String.valueOf(request.getLocation().getLongitude()));
            pathVariables.put("radius", String.valueOf(request.getRadius()));
            // Count and current page come from the request's paging, so a caller walks the results
            // page by page.
            pathVariables.put("count", String.valueOf(request.getPaging().getCount()));
            pathVariables.put("page", String.valueOf(request.getPaging().getCurrentPage()));
            pathVariables.put("catering", String.valueOf(request.isCatering()));
            pathVariables.put("menu_browsing", String.valueOf(request.isMenuBrowsing()));
            pathVariables.put("delivery", String.valueOf(request.isDeliveryLocation()));
            pathVariables.put("lang_code", SDKContext.getContextInstance().getLanguageCode());
            pathVariables.put("client_id", SDKContext.getContextInstance().getClientId());
            ResponseEntity<StoresResponse> response = restTemplate.getForEntity(urlPath, StoresResponse.class, pathVariables);
            // Logs the whole response entity, body included, at debug level.
            Log.d(OrderLocationIntentService.class.getSimpleName(), response.toString());
            result.putExtra("response", response.getBody());
        } catch (DraviviaRestClientException e) {
            result.putExtra("is_error", true);
            result.putExtra("dravivia_code", e.getDraviviaCode());
            result.putExtra("dravivia_message", e.getDraviviaMessage());
        } catch (Exception e) {
            result.putExtra("is_error", true);
            result.putExtra("exception", e.getMessage());
            result.putExtra("exception_code", e.getLocalizedMessage());
        }
        // Every run that reaches the try sends exactly one broadcast, holding either "response" or
        // "is_error" and its details.
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
