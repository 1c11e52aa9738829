package com.ce.sdk.core.services.order;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.R;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.order.CreateOrderResponse;
import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Creates an order and broadcasts its id. A signed-in user's order is created for that user,
 * otherwise as a guest order.
 */
public class CreateOrderIntentService extends IntentService {

    public static final String ORDER_DATA_KEY = "order";

    public CreateOrderIntentService() {
        super(CreateOrderIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.dravivia.sdk.services.order.create");
        // The "order" extra must hold a parcelable Order.
        if (intent.getExtras() != null && intent.getExtras().containsKey(ORDER_DATA_KEY)) {
            Order order = intent.getExtras().getParcelable(ORDER_DATA_KEY);
            SDKContext sdkContext = SDKContext.getContextInstance();
            // Signed-out callers get the client for endpoints without auth, so the same call makes
            // a guest order.
            RestTemplate restTemplate = sdkContext.getAccessToken() != null
                    ? RestTemplateFactory.getAuthRestTemplate()
                    : RestTemplateFactory.getRestTemplateForUnAuthEndPoints();
            String urlPath = sdkContext.getBaseUrl() + sdkContext.getBaseApiName() + "/orders";
            try {
                ResponseEntity<CreateOrderResponse> response =
                        restTemplate.postForEntity(urlPath, new HttpEntity<>(order), CreateOrderResponse.class);
                result.putExtra("response", response.getBody());
            } catch (DraviviaRestClientException e) {
                result.putExtra("is_error", true);
                // The service's own error code, not the HTTP status.
                result.putExtra("dravivia_code", e.getDraviviaCode());
                result.putExtra("dravivia_message", e.getDraviviaMessage());
            } catch (Exception e) {
                result.putExtra("is_error", true);
                result.putExtra("exception", e.getMessage());
                // Holds getLocalizedMessage(), which equals getMessage() unless the exception
                // overrides it.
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
