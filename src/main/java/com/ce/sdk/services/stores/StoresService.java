/*
 * Finds stores for a StoresRequest and routes each result to the listener registered from the same
 * source file as the caller. setStoresServiceListener and getStores both identify that file by
 * reading the current stack. The key travels to the intent service as "stores_request_caller" and
 * returns in the result broadcast. A counter of pending requests decides when the shared receiver
 * is registered (on the first pending request) and unregistered (when the count reaches zero or
 * below). A listener must be set from a file before getStores is called from that same file.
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

import com.ce.sdk.core.services.stores.StoresIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.stores.StoresRequest;
import com.dravivia.sdk.data.jackson.stores.StoresResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import java.util.HashMap;

public class StoresService extends Service
{
    private LocalBinder<? extends Service> binder;

    /**
     * Keys are source file names from getCallerClassName. Two classes in one file share a slot,
     * and a later set from that file replaces the earlier listener.
     */
    private HashMap<String, StoresListener> storesListeners = new HashMap<>();
    /**
     * Pending request count: getStores adds one, and each result broadcast carrying
     * "stores_response" takes one away.
     */
    private int numberOfActionsRegistered = 0;

    private static final String TAG = "StoresService";

    private BroadcastReceiver storesServiceBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Bundle extras = intent.getExtras();
            if (intent.getAction().equals("com.dravivia.sdk.core.stores.stores_near_location") && extras != null) {
                if (extras.containsKey("stores_response")) {
                    StoresResponse response = (StoresResponse) extras.get("stores_response");
                    // The caller key echoed in the broadcast picks the listener. If none is stored
                    // for it, a success or an unflagged empty response is dropped without any
                    // call.
                    String caller = extras.getString("stores_request_caller", null);
                    if (response != null) {
                        if (storesListeners.get(caller) != null) {
                            storesListeners.get(caller).onStoreServiceSuccess(response);
                        }
                    } else {
                        // Error mapping: is_error with dravivia_code gives 1004 with the server
                        // code and message, is_error without it gives 1003 "No Stores Response",
                        // and no flag gives 1003 "Empty Response".
                        if (extras.containsKey("is_error") && extras.getBoolean("is_error")) {
                            if (extras.containsKey("dravivia_code")) {
                                storesListeners.get(caller).onStoreServiceError(new DraviviaException(
                                        1004,
                                        extras.getString("dravivia_code"),
                                        extras.getString("dravivia_message")));
                            } else {
                                storesListeners.get(caller).onStoreServiceError(new DraviviaException(
                                        1003,
                                        "No Stores Response",
                                        "Stores Response is not available."));
                            }
                        } else {
                            if (storesListeners.get(caller) != null) {
                                storesListeners.get(caller).onStoreServiceError(new DraviviaException(
                                        1003,
                                        "Empty Response",
                                        "Stores response is empty."));
                            }
                        }
                    }
                    // Only broadcasts carrying "stores_response" count. For example, with two
                    // requests pending, the first result takes the count to 1 and the receiver
                    // stays registered; the second takes it to 0 and the receiver is removed.
                    numberOfActionsRegistered--;
                }
            }

            // Runs for every broadcast received, so one without a result key still unregisters
            // when nothing is pending.
            if (numberOfActionsRegistered <= 0) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(storesServiceBroadcastReceiver);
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

    public void setStoresServiceListener(StoresListener listener)
    {
        storesListeners.put(getCallerClassName("setStoresServiceListener"), listener);
    }

    // Returns the source file name of the frame that called the given method
    private String getCallerClassName(String name)
    {
        // Frames run from innermost to outermost, so the frame after the first one named name is
        // whoever called that method. For getStores called from an activity, that activity's file
        // name, such as MainActivity.java, becomes the key.
        StackTraceElement[] stElements = Thread.currentThread().getStackTrace();
        for (int i = 0; i < stElements.length; i++) {
            StackTraceElement ste = stElements[i];
            if (ste.getMethodName().equals(name)) {
                return stElements[i + 1].getFileName();
            }
        }
        // Null when no frame matches; getFileName can also yield null, and HashMap accepts null as
        // a key, so such callers share one slot.
        return null;
    }

    public void getStores(StoresRequest request) throws DraviviaException
    {
        if (request == null) {
            throw new DraviviaException(1000,
                    "StoresRequest is null",
                    "StoresRequest parameter should be provided.");
        }

        // The name passed must equal this method's own name, or the stack lookup finds another
        // frame or none.
        String caller = getCallerClassName("getStores");

        // This runs after the null-request check, so a null request gives 1000 even when no
        // listener is set.
        if (storesListeners.get(caller) == null) {
            throw new DraviviaException(1002,
                    "StoresListener is null",
                    "StoresListener is not set.");
        } else {
            // The receiver is registered only when no request is pending, keeping a single
            // registration, and the counter tracks how many requests are pending.
            if (numberOfActionsRegistered <= 0) {
                LocalBroadcastManager.getInstance(this).registerReceiver(storesServiceBroadcastReceiver,
                        new IntentFilter("com.dravivia.sdk.core.stores.stores_near_location"));
            }
            numberOfActionsRegistered++;

            Intent intent = new Intent(this, StoresIntentService.class);
            intent.putExtra("stores_request_object", request);
            // The receiver reads this same key back from the result broadcast to choose which
            // listener to call.
            intent.putExtra("stores_request_caller", caller);

            startService(intent);
        }
    }
}
