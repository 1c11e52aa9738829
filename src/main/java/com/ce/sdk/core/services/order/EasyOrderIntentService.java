package com.ce.sdk.core.services.order;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.R;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.order.easyOrder.PreConfigOrderRequest;
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Looks up the preset (easy) order configuration of a code and broadcasts it.
 */
public class EasyOrderIntentService extends IntentService {

    public static final String PRESET_ORDER_DATA_KEY = "preset_order_key";

    public EasyOrderIntentService() {
        super(EasyOrderIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.dravivia.sdk.services.order.easy");
        if (intent.getExtras() != null && intent.getExtras().containsKey(PRESET_ORDER_DATA_KEY)) {
            // The extra must hold a parcelable PreConfigOrderRequest.
            PreConfigOrderRequest request = intent.getExtras().getParcelable(PRESET_ORDER_DATA_KEY);
            // Sent with the authenticated client.
            RestTemplate restTemplate = RestTemplateFactory.getAuthRestTemplate();
            String urlPath = SDKContext.getContextInstance().getBaseUrl() +
                    SDKContext.getContextInstance().getBaseApiName() + "/presetorderconfigs";
            try {
                ResponseEntity<PresetOrderConfig> response =
                        restTemplate.postForEntity(urlPath, new HttpEntity<>(request), PresetOrderConfig.class);
                result.putExtra("response", response.getBody());
            } catch (DraviviaRestClientException e) {
                result.putExtra("is_error", true);
                // The service's own error code, not the HTTP status.
                result.putExtra("dravivia_code", e.getDraviviaCode());
                result.putExtra("dravivia_message", e.getDraviviaMessage());
            } catch (Exception e) {
                result.putExtra("is_error", true);
                result.putExtra("exception", e.getMessage());
                result.putExtra("exception_code", e.getLocalizedMessage());
            }
        } else {
            result.putExtra("is_error", true);
            result.putExtra("exception", getString(R.string.bad_request_error_message));
            result.putExtra("exception_code", getString(R.string.bad_request_localized_error_message));
        }
        // Sent on every path, success or error; receivers filter on the "order.easy" action.
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
