package com.ce.sdk.core.services.order;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.R;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.order.OrderTotal;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Loads the totals of one order and broadcasts them under "response".
 */
public class CalculateOrderTotalIntentService extends IntentService {

    /**
     * Required; without it no request is sent.
     */
    public static final String ORDER_ID_DATA_KEY = "order_id";

    public CalculateOrderTotalIntentService() {
        super(CalculateOrderTotalIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.dravivia.sdk.services.order.total");
        // A missing order id skips the request and broadcasts the bad-request error below.
        if (intent.getExtras() != null && intent.getExtras().containsKey(ORDER_ID_DATA_KEY)) {
            // The template for unauthenticated endpoints, so no access token is sent.
            RestTemplate restTemplate = RestTemplateFactory.getRestTemplateForUnAuthEndPoints();
            String urlPath = SDKContext.getContextInstance().getBaseUrl() +
                    SDKContext.getContextInstance().getBaseApiName() + "/orders/{order_id}/total";
            // The capacity of 0 only sizes the map at first; the put below grows it.
            Map<String, String> pathVariables = new HashMap<>(0);
            // The order id fills the {order_id} placeholder in the path.
            pathVariables.put("order_id", intent.getExtras().getString(ORDER_ID_DATA_KEY));
            try {
                // GET: the totals are read, not changed.
                ResponseEntity<OrderTotal> response = restTemplate.getForEntity(urlPath, OrderTotal.class, pathVariables);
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
            // The same error keys as a failed request, filled from string resources so the text
            // can be localized.
            result.putExtra("is_error", true);
            result.putExtra("exception", getString(R.string.bad_request_error_message));
            result.putExtra("exception_code", getString(R.string.bad_request_localized_error_message));
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
