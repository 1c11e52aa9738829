/*
 * Fetches the compressed catalog list for one store. When the server's checksum differs from the
 * one the caller sent, it rewrites that store's rows in a local ORMLite cache that holds a bounded
 * number of store entries. Each intent is handled in onHandleIntent on the IntentService worker
 * thread, one at a time, and ends with a local broadcast carrying either the response or error
 * extras. getCatalogJsonSpiteArray does the chunking used when one catalog's JSON is too long for
 * a single row.
 */
package com.ce.sdk.core.services.mobilelist;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.CommonUtils;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.mobilelist.CacheCatalogs;
import com.dravivia.sdk.data.jackson.mobilelist.CacheStoreCatalogs;
import com.dravivia.sdk.data.jackson.mobilelist.CatalogResponse;
import com.dravivia.sdk.database.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * IntentService class responsible of fetching data from Get /cachedcatalogs/compressed end point and maintaining the caching
 * logic for mobile list
 */
public class CacheCatalogIntentService extends IntentService {

    /**
     * Intent extra keys read by onHandleIntent. A missing checksum makes the comparison before
     * caching throw, which is reported as an error broadcast.
     */
    public static final String STORE_ID_DATA_KEY = "store_id";

    public static final String CHECKSUM_KEY = "checksum";

    /**
     * Echoed back on successful broadcasts so a receiver can match the reply to its request; it
     * defaults to 0 when absent.
     */
    public static final String REQUEST_IDENTIFIER_KEY = "request_identifier";


    public static final String UPDATE_ONLY_FLAG = "update_only";

    /**
     * Store-entry count at which one existing entry and its catalogs are evicted before the new
     * entry is written; the check is an exact equality on the row count.
     */
    public static final int CACHE_LIMIT = 5;

    /**
     * Maximum characters of catalog JSON per cached row; longer JSON is split into consecutive
     * chunks of this size.
     */
    public static final int CHARACTER_LIMIT = 2000000;


