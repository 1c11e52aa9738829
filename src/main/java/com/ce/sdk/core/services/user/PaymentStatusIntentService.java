package com.ce.sdk.core.services.user;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.payment.MakePaymentResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Reads the payment status of an order and broadcasts it under
 * "make_order_payment_response_object". The access token goes along only when there is one.
 */
public class PaymentStatusIntentService extends IntentService {

    public PaymentStatusIntentService() {
        super(PaymentStatusIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.ce.sdk.core.services.payment.payment_status");
        // Uses the authenticated template on every call.
        RestTemplate restTemplate = RestTemplateFactory.getAuthRestTemplate();
        String url = SDKContext.getContextInstance().getBaseUrl() +
                SDKContext.getContextInstance().getBaseApiName() + "/orders/{order_id}/paymentstatus";
        try {
            // The "order_id" extra fills {order_id}.
            ResponseEntity<MakePaymentResponse> response = restTemplate.getForEntity(url,
                    MakePaymentResponse.class, intent.getStringExtra("order_id"));
            // An empty reply body puts null here with no error flag.
            result.putExtra("make_order_payment_response_object", response.getBody());
        } catch (DraviviaRestClientException e) {
            result.putExtra("is_error", true);
            result.putExtra("dravivia_code", e.getDraviviaCode());
            result.putExtra("dravivia_message", e.getDraviviaMessage());
        } catch (Exception e) {
            result.putExtra("is_error", true);
            result.putExtra("exception", e.getMessage());
            result.putExtra("exception_code", e.getLocalizedMessage());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
