package com.ce.sdk.core.services.payment;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.payment.MakePaymentRequest;
import com.dravivia.sdk.data.jackson.payment.MakePaymentResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Pays a guest's order (no access token) and broadcasts the outcome under
 * "make_order_payment_response_object".
 */
public class MakeGuestPaymentIntentService extends IntentService {

    public MakeGuestPaymentIntentService() {
        super(MakeGuestPaymentIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Same action as MakePaymentIntentService, so a receiver registered for it hears both
        // services and cannot tell them apart by action.
        Intent result = new Intent().setAction("com.dravivia.sdk.services.payment.make_payment");
        MakePaymentRequest request = intent.getParcelableExtra("make_order_payment_request_object");
        String captchaToken = intent.getStringExtra("make_order_payment_extra_captcha");
        // The unauthenticated template sends no access token, so the captcha header is the only
        // extra header a guest payment carries.
        RestTemplate restTemplate = RestTemplateFactory.getRestTemplateForUnAuthEndPoints();
        String url = SDKContext.getContextInstance().getBaseUrl() +
                SDKContext.getContextInstance().getBaseApiName() + "/orders/{order_id}/guestpayment";
        HttpHeaders headers = new HttpHeaders();
        if (captchaToken != null) {
            headers.set("recaptcha-token", captchaToken);
        }
        try {
            // The order id is passed as a single varargs value and fills {order_id} by position.
            ResponseEntity<MakePaymentResponse> response = restTemplate.postForEntity(url,
                    new HttpEntity<>(request, headers), MakePaymentResponse.class,
                    intent.getStringExtra("make_order_payment_extra_order_id"));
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
