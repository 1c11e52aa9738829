/*
 * Fetches transactions with an authenticated GET, optionally paged, and broadcasts the parsed
 * OrderTransactionResponse under "response" with action
 * com.dravivia.sdk.services.order.transaction. The URL joins the SDK base URL and API name, and
 * its query string depends on whether a Paging extra was supplied. Failures set "is_error" and add
 * either the server's code and message or the exception's message texts.
 */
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

public class OrderTransactionIntentService extends IntentService {

    public static final String PAGING_DATA_KEY = "paging";

    public OrderTransactionIntentService() {
        super(OrderTransactionIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        RestTemplate restTemplate = RestTemplateFactory.getAuthRestTemplate();
        // Runs outside the try block, so an exception from these calls is not turned into an error
        // broadcast.
        String baseUrl = SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName();
        Paging paging = null;
        // Paging is optional; without it only the language code is sent.
        if (intent.getExtras() != null && intent.getExtras().containsKey(PAGING_DATA_KEY)) {
            paging = intent.getExtras().getParcelable(PAGING_DATA_KEY);
        }
        Intent result = new Intent().setAction("com.dravivia.sdk.services.order.transaction");
        String urs = baseUrl + "/transactions?count={count}&langCode={lang_code}&page={page}";
        // Without the paging extra the URL keeps only {lang_code}, so every placeholder has a value.
        Map<String, String> pagingParams = new HashMap<>(0);

        pagingParams.put("lang_code", SDKContext.getContextInstance().getLanguageCode());
        if (paging != null) {
            // With paging of count 20 and current page 3, the query becomes
            // count=20&langCode=<language code>&page=3.
            pagingParams.put("count", String.valueOf(paging.getCount()));
            pagingParams.put("page", String.valueOf(paging.getCurrentPage()));
        } else {
            urs = baseUrl + "/transactions?langCode={lang_code}";
        }

        try {
            ResponseEntity<OrderTransactionResponse> response =
                    restTemplate.getForEntity(urs, OrderTransactionResponse.class, pagingParams);
            // getBody returns null for an empty response, and a null extra is then stored under
            // "response".
            result.putExtra("response", response.getBody());
        } catch (DraviviaRestClientException e) {
            result.putExtra("is_error", true);
            result.putExtra("dravivia_code", e.getDraviviaCode());
            result.putExtra("dravivia_message", e.getDraviviaMessage());
        } catch (Exception e) {
            result.putExtra("is_error", true);
            // Both extras hold exception text: the plain message and the localized one, which are
            // the same unless the exception overrides getLocalizedMessage.
            result.putExtra("exception", e.getMessage());
            result.putExtra("exception_code", e.getLocalizedMessage());
        }

        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(result);
    }
}
