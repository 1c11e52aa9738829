/*
 * Fetches the catalogs for one store, or for all stores when no store id is given, and hands the
 * result to listeners through a local broadcast. onHandleIntent runs on the IntentService worker
 * thread for each queued intent, and nothing is stored locally.
 */
package com.ce.sdk.core.services.mobilelist;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.CommonUtils;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.mobilelist.CatalogResponse;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * IntentService class responsible of fetching data from Get /catalogs end point
 */
public class CatalogsIntentService extends IntentService {

    public static final String STORE_ID_DATA_KEY = "store_id";


    public static final String REQUEST_IDENTIFIER_KEY = "request_identifier";


    public CatalogsIntentService() {
        super("CatalogsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        RestTemplate restTemplate = RestTemplateFactory.getRestTemplateForUnAuthEndPoints();
        // Defaults to 0 when the caller sets no identifier; it is returned only on successful
        // broadcasts.
        final long requestIdentifier = intent.getLongExtra(REQUEST_IDENTIFIER_KEY, 0);

        final String storeId = intent.getStringExtra(STORE_ID_DATA_KEY);

        Log.d("CatalogsIntentService", "Request received to get catalog with REQUEST_IDENTIFIER : [" + requestIdentifier + "]");



        // Add query parameters
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("lang_code", SDKContext.getContextInstance().getLanguageCode());
        queryParams.put("local_date", CommonUtils.generateLocalDate());
        queryParams.put("client_id", SDKContext.getContextInstance().getClientId());
        // A missing store id is sent as "*" in the storeIds query value.
        queryParams.put("store_id", storeId == null ? "*" : storeId );

        // RestTemplate fills each {name} placeholder from the queryParams entry with the same key.
        final String url = SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName()
                + "/catalogs?langCode={lang_code}&localDate={local_date}&clientId={client_id}&storeIds={store_id}";

        final Intent broadcastIntent = new Intent().setAction("com.dravivia.sdk.services.mobilelist.broadcast_catalog");

        try {
            ResponseEntity<CatalogResponse[]> catalogsResponse = restTemplate.getForEntity(url, CatalogResponse[].class, queryParams);
            Log.d("GroupIntentService", catalogsResponse.toString());

            // Set only when the GET returns without throwing; the catch blocks below add is_error
            // instead, with no response or identifier.
            broadcastIntent.putExtra("response", catalogsResponse.getBody());
            broadcastIntent.putExtra(REQUEST_IDENTIFIER_KEY, requestIdentifier);

        } catch (DraviviaRestClientException e) {
            // Errors that carry a service code are reported with that code and message. Any other
            // exception falls to the next branch, which puts its message under two keys.
            broadcastIntent.putExtra("is_error", true);
            broadcastIntent.putExtra("dravivia_code", e.getDraviviaCode());
            broadcastIntent.putExtra("dravivia_message", e.getDraviviaMessage());
        } catch (Exception e) {
            broadcastIntent.putExtra("is_error", true);
            broadcastIntent.putExtra("exception", e.getMessage());
            broadcastIntent.putExtra("exception_code", e.getLocalizedMessage());
        }

        // Sent after success or either caught exception, so a waiting caller gets one reply per
        // handled intent.
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
        Log.d("CatalogsIntentService", "Catalog response broadcast sent");

    }
}
