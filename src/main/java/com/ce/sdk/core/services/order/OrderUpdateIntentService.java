/*
 * Sends a PATCH to an order, built from the item list of an OrderUpdateRequest, and broadcasts
 * whether it succeeded with action com.dravivia.sdk.core.order.broadcast_order_update.
 * onHandleIntent reads the request and the order id from extras. It converts the items with
 * itemListToJsonConvert into a JSON array of op/path/value objects and sends that array as a JSON
 * string body. Success is judged only from a response header, and no response body is forwarded to
 * the receiver. Each request that reaches the try block ends in one local broadcast that carries
 * "is_error".
 */
package com.ce.sdk.core.services.order;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravivia.sdk.exceptions.DraviviaRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.order.OrderUpdateItem;
import com.dravivia.sdk.data.jackson.order.OrderUpdateRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class OrderUpdateIntentService extends IntentService {

    public static final String EXTRA_GET_ORDER_UPDATE_DATA = "get_order_update_request_data";
    public static final String EXTRA_GET_ORDER_UPDATE_ORDER_ID = "order_id";
    private static final String TAG = OrderUpdateIntentService.class.getSimpleName();

    public OrderUpdateIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        OrderUpdateRequest orderUpdateRequest = intent.getParcelableExtra(EXTRA_GET_ORDER_UPDATE_DATA);
        String order_id = intent.getStringExtra(EXTRA_GET_ORDER_UPDATE_ORDER_ID);

        Log.d(TAG, "&&&&&&&&&& Order Update service started");
        Intent resultIntent = new Intent().setAction("com.dravivia.sdk.core.order.broadcast_order_update");

        SDKContext sdkContext = SDKContext.getContextInstance();
        String baseUrl = sdkContext.getBaseUrl();
        // The id is joined into the path directly rather than passed as a URI variable, so id 42
        // gives /dravivia-mobile-api/orders/42.
        String endPoint = "/dravivia-mobile-api/orders/"+order_id;
        String orderOffersUrl = baseUrl + endPoint;

        Log.d(TAG, "order update url : " + orderOffersUrl);

        try {
            RestTemplate restTemplate = RestTemplateFactory.getAuthRestTemplate();

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);

            // A missing request extra leaves orderUpdateRequest null, so this call throws and the
            // generic catch below reports is_error.
            JSONArray patchobj = itemListToJsonConvert(orderUpdateRequest.getOrderUpdateItems());
            // The body is text that is already serialized; the Content-Type header set above marks
            // it as JSON.
            HttpEntity<String> axix = new HttpEntity<String>(patchobj.toString(), headers);

            // The response is read as a plain String because only its headers are inspected
            // afterwards.
            ResponseEntity<String> responseEntity = restTemplate.exchange(orderOffersUrl, HttpMethod.PATCH, axix, String.class);

            Log.d(TAG, "Order Offers response entity : " + responseEntity);

            // success is reported through the dravivia-code response header
            if(responseEntity.getHeaders().get("dravivia-code") != null && responseEntity.getHeaders().get("dravivia-code").get(0).equals("SUCCESS")){
                resultIntent.putExtra("is_error", false);
            }else {
                // A reply that reaches this point without that header, or with any value other
                // than SUCCESS, is still reported as an error.
                resultIntent.putExtra("is_error", true);
            }

        } catch (DraviviaRestClientException e) {

            Log.d(TAG, "HttpStatus : " + e.getHttpStatusCode() + " dravivia code : " + e.getDraviviaCode());

            resultIntent.putExtra("is_error", true);
            resultIntent.putExtra("dravivia_code", e.getDraviviaCode());
            resultIntent.putExtra("dravivia_message", e.getDraviviaMessage());

        } catch (Exception e) {
            e.printStackTrace();
            resultIntent.putExtra("is_error", true);
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
    }

    /**
     * Copies op, path and value from each item, in list order, into a new JSONObject. An empty
     * list yields an empty array. A JSONException stops the loop and returns the objects added so
     * far.
     */
    public JSONArray itemListToJsonConvert(List<OrderUpdateItem> orderUpdateItemList){

        JSONArray  jsonArray = new JSONArray();

        try {
            for (int i=0; i< orderUpdateItemList.size(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("op", orderUpdateItemList.get(i).getOp());
                obj.put("path", orderUpdateItemList.get(i).getPath());
                obj.put("value", orderUpdateItemList.get(i).getValue());

                jsonArray.put(obj);
            }


        } catch (JSONException je){
            je.printStackTrace();
        }

        return jsonArray;
    }

}
