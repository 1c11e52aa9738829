/*
 * Looks up a store's out-of-stock items. getOutOfStockItems registers the receiver and starts a
 * background intent service with the store id. The receiver turns the reply's JSON array string
 * into an OutOfStockResponse for the listener. Unlike onCreate-based registration, the receiver is
 * registered per request and removed in onDestroy. Failures go through returnErrorResponse, which
 * hands the listener either an DraviviaException or null.
 */
package com.ce.sdk.services.stores;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.stores.OutOfStockIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.stores.OutOfStockResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OutOfStockService extends Service
{
    private LocalBinder<? extends Service> binder;
    /**
     * Set through setOutOfStockListener and required by getOutOfStockItems; both the receiver and
     * returnErrorResponse call it directly.
     */
    private OutOfStockListener listener;

    /**
     * Reports code 1004 only when the broadcast flags is_error and includes dravivia_code; every
     * other failure passes null to the listener.
     */
    private void returnErrorResponse(Bundle extras)
    {
        if (extras != null && extras.containsKey("is_error") && extras.getBoolean("is_error")) {
            if (extras.containsKey("dravivia_code")) {
                listener.onOutOfStockError(new DraviviaException
                        (1004,
                                extras.getString("dravivia_code"),
                                extras.getString("dravivia_message")));
            } else {
                listener.onOutOfStockError(null);
            }
        } else {
            listener.onOutOfStockError(null);
        }
    }


    private final BroadcastReceiver outOfStockReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            Bundle extras = intent.getExtras();

            // Success needs all of these: extras present, a "response" key, and the out_of_stock
            // action. Anything else, including a broadcast with no extras, goes to
            // returnErrorResponse, which then passes null to the listener.
            if (extras != null && extras.containsKey("response") && intent.getAction() != null &&
                    intent.getAction().equals("com.ce.sdk.core.services.stores.out_of_stock")) {
                String response = extras.getString("response");
                // An empty string is not parsed and counts as a failure, the same as null.
                if (response != null && !response.isEmpty()) {
                    try {
                        List<String> outOfStoreItems = new ArrayList<>();
                        // A string that is not a JSON array throws JSONException and lands in the
                        // catch. For example "[\"a1\",\"b2\"]" yields the list [a1, b2].
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is turned into text whatever its JSON type, so 42
                            // becomes "42" and a nested object becomes its JSON text.
                            outOfStoreItems.add(jsonArray.get(i).toString());
                        }
                        OutOfStockResponse outOfStockResponse = new OutOfStockResponse();
                        outOfStockResponse.setOutOfStockItemList(outOfStoreItems);
                        listener.onOutOfStockSuccess(outOfStockResponse);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        returnErrorResponse(extras);
                    }
                } else {
                    returnErrorResponse(extras);
                }
            } else {
                returnErrorResponse(extras);
            }

        }
    };

    @Override
    public void onCreate()
    {
        super.onCreate();
        binder = new LocalBinder<>(this);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    public void setOutOfStockListener(OutOfStockListener listener)
    {
        this.listener = listener;
    }


    /**
     * Checks run in order: a null store id gives 1000, then a missing listener gives 1002. An
     * empty id is not rejected here.
     */
    public void getOutOfStockItems(String storeId) throws DraviviaException
    {

        if (storeId == null) {
            throw new DraviviaException(1000,
                    "Store id is null",
                    "Store id parameter should be provided.");
        } else if (listener == null) {
            throw new DraviviaException(1002,
                    "OutOfStockListener is null",
                    "OutOfStockListener is not set.");
        } else {
            // Any earlier registration is removed first so the receiver is registered only once.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(outOfStockReceiver);
            LocalBroadcastManager.getInstance(this).registerReceiver(outOfStockReceiver,
                    new IntentFilter("com.ce.sdk.core.services.stores.out_of_stock"));

            Intent intent = new Intent(this, OutOfStockIntentService.class);
            intent.putExtra("stores_id", storeId);
            startService(intent);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregistering a receiver that was never registered, when no request was made, is
        // tolerated by LocalBroadcastManager.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(outOfStockReceiver);
    }
}
