package com.ce.sdk.core.services.order;

import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.Paging;
import com.dravivia.sdk.data.jackson.order.OrderHistoryResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Loads a page of the signed-in user's orders (the first ten without paging). OrderHistoryService
 * and OrderHistoryForHomeService enqueue the same work and listen on different actions; the result
 * goes to the one that asked (FOR_HOME_DATA_KEY marks the home's requests).
 */
public class OrderHistoryIntentService extends JobIntentService {

    public static final String PAGING_DATA_KEY = "paging";
    public static final String IM_HERE_DATA_KEY = "im_here";
    public static final String FOR_HOME_DATA_KEY = "for_home";

    /**
     * Runs on the JobIntentService worker thread. Every extra is optional, so there is no
     * bad-request branch.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        Paging paging = intent.getParcelableExtra(PAGING_DATA_KEY);
        SDKContext sdkContext = SDKContext.getContextInstance();
        String urlPath = sdkContext.getBaseUrl() + sdkContext.getBaseApiName() +
                "/orders?count={count}&page={page}&imHere={im_here}&langCode={lang_code}";
        Map<String, String> params = new HashMap<>(0);
        // Without paging, count is 10 and page is 0, so the first ten orders come back.
        params.put("count", String.valueOf(paging != null ? paging.getCount() : 10));
        params.put("page", String.valueOf(paging != null ? paging.getCurrentPage() : 0));
        // imHere defaults to false when the extra is absent.
        params.put("im_here", String.valueOf(intent.getBooleanExtra(IM_HERE_DATA_KEY, false)));
        params.put("lang_code", sdkContext.getLanguageCode());

        // The action is chosen at send time, below.
        Intent result = new Intent();
        try {
            // Built inside the try, so a failure to build the client is broadcast as an error too.
            RestTemplate restTemplate = RestTemplateFactory.getAuthRestTemplate();
            ResponseEntity<OrderHistoryResponse> response =
                    restTemplate.getForEntity(urlPath, OrderHistoryResponse.class, params);
            result.putExtra("response", response.getBody());
        } catch (DraviviaRestClientException e) {
            result.putExtra("is_error", true);
            result.putExtra("dravivia_code", e.getDraviviaCode());
            result.putExtra("dravivia_message", e.getDraviviaMessage());
        } catch (Exception e) {
            result.putExtra("is_error", true);
            result.putExtra("exception", e.getMessage());
            result.putExtra("exception_code", e.getLocalizedMessage());
        }
        // The action depends on FOR_HOME_DATA_KEY, so only the listener that asked receives the
        // result.
        LocalBroadcastManager.getInstance(this).sendBroadcast(result.setAction(intent.getBooleanExtra(FOR_HOME_DATA_KEY, false)
                ? "com.dravivia.sdk.services.order.history.for.home" : "com.dravivia.sdk.services.order.history"));
    }
}
