/*
 * Bound service that gets store catalogs for a client through two intent services.
 * CatalogsIntentService returns catalogs inside its reply, while CacheCatalogIntentService is sent
 * the stored checksum, and once it answers the catalogs are read from the local database. Two
 * local-broadcast receivers, one per reply action, stay registered from onCreate to onDestroy.
 * Each request carries requestIdentifier, stamped when the listener is set, and receivers drop
 * success replies whose identifier differs. requestedStoreID and isUpdateOnly carry state from the
 * request methods to the cache receiver, so overlapping cache requests share those fields.
 */
package com.ce.sdk.services.mobilelist;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.mobilelist.CacheCatalogIntentService;
import com.ce.sdk.core.services.mobilelist.CatalogsIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.mobilelist.CatalogResponse;
import com.dravivia.sdk.database.DatabaseHelper;
import com.dravivia.sdk.exceptions.DraviviaException;

public class CatalogRetrievalService extends Service {

    /**
     * loadCatalog runs without it, but getCatalog and getCacheCatalogs throw code 1002 while it is
     * null.
     */
    private CatalogRetrievalListener catalogRetrievalListener = null;
    private LocalBinder<CatalogRetrievalService> binder = null;
    /// The request identifier. Used to make sure the response we are getting is for this
    /// particular request and not from some stale cached ones
    private long requestIdentifier;

    /**
     * Set by loadCatalog and cleared by the first matching cache catalog reply, which then reports
     * null instead of catalog data, or by a cache catalog error.
     */
    private boolean isUpdateOnly = false;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<CatalogRetrievalService>(this);

