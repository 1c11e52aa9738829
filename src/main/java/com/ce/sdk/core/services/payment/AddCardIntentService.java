package com.ce.sdk.core.services.payment;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.payment.CreditCard;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.web.client.RestTemplate;

/**
 * Saves a card for the signed-in user and broadcasts "card_add_response" = true once the backend
 * has stored it.
 */
public class AddCardIntentService extends IntentService {

    public AddCardIntentService() {
        super(AddCardIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.dravivia.sdk.data.jackson.payment.broadcast_card_add");
        CreditCard creditCard = intent.getParcelableExtra("get_add_card_request_object");
        // This uses the payment services' captcha key. Without it no "recaptcha-token" header is
        // sent.
        String captchaToken = intent.getStringExtra("make_order_payment_extra_captcha");
        RestTemplate restTemplate = RestTemplateFactory.getAuthRestTemplate();
        String url = SDKContext.getContextInstance().getBaseUrl() +
                SDKContext.getContextInstance().getBaseApiName() + "/paymentinstruments";
        HttpHeaders headers = new HttpHeaders();
        if (captchaToken != null) {
            headers.set("recaptcha-token", captchaToken);
        }
        try {
            // The body is read as a String and dropped. Success means only that no exception was
            // thrown.
            restTemplate.postForEntity(url, new HttpEntity<>(creditCard, headers), String.class);
            // Put only on success, so after an error the key is absent rather than false.
            result.putExtra("card_add_response", true);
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
