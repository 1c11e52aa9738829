/*
 * Posts an order-offer request, read from a Parcelable extra of the incoming intent, to the
 * order-offers endpoint and reports the outcome in a local broadcast with action
 * com.dravivia.sdk.core.order.broadcast_order_offers. JobIntentService calls onHandleWork on a
 * background thread, so the blocking RestTemplate call runs there. On success the broadcast
 * carries the parsed response under "order_offer_response". On failure it carries "is_error", plus
 * the server's code and message for server errors. The broadcast is sent after the try block, so
 * the receiver gets it whether the call succeeded or failed.
 */
package com.ce.sdk.core.services.order;

import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravivia.sdk.exceptions.DraviviaRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.order.OrderOfferRequest;
import com.dravivia.sdk.data.jackson.order.OrderOffersResponse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class OrderOffersIntentService extends JobIntentService {

    /**
     * Key under which the caller stores the OrderOfferRequest; the value is used as the POST body
     * exactly as read, with no check for a missing extra.
     */
    public static final String EXTRA_GET_ORDER_OFFER_REQ_OBJ = "get_order_offer_request_object";

    private static final String TAG = OrderOffersIntentService.class.getSimpleName();

    @Override
    protected void onHandleWork(Intent intent) {
        OrderOfferRequest orderOfferRequest = intent.getParcelableExtra(EXTRA_GET_ORDER_OFFER_REQ_OBJ);

        Log.d(TAG, "&&&&&&&&&& Order Offers service started");
        // Created before the request so that each catch branch can add its error extras to the
        // same intent that is broadcast at the end.
        Intent resultIntent = new Intent().setAction("com.dravivia.sdk.core.order.broadcast_order_offers");

        SDKContext sdkContext = SDKContext.getContextInstance();
        String baseUrl = sdkContext.getBaseUrl();
        String endPoint = "/dravivia-mobile-api/orderoffers";
        String orderOffersUrl = baseUrl + endPoint;

        Log.d(TAG, "order offers url : " + orderOffersUrl);

        try {
            RestTemplate restTemplate = RestTemplateFactory.getAuthRestTemplate();

            HttpHeaders postheader = new HttpHeaders();
            postheader.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));

            HttpEntity<OrderOfferRequest> postEntity = new HttpEntity<>(orderOfferRequest, postheader);

            // Empty because the URL has no placeholders; the map only satisfies the postForEntity
            // overload that takes URI variables.
            Map<String, String> params = new HashMap<String, String>();
            ResponseEntity<OrderOffersResponse> responseEntity = restTemplate.postForEntity(orderOffersUrl, postEntity, OrderOffersResponse.class, params);
            Log.d(TAG, "Order Offers response entity : " + responseEntity);
            OrderOffersResponse orderOffersResponse = responseEntity.getBody();
            Log.d(TAG, "Order Offers response : " + orderOffersResponse);

            resultIntent.putExtra("order_offer_response", orderOffersResponse);

        } catch (DraviviaRestClientException e) {
            // Server-side errors carry an dravivia code and message that are forwarded to the
            // receiver, unlike the generic catch below.
            Log.d(TAG, "HttpStatus : " + e.getHttpStatusCode() + " dravivia code : " + e.getDraviviaCode());

            resultIntent.putExtra("is_error", true);
            resultIntent.putExtra("dravivia_code", e.getDraviviaCode());
            resultIntent.putExtra("dravivia_message", e.getDraviviaMessage());

        } catch (Exception e) {
            // Log.d rejects a null message, so the message is passed through String.valueOf.
            Log.d(TAG, String.valueOf(e.getMessage()));
            e.printStackTrace();
            resultIntent.putExtra("is_error", true);
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
    }
}
