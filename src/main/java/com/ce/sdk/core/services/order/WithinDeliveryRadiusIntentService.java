/*
 * Asks the server whether a location lies within a store's delivery radius and broadcasts the
 * boolean answer under "response" with action
 * com.dravivia.sdk.services.order.location.within.radius. The store id goes into the path and the
 * location's latitude and longitude into the query, all through URI variables. Missing input
 * produces a bad-request error broadcast without any request. Request failures set "is_error" with
 * either the server's details or the exception's.
 */
package com.ce.sdk.core.services.order;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.R;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class WithinDeliveryRadiusIntentService extends IntentService {

    public static final String STORE_ID_DATA_KEY = "store_id";
    public static final String LOCATION_DATA_KEY = "location";

    public WithinDeliveryRadiusIntentService() {
        super(WithinDeliveryRadiusIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.dravivia.sdk.services.order.location.within.radius");
        // The location must be present and non-null because its coordinates are read below, while
        // the store id is only checked for presence.
        if (intent.getExtras() != null && intent.getExtras().containsKey(STORE_ID_DATA_KEY) &&
                intent.getExtras().containsKey(LOCATION_DATA_KEY) &&
                intent.getExtras().getParcelable(LOCATION_DATA_KEY) != null) {
            Location location = intent.getExtras().getParcelable(LOCATION_DATA_KEY);
            String storeId = intent.getExtras().getString(STORE_ID_DATA_KEY);
            RestTemplate restTemplate = RestTemplateFactory.getRestTemplateForUnAuthEndPoints();
            Map<String, String> pathVariables = new HashMap<>(0);
            pathVariables.put("store_id", storeId);
            // Coordinates are sent in the String.valueOf form of the double, so latitude 51.5
            // becomes "51.5".
            pathVariables.put("lat", String.valueOf(location.getLatitude()));
            pathVariables.put("lon", String.valueOf(location.getLongitude()));
            // Store 12 at latitude 51.5 and longitude -0.1 gives
            // .../locations/12/withindeliveryradius?lat=51.5&lon=-0.1.
            String urlPath = SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName() +
                    "/locations/{store_id}/withindeliveryradius?lat={lat}&lon={lon}";
            try{
                ResponseEntity<Boolean> response =
                        restTemplate.getForEntity(urlPath, Boolean.class, pathVariables);
                // The answer is unboxed to a primitive extra; an empty body makes booleanValue
                // throw, which the generic catch reports as is_error.
                result.putExtra("response", response.getBody().booleanValue());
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
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
