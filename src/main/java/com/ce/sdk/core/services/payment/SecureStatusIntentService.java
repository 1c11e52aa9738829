package com.ce.sdk.core.services.payment;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.data.jackson.payment.SecureStatusRequest;
import com.dravivia.sdk.data.jackson.payment.SecureStatusResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Posts the secure-payment payload to the status URL the caller gives (used as it is) and
 * broadcasts the answer under "request_secure_status_response".
 */
public class SecureStatusIntentService extends IntentService {

    public SecureStatusIntentService() {
        super(SecureStatusIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An unprefixed action string, so receivers must register exactly this name.
        Intent result = new Intent().setAction("SecureStatusBroadcastAction");
        // Taken whole from the caller and not joined with the base URL, so it must be absolute.
        String url = intent.getStringExtra("get_secure_request_url");
        SecureStatusRequest request = intent.getParcelableExtra("get_secure_request_object");
        RestTemplate restTemplate = RestTemplateFactory.getAuthRestTemplate();
        try {
            // Called with no URI variables. A URL that contains a {...} placeholder fails
            // expansion and ends in the generic error extras.
            ResponseEntity<SecureStatusResponse> response = restTemplate.postForEntity(url, request, SecureStatusResponse.class);
            result.putExtra("request_secure_status_response", response.getBody());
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
