package com.ce.sdk.core.services.giftcard;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.services.giftcard.GiftCardPurchaseRequest;
import com.ce.sdk.services.giftcard.GiftCardResponse;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Buys a gift card, tops one up or adds an existing one to the signed-in user's cards, and
 * broadcasts the card under "gift_card_response".
 */
public class GiftCardPurchaseIntentService extends IntentService {

    public GiftCardPurchaseIntentService() {
        super(GiftCardPurchaseIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.ce.sdk.core.services.giftcard.purchase_gift_card");
        GiftCardPurchaseRequest request = intent.getParcelableExtra("EXTRA_KEY_REQ_OBJ");
        String captchaToken = intent.getStringExtra("EXTRA_KEY_CAPTCHA_TOKEN");
        RestTemplate restTemplate = RestTemplateFactory.getAuthRestTemplate();
        String url = SDKContext.getContextInstance().getBaseUrl() +
                SDKContext.getContextInstance().getBaseApiName() + "/giftcards/purchase";
        HttpHeaders headers = new HttpHeaders();
        // A null token, as CaptchaManager gives on failure, leaves the header out, and the
        // purchase is still sent.
        if (captchaToken != null) {
            headers.set("recaptcha-token", captchaToken);
        }
        try {
            ResponseEntity<GiftCardResponse> response = restTemplate.postForEntity(url,
                    new HttpEntity<>(request, headers), GiftCardResponse.class);
            // Put as returned, so an empty reply body gives a null extra rather than an error.
            result.putExtra("gift_card_response", response.getBody());
        } catch (DraviviaRestClientException e) {
            result.putExtra("is_error", true);
            result.putExtra("dravivia_code", e.getDraviviaCode());
            result.putExtra("dravivia_message", e.getDraviviaMessage());
        } catch (Exception e) {
            result.putExtra("is_error", true);
            result.putExtra("exception", e.getMessage());
            result.putExtra("exception_code", e.getLocalizedMessage());
        }
        // Broadcast on success and on error alike.
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
