package com.ce.sdk.core.services.giftcard;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.services.giftcard.GiftCardResponse;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Loads one of the signed-in user's gift cards (the default one when no payment instrument id is
 * given) and broadcasts it under "gift_card_response".
 */
public class GiftCardIntentService extends IntentService {

    public GiftCardIntentService() {
        super(GiftCardIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.ce.sdk.core.services.giftcard.get_gift_card");
        String paymentInstrumentId = intent.getStringExtra("payment_instrument_id");
        // Sent with the signed-in user's token.
        RestTemplate restTemplate = RestTemplateFactory.getAuthRestTemplate();
        String url = SDKContext.getContextInstance().getBaseUrl() +
                SDKContext.getContextInstance().getBaseApiName() + "/giftcards/{payment_instrument_id}";
        try {
            ResponseEntity<GiftCardResponse> response = restTemplate.getForEntity(url, GiftCardResponse.class,
                    paymentInstrumentId == null ? "default" : paymentInstrumentId);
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
