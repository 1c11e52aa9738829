/*
 * Sends an order's items with a PUT to /orders/{order_id}/updateorderitems and broadcasts the
 * parsed OrderUpdateItemResponse under "response" with action
 * com.dravivia.sdk.services.order.update. Both the order id and the items request must be present
 * as extras. Otherwise no request is made, and the broadcast carries "is_error" with bad-request
 * messages from string resources. Request errors add either the server's code and message or the
 * exception's message texts.
 */
package com.ce.sdk.core.services.order;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.R;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.order.OrderUpdateItemResponse;
import com.dravivia.sdk.data.jackson.order.UpdateOrderItemsRequest;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class UpdateOrderIntentService extends IntentService {

    public static final String ORDER_ID_DATA_KEY = "order_id";
    public static final String ORDER_ITEMS_DATA_KEY = "order_items";

    public UpdateOrderIntentService() {
        super(UpdateOrderIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.dravivia.sdk.services.order.update");
        // Only the presence of each key is checked, so an extra stored with a null value still
        // passes and is sent as it is.
        if(intent.getExtras() != null && intent.getExtras().containsKey(ORDER_ID_DATA_KEY) &&
                intent.getExtras().containsKey(ORDER_ITEMS_DATA_KEY)){
            UpdateOrderItemsRequest orderItemsRequest = intent.getExtras().getParcelable(ORDER_ITEMS_DATA_KEY);
            String orderId = intent.getExtras().getString(ORDER_ID_DATA_KEY);
            // Uses the template from getRestTemplateForUnAuthEndPoints, not getAuthRestTemplate as
            // the offer services do.
            RestTemplate restTemplate = RestTemplateFactory.getRestTemplateForUnAuthEndPoints();
            Map<String, String> pathVariables = new HashMap<>(0);
            pathVariables.put("order_id", orderId);
            // Joins the base URL and the API name; {order_id} is filled from pathVariables when
            // the exchange runs.
            String urlPath = SDKContext.getContextInstance().getBaseUrl()+ SDKContext.getContextInstance().getBaseApiName()+"/orders/{order_id}/updateorderitems";
            try{
                HttpEntity<UpdateOrderItemsRequest> httpEntity = new HttpEntity<>(orderItemsRequest);
                ResponseEntity<OrderUpdateItemResponse> response =
                        restTemplate.exchange(urlPath, HttpMethod.PUT, httpEntity, OrderUpdateItemResponse.class, pathVariables);
                // The cast selects the Parcelable overload of putExtra for the response body.
                result.putExtra("response", (Parcelable) response.getBody());
            }catch (DraviviaRestClientException e){
                result.putExtra("is_error", true);
                result.putExtra("dravivia_code", e.getDraviviaCode());
                result.putExtra("dravivia_message", e.getDraviviaMessage());
            }catch (Exception e){
                result.putExtra("is_error", true);
                result.putExtra("exception", e.getMessage());
                result.putExtra("exception_code", e.getLocalizedMessage());
            }
        }else{
            result.putExtra("is_error", true);
            // The bad-request texts are resolved from string resources through the service's own
            // Context.
            result.putExtra("exception", getString(R.string.bad_request_error_message));
            result.putExtra("exception_code", getString(R.string.bad_request_localized_error_message));
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