    public CacheCatalogIntentService() {
        super("CatalogsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        RestTemplate restTemplate = RestTemplateFactory.getRestTemplateForUnAuthEndPoints();
        final long requestIdentifier = intent.getLongExtra(REQUEST_IDENTIFIER_KEY, 0);
        final String storeId = intent.getStringExtra(STORE_ID_DATA_KEY);
        final String checksum = intent.getStringExtra(CHECKSUM_KEY);

        // Add query parameters
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("lang_code", SDKContext.getContextInstance().getLanguageCode());
        queryParams.put("local_date", CommonUtils.generateLocalDate());
        queryParams.put("client_id", SDKContext.getContextInstance().getClientId());
        queryParams.put("store_id", storeId );
        queryParams.put("includeChildElements", "true");
        queryParams.put("checksum", checksum);

        final String url = SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName()
                + "/cachedcatalogs/compressed?langCode={lang_code}&localDate={local_date}&clientId={client_id}&storeId={store_id}&includeChildElements={includeChildElements}&checksum={checksum}";

        final Intent broadcastIntent = new Intent().setAction("com.dravivia.sdk.services.mobilelist.broadcast_cache_catalog");

        ObjectMapper mapper = new ObjectMapper();
        try {
            ResponseEntity<CatalogResponse[]> catalogsResponse = restTemplate.getForEntity(url, CatalogResponse[].class, queryParams);

            // The response is attached before caching, so a later database or serialization
            // failure still broadcasts it, alongside is_error.
            broadcastIntent.putExtra("response", catalogsResponse.getBody());
            broadcastIntent.putExtra(REQUEST_IDENTIFIER_KEY, requestIdentifier);


            // Stays empty when the server omits the checksum header; any non-empty caller checksum
            // then counts as changed, and the cache is rewritten with an empty checksum.
            String catalogServerChecksum = "";
            final HttpHeaders serverHeaders = catalogsResponse.getHeaders();
            if(serverHeaders.get("dravivia-catalog-checksum") != null)
                catalogServerChecksum = serverHeaders.get("dravivia-catalog-checksum").get(0);

            // Caching only runs when the checksums differ; equal checksums mean the stored rows
            // are current, and only the broadcast is sent.
            if (!checksum.equals(catalogServerChecksum)) {

                DatabaseHelper databaseHelper = DatabaseHelper.getDbHelper(getApplicationContext());
                Dao<CacheStoreCatalogs, Long> storeCatalogsDao = databaseHelper.getDao();
                Dao<CacheCatalogs, Long> catalogsDao = databaseHelper.getCatalogDao();

                List<CacheCatalogs> catalogsToCacheList = new ArrayList<>();

                for (CatalogResponse response : catalogsResponse.getBody()) {
                    String json = mapper.writeValueAsString(response);
                    // The id is stored in its JSON form, so if it is a string the stored value
                    // keeps its surrounding quotes.
                    String catalogId = mapper.writeValueAsString(response.getCatalogId());
                    // Example: a 4,500,000-character catalog becomes three rows of 2,000,000,
                    // 2,000,000 and 500,000 characters, all flagged, sharing the catalog id and
                    // added in order.
                    if (json.length() > CHARACTER_LIMIT) {
                        // Too large for a single row: store the json in chunks
                        List<String> jsonList = getCatalogJsonSpiteArray(json);
                        for (int i = 0; i < jsonList.size(); i++) {
                            CacheCatalogs cacheCatalogs = new CacheCatalogs();
                            cacheCatalogs.setCharacterLimitExceed(true);
                            cacheCatalogs.setCatalogId(catalogId);
                            cacheCatalogs.setCatalogJson(jsonList.get(i));
                            catalogsToCacheList.add(cacheCatalogs);
                        }

                    } else {
                        CacheCatalogs cacheCatalogs = new CacheCatalogs();
                        cacheCatalogs.setCatalogJson(json);
                        cacheCatalogs.setCharacterLimitExceed(false);
                        cacheCatalogs.setCatalogId(catalogId);
                        catalogsToCacheList.add(cacheCatalogs);
                    }

                }

                CacheCatalogs[] catalogsToCache = catalogsToCacheList.toArray(new CacheCatalogs[catalogsToCacheList.size()]);

                long countOfCacheEntries = storeCatalogsDao.countOf();
                // Eviction happens before the new entry is inserted, so the count stays at the
                // limit; it also runs when this store is already cached.
                if (countOfCacheEntries == CACHE_LIMIT) {
                    // Cache is full: evict the first cached store entry together with its catalogs
                    CacheStoreCatalogs firstCacheStoreCatalogs = storeCatalogsDao.queryForFirst(storeCatalogsDao.queryBuilder().prepare());

                    String storeIdFirst = firstCacheStoreCatalogs.getStoreId();

                    DeleteBuilder<CacheStoreCatalogs, Long> deleteCatalogstoreBuilder = storeCatalogsDao.deleteBuilder();
                    deleteCatalogstoreBuilder.where().eq("storeId", storeIdFirst);
                    deleteCatalogstoreBuilder.delete();

                    //Delete all catalogs related with this cache entry
                    DeleteBuilder<CacheCatalogs, Long> deleteCatalogBuilder = catalogsDao.deleteBuilder();
                    deleteCatalogBuilder.where().eq("cacheStoreCatalogs_id", storeIdFirst);
                    deleteCatalogBuilder.delete();

                }

                CacheStoreCatalogs cacheStoreCatalogs = null;


                QueryBuilder<CacheStoreCatalogs, Long> storeCatalogsQueryBuilder = storeCatalogsDao.queryBuilder();
                storeCatalogsQueryBuilder.where().eq("storeId", storeId);
                // Looked up before the insert below so the code can tell whether old catalog rows
                // for this store must be cleared.
                List<CacheStoreCatalogs> existingStoreCatalogs = storeCatalogsQueryBuilder.query();

                // Items added to this DAO-backed collection are inserted into the catalog table as
                // they are added.
                ForeignCollection<CacheCatalogs> cacheCatalogsForeignCollection = storeCatalogsDao.getEmptyForeignCollection("catalogs");

                cacheStoreCatalogs = new CacheStoreCatalogs();
                cacheStoreCatalogs.setCatalogs(cacheCatalogsForeignCollection);
                cacheStoreCatalogs.setStoreId(storeId);

                cacheStoreCatalogs.setChecksum(catalogServerChecksum);

                // The parent is saved before any child is added, so the children's foreign key
                // refers to a stored row; if plain insertion fails, createOrUpdate is tried
                // instead.
                try {
                    storeCatalogsDao.create(cacheStoreCatalogs);
                }catch(Exception exception){
                    storeCatalogsDao.createOrUpdate(cacheStoreCatalogs);
                }



                //This means already store exists, re-create the objects again to cache
                if(existingStoreCatalogs.size() > 0){
                    // Old rows are deleted before the new ones are added below; in the other order
                    // this delete would also remove the fresh catalogs.
                    DeleteBuilder<CacheCatalogs, Long> deleteCatalogBuilder = catalogsDao.deleteBuilder();
                    deleteCatalogBuilder.where().eq("cacheStoreCatalogs_id", storeId);
                    deleteCatalogBuilder.delete();
                }

                for (CacheCatalogs cacheCatalogs : catalogsToCache) {
                    cacheCatalogs.setCacheStoreCatalogs(cacheStoreCatalogs);
                    cacheCatalogs.setStoreId(cacheStoreCatalogs.getStoreId());
                    cacheCatalogsForeignCollection.add(cacheCatalogs);
                }


                // Only reached when the cache rewrite finished without an exception.
                DatabaseHelper.releaseDatabaseHelper();

            }

        } catch (DraviviaRestClientException e) {
            // Error broadcasts carry no request_identifier; a response is present only if the
            // failure came after the fetch.
            broadcastIntent.putExtra("is_error", true);
            broadcastIntent.putExtra("dravivia_code", e.getDraviviaCode());
            broadcastIntent.putExtra("dravivia_message", e.getDraviviaMessage());
        } catch (Exception e) {
            broadcastIntent.putExtra("is_error", true);
            broadcastIntent.putExtra("exception", e.getMessage());
            broadcastIntent.putExtra("exception_code", e.getLocalizedMessage());
        }

        // Sent whether the cache was rewritten, skipped or failed with a caught exception.
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);

    }



    /**
     * Splits json into consecutive substrings of CHARACTER_LIMIT characters, the last holding the
     * remainder, so joining the list in order restores the input. An empty string yields an empty
     * list, and a length of exactly 4,000,000 yields two full chunks.
     */
    public List<String> getCatalogJsonSpiteArray(String json) {

        List<String> catalogJson = new ArrayList<>();

        int begin = 0;

        int lastResort = begin + CHARACTER_LIMIT;

        for (; begin < json.length(); ) {
            // lastResort marks the end of the current chunk; once it reaches the length, the rest
            // is taken whole.
            if (lastResort < json.length()) {
                catalogJson.add(json.substring(begin, lastResort));
            } else {

                catalogJson.add(json.substring(begin));
            }
            begin = begin + CHARACTER_LIMIT;
            lastResort = begin + CHARACTER_LIMIT;
        }


        return catalogJson;
    }

}
