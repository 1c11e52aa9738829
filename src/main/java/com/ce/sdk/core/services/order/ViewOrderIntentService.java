/*
 * Loads a single order by id with a GET to /orders/{order_id} and broadcasts the parsed Order
 * under "response" with action com.dravivia.sdk.services.order.view. Without an "order_id" extra
 * no request is sent, and the broadcast reports a bad request using texts from string resources.
 * Request failures set "is_error" and carry either the server's code and message or the
 * exception's message texts.
 */
package com.ce.sdk.core.services.order;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.R;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.order.Order;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class ViewOrderIntentService extends IntentService {

    public static final String ORDER_ID_DATA_KEY = "order_id";

    public ViewOrderIntentService() {
        super(ViewOrderIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.dravivia.sdk.services.order.view");
        // Only the key is checked, so a null value stored under it still reaches the request.
        if (intent.getExtras() != null && intent.getExtras().containsKey(ORDER_ID_DATA_KEY)) {
            String orderId = intent.getExtras().getString(ORDER_ID_DATA_KEY);
            RestTemplate restTemplate = RestTemplateFactory.getRestTemplateForUnAuthEndPoints();
            String urlPath = SDKContext.getContextInstance().getBaseUrl() +
                    SDKContext.getContextInstance().getBaseApiName()+
                    "/orders/{order_id}";
            Map<String, String> pathVariables = new HashMap<>(0);
            // Fills the {order_id} placeholder, so id 7 gives .../orders/7.
            pathVariables.put("order_id", orderId);
            try{
                ResponseEntity<Order> response =
                        restTemplate.getForEntity(urlPath, Order.class, pathVariables);
                // Logged before the body is read; the ResponseEntity string includes the status,
                // the headers and the body.
                Log.d(ViewOrderIntentService.class.getSimpleName(), response.toString());
                result.putExtra("response", response.getBody());
            }catch (DraviviaRestClientException e){
                result.putExtra("is_error", true);
                result.putExtra("dravivia_code", e.getDraviviaCode());
                result.putExtra("dravivia_message", e.getDraviviaMessage());
            }catch (Exception e){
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
