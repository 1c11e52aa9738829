/*
 * Asks the server to remove a discount from an order by POSTing an OrderOfferRemoveRequest to that
 * order's removediscount path, then reports the outcome in a local broadcast. IntentService
 * handles queued intents one at a time on a worker thread and calls onHandleIntent for each. The
 * order id comes from the "order_id" string extra and fills the {order_id} placeholder of the URL
 * through the URI-variable map. On success the parsed response goes under
 * "order_offer_remove_response". Failures set "is_error", and only server errors also add the code
 * and message.
 */
package com.ce.sdk.core.services.order;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravivia.sdk.exceptions.DraviviaRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.order.OrderOfferRemoveRequest;
import com.dravivia.sdk.data.jackson.order.OrderOfferRemoveResponse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class OrderOffersRemoveIntentService extends IntentService {

    public static final String EXTRA_GET_ORDER_OFFER_REMOVE_REQ_OBJ = "get_order_offer_remove_request_object";

    private static final String TAG = OrderOffersRemoveIntentService.class.getSimpleName();

    /**
     * Names the worker thread after the class; Android creates services through this public
     * no-argument constructor.
     */
    public OrderOffersRemoveIntentService() {
        super(OrderOffersRemoveIntentService.class.getSimpleName());
    }

    /**
     * Lets a subclass or caller choose the worker thread name passed to IntentService.
     */
    public OrderOffersRemoveIntentService(String name) {
        super(name);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "Order Offers remove service started");
        OrderOfferRemoveRequest orderOfferRemoveRequest = intent.getParcelableExtra(EXTRA_GET_ORDER_OFFER_REMOVE_REQ_OBJ);
        // Read under a literal key rather than a constant, so callers must store the id under
        // "order_id" for the placeholder to be filled.
        String OrderID = intent.getStringExtra("order_id");

        Intent resultIntent = new Intent().setAction("com.dravivia.sdk.core.order.broadcast_order_offers_remove");

        SDKContext sdkContext = SDKContext.getContextInstance();
        String baseUrl = sdkContext.getBaseUrl();
        // {order_id} stays literal here; RestTemplate expands it from params when the request is
        // made, so order_id 42 gives .../orders/42/removediscount.
        String endPoint = "/dravivia-mobile-api/orders/{order_id}/removediscount";
        String orderOffersRemoveUrl = baseUrl + endPoint;

        Log.d(TAG, "order offers remove url : " + orderOffersRemoveUrl);

        try {
            RestTemplate restTemplate = RestTemplateFactory.getAuthRestTemplate();

            HttpHeaders postheader = new HttpHeaders();
            postheader.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));

            HttpEntity<OrderOfferRemoveRequest> postEntity = new HttpEntity<>(orderOfferRemoveRequest, postheader);

            // Holds the single URI variable; its key must match the placeholder name in endPoint.
            Map<String, String> params = new HashMap<String, String>();
            params.put("order_id", OrderID);
            ResponseEntity<OrderOfferRemoveResponse> responseEntity = restTemplate.postForEntity(orderOffersRemoveUrl, postEntity, OrderOfferRemoveResponse.class, params);
            Log.d(TAG, "Order Offers remove response entity : " + responseEntity);
            OrderOfferRemoveResponse orderOffersRemoveResponse = responseEntity.getBody();
            Log.d(TAG, "Order Offers remove response : " + orderOffersRemoveResponse);

            resultIntent.putExtra("order_offer_remove_response", orderOffersRemoveResponse);

        } catch (DraviviaRestClientException e) {
            // Server errors forward their dravivia code and message; any other exception sets
            // only "is_error".
            Log.d(TAG, "HttpStatus : " + e.getHttpStatusCode() + " dravivia code : " + e.getDraviviaCode());

            resultIntent.putExtra("is_error", true);
            resultIntent.putExtra("dravivia_code", e.getDraviviaCode());
            resultIntent.putExtra("dravivia_message", e.getDraviviaMessage());

        } catch (Exception e) {
            // String.valueOf keeps a null exception message from reaching Log.d.
            Log.d(TAG, String.valueOf(e.getMessage()));
            e.printStackTrace();
            resultIntent.putExtra("is_error", true);
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
    }
}
