package com.ce.sdk.core.services.payment;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest;
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Sets up the payment of an order: the backend answers with the order's payment settings. The
 * auth template sends the access token only when there is one, so guests go unauthenticated.
 */
public class InitPaymentIntentService extends IntentService {

    public InitPaymentIntentService() {
        super(InitPaymentIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.dravivia.sdk.core.payment.init_payment_order");
        InitPaymentRequest request = intent.getParcelableExtra("init_payment_order_request_object");
        RestTemplate restTemplate = RestTemplateFactory.getAuthRestTemplate();
        String url = SDKContext.getContextInstance().getBaseUrl() +
                SDKContext.getContextInstance().getBaseApiName() + "/payments/init";
        try {
            // RestTemplate wraps the request object into the body. No captcha header is added
            // here, unlike the prepare and make payment services.
            ResponseEntity<InitPaymentResponse> response = restTemplate.postForEntity(url, request, InitPaymentResponse.class);
            result.putExtra("init_payment_order_response_object", response.getBody());
        } catch (DraviviaRestClientException e) {
            // The explicit null keeps the response key present on error. The cast selects the
            // Parcelable overload of putExtra.
            result.putExtra("init_payment_order_response_object", (Parcelable) null);
            result.putExtra("is_error", true);
            result.putExtra("dravivia_code", e.getDraviviaCode());
            result.putExtra("dravivia_message", e.getDraviviaMessage());
        } catch (Exception e) {
            result.putExtra("init_payment_order_response_object", (Parcelable) null);
            result.putExtra("is_error", true);
            result.putExtra("exception", e.getMessage());
            result.putExtra("exception_code", e.getLocalizedMessage());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
