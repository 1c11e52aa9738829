package com.ce.sdk.core.services.order;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.R;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.Address;
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Asks when a store can take an order (pickup and delivery time slots) for the given address.
 */
public class OrderAvailabilityIntentService extends IntentService {

    public static final String STORE_ID_DATA_KEY = "store_id";
    public static final String PRESET_ORDER_CONFIG_ID_DATA_KEY = "presetorderconfigid";
    public static final String ORDER_ID_DATA_KEY = "orderid";
    public static final String LANGUAGE_DATA_KEY = "language";
    public static final String ADDRESS_DATA_KEY = "address";
    public static final String SELECTED_DATE_DATA_KEY = "selected_date";

    public OrderAvailabilityIntentService() {
        super(OrderAvailabilityIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.dravivia.sdk.services.order.availability");
        // Only the store id is required; all other extras are optional.
        if (intent.getExtras() != null && intent.getExtras().containsKey(STORE_ID_DATA_KEY)) {
            // With no address extra this is null, and the POST carries no body.
            Address address = intent.getExtras().getParcelable(ADDRESS_DATA_KEY);
            RestTemplate restTemplate = RestTemplateFactory.getRestTemplateForUnAuthEndPoints();
            String urlPath = SDKContext.getContextInstance().getBaseUrl() +
                    SDKContext.getContextInstance().getBaseApiName() +
                    "/locations/{store_id}/orderavailability?orderId={order_id}&presetOrderConfigId={preset_id}" +
                    "&langCode={lang}&selectedDate={selected_date}";
            // The keys must match the template names (order_id, preset_id, lang), not the extra
            // keys ("orderid", "presetorderconfigid", "language").
            Map<String, String> pathVariables = new HashMap<>(0);
            pathVariables.put("store_id", intent.getExtras().getString(STORE_ID_DATA_KEY));
            pathVariables.put("order_id", intent.getExtras().getString(ORDER_ID_DATA_KEY));
            pathVariables.put("preset_id", intent.getExtras().getString(PRESET_ORDER_CONFIG_ID_DATA_KEY));
            pathVariables.put("lang", intent.getExtras().getString(LANGUAGE_DATA_KEY));
            // Passed through as given; the date format is the caller's to match.
            pathVariables.put("selected_date", intent.getExtras().getString(SELECTED_DATE_DATA_KEY));
            try {
                // POST because the address is the body; every other input is in the URL.
                ResponseEntity<OrderAvailabilityResponse> response = restTemplate.postForEntity(urlPath,
                        new HttpEntity<>(address), OrderAvailabilityResponse.class, pathVariables);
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
        } else {
            result.putExtra("is_error", true);
            result.putExtra("exception", getString(R.string.bad_request_error_message));
            result.putExtra("exception_code", getString(R.string.bad_request_localized_error_message));
        }
        // Sent on every path, success or error.
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
