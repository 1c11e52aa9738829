package com.ce.sdk.core.services.order;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravivia.sdk.exceptions.DraviviaRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.Paging;
import com.dravivia.sdk.data.jackson.order.OrderTransactionResponse;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Fetches a page of order transactions and broadcasts the body under "response".
 */
public class OrderTransactionIntentService extends IntentService {

    public static final String PAGING_DATA_KEY = "paging";

    public OrderTransactionIntentService() {
        super(OrderTransactionIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        RestTemplate restTemplate = RestTemplateFactory.getAuthRestTemplate();
        String baseUrl = SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName();
        Paging paging = null;
        // Paging is optional; without it the map stays empty.
        if (intent.getExtras() != null && intent.getExtras().containsKey(PAGING_DATA_KEY)) {
            paging = intent.getExtras().getParcelable(PAGING_DATA_KEY);
        }
        Intent result = new Intent().setAction("com.dravivia.sdk.services.order.transaction");
        String urs = baseUrl + "/transactions?count={count}&langCode={lang_code}&page={page}";
        // The URL always holds {count}, {lang_code} and {page}, so an empty map (no paging extra)
        // makes expansion throw; that lands in the generic catch and is reported as an error.
        Map<String, String> pagingParams = new HashMap<>(0);

        if (paging != null) {
            pagingParams.put("count", String.valueOf(paging.getCount()));
            pagingParams.put("page", String.valueOf(paging.getCurrentPage()));
            pagingParams.put("lang_code", SDKContext.getContextInstance().getLanguageCode());
        }

        try {
            ResponseEntity<OrderTransactionResponse> response =
                    restTemplate.getForEntity(urs, OrderTransactionResponse.class, pagingParams);
            result.putExtra("response", response.getBody());
        } catch (DraviviaRestClientException e) {
            result.putExtra("is_error", true);
            result.putExtra("dravivia_code", e.getDraviviaCode());
            result.putExtra("dravivia_message", e.getDraviviaMessage());
        } catch (Exception e) {
            result.putExtra("is_error", true);
            // The generic branch carries the message twice, as "exception" and "exception_code".
            result.putExtra("exception", e.getMessage());
            result.putExtra("exception_code", e.getLocalizedMessage());
        }

        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(result);
    }
}
