package com.ce.sdk.core.services.payment;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.payment.CardListResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Loads the signed-in user's saved cards and broadcasts them under "card_list_response"; on an
 * error that key holds null.
 */
public class CardListIntentService extends IntentService {

    public CardListIntentService() {
        super(CardListIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.dravivia.sdk.data.jackson.payment.broadcast_card_list");
        RestTemplate restTemplate = RestTemplateFactory.getAuthRestTemplate();
        String url = SDKContext.getContextInstance().getBaseUrl() +
                SDKContext.getContextInstance().getBaseApiName() + "/paymentinstruments";
        try {
            // A GET on the same path AddCardIntentService posts to. The auth template supplies the
            // user's token.
            ResponseEntity<CardListResponse> response = restTemplate.getForEntity(url, CardListResponse.class);
            result.putExtra("card_list_response", response.getBody());
        } catch (DraviviaRestClientException e) {
            // The cast picks the Parcelable overload of putExtra, since a bare null would match
            // several overloads and not compile. On error the key is present but null.
            result.putExtra("card_list_response", (Parcelable) null);
            result.putExtra("is_error", true);
            result.putExtra("dravivia_code", e.getDraviviaCode());
            result.putExtra("dravivia_message", e.getDraviviaMessage());
        } catch (Exception e) {
            result.putExtra("card_list_response", (Parcelable) null);
            result.putExtra("is_error", true);
            result.putExtra("exception", e.getMessage());
            result.putExtra("exception_code", e.getLocalizedMessage());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
