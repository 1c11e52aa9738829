package com.ce.sdk.core.services.user;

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
 * Reads the status of a prepared gift card payment (by its transaction id, sent as "order_id")
 * and broadcasts the gift card under "gift_card_response".
 */
public class GiftCardPaymentStatusIntentService extends IntentService {

    public GiftCardPaymentStatusIntentService() {
        super(GiftCardPaymentStatusIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Success and error replies share this action; "is_error" tells them apart.
        Intent result = new Intent().setAction("com.ce.sdk.core.services.payment.giftcard_payment_status");
        RestTemplate restTemplate = RestTemplateFactory.getAuthRestTemplate();
        String url = SDKContext.getContextInstance().getBaseUrl() +
                SDKContext.getContextInstance().getBaseApiName() + "/giftcards/orders/{order_id}/status";
        try {
            // The "order_id" extra fills {order_id}. A missing extra leaves the value null.
            ResponseEntity<GiftCardResponse> response = restTemplate.getForEntity(url,
                    GiftCardResponse.class, intent.getStringExtra("order_id"));
            // An empty reply body broadcasts a null gift card without setting "is_error".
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
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
