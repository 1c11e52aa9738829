package com.ce.sdk.core.services.payment;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.web.client.RestTemplate;

/**
 * Deletes one of the signed-in user's saved cards and broadcasts "card_delete_response" = true.
 */
public class DeleteCardIntentService extends IntentService {

    public DeleteCardIntentService() {
        super(DeleteCardIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.dravivia.sdk.data.jackson.payment.broadcast_card_delete");
        // Despite its name, this extra is a plain String holding the payment instrument id.
        String paymentInstrumentId = intent.getStringExtra("get_delete_card_request_object");
        RestTemplate restTemplate = RestTemplateFactory.getAuthRestTemplate();
        String url = SDKContext.getContextInstance().getBaseUrl() +
                SDKContext.getContextInstance().getBaseApiName() + "/paymentinstruments/{payment_instrument_id}";
        try {
            // The id fills {payment_instrument_id} by position. delete returns nothing, so success
            // is inferred from the absence of an exception.
            restTemplate.delete(url, paymentInstrumentId);
            result.putExtra("card_delete_response", true);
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
