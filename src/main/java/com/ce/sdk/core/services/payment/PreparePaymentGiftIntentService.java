package com.ce.sdk.core.services.payment;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.services.giftcard.GiftCardPurchaseRequest;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Prepares a gift card purchase or top-up: the backend answers with the transaction id
 * ("draviviaTxId") and the client secret in the attributes.
 */
public class PreparePaymentGiftIntentService extends IntentService {

    public PreparePaymentGiftIntentService() {
        super(PreparePaymentGiftIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This action uses the com.ce.sdk prefix, as PreparePaymentIntentService's does, and not
        // the com.dravivia.sdk one of most other services.
        Intent result = new Intent().setAction("com.ce.sdk.core.services.payment.prepare_payment_gift_cards");
        // The keys are the literal strings "EXTRA_KEY_REQ_OBJ" and "EXTRA_KEY_CAPTCHA_TOKEN", so
        // callers must use them verbatim.
        GiftCardPurchaseRequest request = intent.getParcelableExtra("EXTRA_KEY_REQ_OBJ");
        String captchaToken = intent.getStringExtra("EXTRA_KEY_CAPTCHA_TOKEN");
        RestTemplate restTemplate = RestTemplateFactory.getAuthRestTemplate();
        String url = SDKContext.getContextInstance().getBaseUrl() +
                SDKContext.getContextInstance().getBaseApiName() + "/giftcards/preparepayment";
        HttpHeaders headers = new HttpHeaders();
        if (captchaToken != null) {
            headers.set("recaptcha-token", captchaToken);
        }
        try {
            // The path is fixed and takes no URI variables. Everything goes in the body, plus the
            // captcha header when a token was given.
            ResponseEntity<GiftCardPreparePaymentResponse> response = restTemplate.postForEntity(url,
                    new HttpEntity<>(request, headers), GiftCardPreparePaymentResponse.class);
            result.putExtra("prepare_payment_gift_card_response", response.getBody());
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
