package com.ce.sdk.core.services.order;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.R;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityAsapRequest;
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityAsapResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Asks whether a store can fulfil an order as soon as possible.
 */
public class OrderAvailabilityAsapIntentService extends IntentService {

    public static final String REQUEST_DATA_KEY = "request";
    public static final String LOCATION_ID_DATA_KEY = "location_id";

    public OrderAvailabilityAsapIntentService() {
        super(OrderAvailabilityAsapIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The action differs from OrderAvailabilityIntentService's only by the ".asap" suffix;
        // LocalBroadcastManager matches actions exactly, so the two results do not cross.
        Intent result = new Intent().setAction("com.dravivia.sdk.services.order.availability.asap");
        // Both extras are required; if either is missing the bad-request error is broadcast
        // without a request.
        if (intent.getExtras() != null && intent.getExtras().containsKey(REQUEST_DATA_KEY) &&
                intent.getExtras().containsKey(LOCATION_ID_DATA_KEY)) {
            // The request goes in the body and the location id only in the path.
            OrderAvailabilityAsapRequest request = intent.getExtras().getParcelable(REQUEST_DATA_KEY);
            RestTemplate restTemplate = RestTemplateFactory.getRestTemplateForUnAuthEndPoints();
            String urlPath = SDKContext.getContextInstance().getBaseUrl() +
                    SDKContext.getContextInstance().getBaseApiName() + "/locations/{location_id}/orderavailability/asap";
            Map<String, String> pathVariables = new HashMap<>(0);
            // Read with getString, so the id must be put as a String extra.
            pathVariables.put("location_id", intent.getExtras().getString(LOCATION_ID_DATA_KEY));
            try {
                ResponseEntity<OrderAvailabilityAsapResponse> response = restTemplate.postForEntity(urlPath,
                        new HttpEntity<>(request), OrderAvailabilityAsapResponse.class, pathVariables);
                result.putExtra("response", response.getBody());
            } catch (DraviviaRestClientException e) {
                result.putExtra("is_error", true);
                // The service's own error code, not the HTTP status.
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