        // Both receivers live from onCreate to onDestroy rather than per request, so stale replies
        // are filtered by request identifier instead of by unregistering.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("com.dravivia.sdk.services.mobilelist.broadcast_catalog"));
        LocalBroadcastManager.getInstance(this).registerReceiver(cacheCatalogBroadcastReceiver, new IntentFilter("com.dravivia.sdk.services.mobilelist.broadcast_cache_catalog"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cacheCatalogBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void getCatalog(String storeID) throws DraviviaException {
        if (catalogRetrievalListener == null) {
            throw new DraviviaException(1002, "catalogRetrievalListener not available", "catalogRetrievalListener is not set");
        }

        Intent i = new Intent(getApplicationContext(), CatalogsIntentService.class);
        // The identifier is echoed back in the reply and compared against the field when it
        // arrives; a reply to a request sent under an earlier listener will not match.
        i.putExtra("request_identifier", requestIdentifier);
        // With no store, the store_id extra is left out altogether rather than sent as null.
        if (storeID != null) {
            i.putExtra("store_id", storeID);
        }

        startService(i);
    }

    /**
     * get catalogs
     *
     * @param storeID The store ID
     * @throws DraviviaException
     */
    public void getCacheCatalogs(String storeID) throws DraviviaException {
        if (catalogRetrievalListener == null) {
            throw new DraviviaException(1002, "catalogRetrievalListener not available", "catalogRetrievalListener is not set");
        }

        Intent i = new Intent(getApplicationContext(), CacheCatalogIntentService.class);
        i.putExtra("request_identifier", requestIdentifier);
        // Saved for the cache receiver, which reads catalogs for this store once the reply
        // arrives.
        this.requestedStoreID = storeID;
        if (storeID != null) {
            i.putExtra("store_id", storeID);
        }
        // With a null storeID the requestedStoreID is null too, and the checksum is looked up for
        // null.
        i.putExtra("checksum", getChecksum(storeID));

        startService(i);
    }

    public void getCatalog() throws DraviviaException {
        getCatalog(null);
    }

    public void loadCatalog(String storeID) {
        // No listener check here, so this can run before setCatalogRetrievalListener; the
        // identifier sent is then the field default 0, and the reply matches only if the field is
        // still 0 when it comes back.
        Intent i = new Intent(getApplicationContext(), CacheCatalogIntentService.class);
        i.putExtra("request_identifier", requestIdentifier);
        i.putExtra("update_only", true);
        isUpdateOnly = true;
        // requestedStoreID changes only for a non-null store, so a null load keeps the previous
        // store, while the checksum is still looked up for null.
        if (storeID != null) {
            this.requestedStoreID = storeID;
            i.putExtra("store_id", storeID);
        }
        i.putExtra("checksum", getChecksum(storeID));
        startService(i);
    }

    public void setCatalogRetrievalListener(CatalogRetrievalListener catalogRetrievalListener) {
        // Each call stamps a fresh identifier, so replies to requests sent under the previous
        // listener are dropped. Example: set at 1000 ms, a request carries 1000; set again at 2500
        // ms, and a late reply carrying 1000 no longer matches.
        requestIdentifier = System.currentTimeMillis();
        this.catalogRetrievalListener = catalogRetrievalListener;
    }

    /// The store ID that we have requested in our last request
    private String requestedStoreID;

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                Log.d("CatalogRetrievalService", "Catalog response broadcast received. " + bundle.toString());
                // A response reply that lacks request_identifier, or carries a different one, is
                // dropped without any callback.
                if(bundle.containsKey("response")) {
                    if(bundle.containsKey("request_identifier")) {
                        long requestIdentifier = bundle.getLong("request_identifier");
                        if(requestIdentifier == CatalogRetrievalService.this.requestIdentifier) {
                            Parcelable[] parcelables = null;
                            // Plain catalog replies always carry the payload; the update-only
                            // flag belongs to the cache catalog reply.
                            parcelables = bundle.getParcelableArray("response");
                            CatalogResponse[] response = (CatalogResponse[]) parcelables;
                            catalogRetrievalListener.onSuccess(response);
                        }
                    }
                } else if (bundle.containsKey("is_error") && bundle.getBoolean("is_error")){
                    // Error replies are not matched against the identifier, so any error broadcast
                    // reaches the current listener: code 1004 with the server code and message
                    // when present, otherwise code 1003 with the exception extras.
                    if(bundle.containsKey("dravivia_code")) {
                        catalogRetrievalListener.onError(new DraviviaException(1004,
                                bundle.getString("dravivia_code"),
                                bundle.getString("dravivia_message")));
                    } else {
                        catalogRetrievalListener.onError(new DraviviaException(1003,
                                bundle.getString("exception_code"),
                                bundle.getString("exception")));
                    }
                }
            } else {
                // A broadcast with no extras at all is reported as an empty response.
                catalogRetrievalListener.onError(new DraviviaException(1003, "Empty Response", "Catalog response is empty."));
            }
        }
    };

    BroadcastReceiver cacheCatalogBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Log.d("CatalogRetrievalService", "Cache Catalog response broadcast received. " + bundle.toString());
                if (bundle.containsKey("response")) {
                    if (bundle.containsKey("request_identifier")) {
                        long requestIdentifier = bundle.getLong("request_identifier");
                        if (requestIdentifier == CatalogRetrievalService.this.requestIdentifier) {
                            // This reply carries no catalog payload. For a normal cache request
                            // the catalogs are read from the database for requestedStoreID; for an
                            // update-only request the listener is told with null.
                            CatalogResponse[] response = null;
                            if (!isUpdateOnly) {
                                response = CatalogRetrievalService.this.getCachedCatalogResponse(CatalogRetrievalService.this.requestedStoreID);
                            } else {
                                isUpdateOnly = false;
                            }
                            // Unlike the error path, success checks the listener, so a reply
                            // arriving after it was set to null is consumed silently.
                            if (catalogRetrievalListener != null) {
                                catalogRetrievalListener.onSuccess(response);
                            }
                        }
                    }
                } else if (bundle.containsKey("is_error") && bundle.getBoolean("is_error")) {
                    // Reset on error as well, so the next getCacheCatalogs reply is not taken for
                    // an update-only one and reported as null.
                    isUpdateOnly = false;
                    if (bundle.containsKey("dravivia_code")) {
                        catalogRetrievalListener.onError(new DraviviaException(1004,
                                bundle.getString("dravivia_code"),
                                bundle.getString("dravivia_message")));
                    } else {
                        catalogRetrievalListener.onError(new DraviviaException(1003,
                                bundle.getString("exception_code"),
                                bundle.getString("exception")));
                    }
                }
            } else {
                catalogRetrievalListener.onError(new DraviviaException(1003, "Empty Response", "Catalog response is empty."));
            }
        }
    };

    /**
     * Returns stored copy of catalog response for given store ID.
     *
     * @param storeID The store ID for which the catalog is used
     * @return CatalogResponse array
     */
    private CatalogResponse[] getCachedCatalogResponse(String storeID) {
        // Whatever the database returns for the store, null included, goes straight to onSuccess.
        DatabaseHelper databaseHelper = DatabaseHelper.getDbHelper(getApplicationContext());
        return databaseHelper.getStoreCatalogs(storeID);
    }

    /**
     * Returns checksum for given store ID
     *
     * @param storeID The store ID for which the checksum is retreieved
     * @return String checksum
     */
    private String getChecksum(String storeID) {
        DatabaseHelper databaseHelper = DatabaseHelper.getDbHelper(getApplicationContext());
        String checkSum = databaseHelper.getCheckSum(storeID);
        // A store with no stored checksum sends an empty string, so the checksum extra is always a
        // String and never absent.
        if (checkSum == null) {
            checkSum = "";
        }
        return checkSum;
    }
}
