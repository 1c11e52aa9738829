/*
 * Starts store-list and single-store lookups on background intent services and routes their
 * local-broadcast replies to registered listeners. Three receivers are registered in onCreate and
 * removed in onDestroy, and each listens on its own action: regular store lists, catering store
 * lists and store details. getOrderLocations uses the request's catering flag to choose which
 * listener must already be set, while getOrderLocationsDetail needs the detail listener. Each
 * reply then goes to the listener its receiver reads at delivery time. The listener fields are
 * what link the request methods to the receivers.
 */
package com.ce.sdk.services.order;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.order.OrderLocationDetailIntentService;
import com.ce.sdk.core.services.order.OrderLocationIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.data.jackson.stores.StoresRequest;
import com.dravivia.sdk.data.jackson.stores.StoresResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public class OrderLocationService extends Service {

    /**
     * Declared as LocalBinder but filled with an OrderLocationServiceBinder in onCreate, so that
     * type must be assignable to this field.
     */
    private LocalBinder<OrderLocationService> binder = null;
    private OrderLocationListener orderLocationListener = null;
    /**
     * A separate listener for catering, so catering and regular store-list replies can go to
     * different callbacks even though both use the OrderLocationListener interface.
     */
    private OrderLocationListener orderLocationListenerForCatering = null;
    /**
     * Shared by every detail request; each reply on the detail action goes to whichever listener
     * is set when it arrives.
     */
    private OrderLocationDetailListener orderLocationDetailListener = null;

    /**
     * Replacing this listener also redirects replies to detail requests that are already running.
     */
    public void setOrderLocationDetailListener(OrderLocationDetailListener orderLocationDetailListener) {
        this.orderLocationDetailListener = orderLocationDetailListener;
    }

    /**
     * Life Cycle Methods
     */

    @Override
    public void onCreate() {
        super.onCreate();
        // Created once per service instance and handed to every client in onBind.
        binder = new OrderLocationServiceBinder(this);

        // The catering and regular list replies carry the same "response" extra, so the only thing
        // that tells them apart is the action each receiver is registered for.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(orderLocationsBroadcastReceiver,
                new IntentFilter("com.dravivia.sdk.services.order.location"));

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(orderLocationsCateringBroadcastReceiver,
                new IntentFilter("com.dravivia.sdk.services.order.location_catering"));

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(orderLocationDetailBroadcastReceiver,
                new IntentFilter("com.dravivia.sdk.core.order.order_location_detail"));
    }

    @Override
    public void onDestroy() {

        // All three receivers are removed before superclass teardown, so no reply is delivered to
        // a destroyed service.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(orderLocationsBroadcastReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(orderLocationsCateringBroadcastReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(orderLocationDetailBroadcastReceiver);

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Service Methods
     */
    public void getOrderLocations(StoresRequest orderLocationRequest) throws DraviviaException {
        // The catering flag chooses which of the two listeners must already be set, and a missing
        // one throws 1002 before any work starts. The request must be non-null, because isCatering
        // is called on it first.
        if(orderLocationRequest.isCatering()) {
            if (orderLocationListenerForCatering == null) {
                throw new DraviviaException(1002, "OrderLocationService not available",
                        "OrderLocationService is not set");
            }
        } else {
            if (orderLocationListener == null) {
                throw new DraviviaException(1002, "OrderLocationService not available",
                        "OrderLocationService is not set");
            }
        }

        // Unlike order history, this work is sent with startService, and the whole request travels
        // under "stores_request".
        Intent intent = new Intent(getApplicationContext(), OrderLocationIntentService.class);
        intent.putExtra("stores_request", orderLocationRequest);
        startService(intent);
    }

    public void getOrderLocationsDetail(String orderLocationId) throws DraviviaException {

        // The listener check comes before the id check, so when both are missing the caller sees
        // 1002, not 1000.
        if (orderLocationDetailListener == null) {
            throw new DraviviaException(1002, "OrderLocationDetailListener not available",
                    "OrderLocationDetailListener is not set");
        }

        if (orderLocationId == null) {
            throw new DraviviaException(1000, "OrderLocationID not available",
                    "OrderLocationID is required.");
        }

        Intent intent = new Intent(getApplicationContext(), OrderLocationDetailIntentService.class);
        intent.putExtra("extra_order_location_id", orderLocationId);
        startService(intent);
    }

    /**
     * Installs the given listener, then starts one detail lookup for each map value; keys are
     * ignored. For {"a":"12","b":"34"} two requests go out, for ids 12 and 34, in HashMap
     * iteration order, and both replies reach the same listener. A null value throws 1000 after
     * any earlier ids have already been started. A null listener throws 1002 on the first value.
     * An empty map starts nothing.
     */
    public void getOrderLocationDetails(java.util.HashMap<String, String> searchParams, OrderLocationDetailListener listener) throws DraviviaException {
        setOrderLocationDetailListener(listener);
        for (String orderLocationId : searchParams.values()) getOrderLocationsDetail(orderLocationId);
    }

    /**
     * Listeners
     */
    public void setOrderLocationListener(OrderLocationListener orderLocationListener) {
        this.orderLocationListener = orderLocationListener;
    }

    public void setOrderLocationListenerForCatering(OrderLocationListener orderLocationListenerForCatering) {
        this.orderLocationListenerForCatering = orderLocationListenerForCatering;
    }


    /**
     * Broadcast Receivers
     */
    private final BroadcastReceiver orderLocationsBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Log.d("CreateOrderService", "Order location response broadcast received. " + bundle.toString());
                // A "response" extra wins over any error flag; if no listener is set, the success
                // result is dropped.
                if (bundle.containsKey("response")) {
                    StoresResponse orderLocationsResponse = bundle.getParcelable("response");
                    if (orderLocationListener != null) {
                        orderLocationListener.onOrderLocationSuccess(orderLocationsResponse);
                    }
                } else if (bundle.containsKey("is_error")) {
                    // Only is_error=true leads to a callback; false, or a bundle holding neither
                    // key, ends with no call.
                    if (bundle.getBoolean("is_error")) {
                        // The presence of "dravivia_code" selects code 1004 with the server code
                        // and message; otherwise 1003 carries exception_code and exception as they
                        // are.
                        if (bundle.containsKey("dravivia_code")) {
                            orderLocationListener.onOrderLocationError(
                                    new DraviviaException(
                                            1004,
                                            bundle.getString("dravivia_code"),
                                            bundle.getString("dravivia_message")
                                    )
                            );
                        } else {
                            orderLocationListener.onOrderLocationError(
                                    new DraviviaException(
                                            1003,
                                            bundle.getString("exception_code"),
                                            bundle.getString("exception")
                                    )
                            );
                        }
                    }
                }
            } else {
                // Missing extras are reported as a 1003 "Empty Response" error.
                orderLocationListener.onOrderLocationError(
                        new DraviviaException(
                                1003,
                                "Empty Response",
                                "Order location response is empty."
                        )
                );
            }
        }
    };

    /**
     * Same handling as the regular receiver, but tied to the catering action and reporting to
     * orderLocationListenerForCatering, so replies are routed by action to the matching listener.
     */
    private final BroadcastReceiver orderLocationsCateringBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Log.d("CreateOrderService", "Order location response broadcast received. " + bundle.toString());
                if (bundle.containsKey("response")) {
                    StoresResponse orderLocationsResponse = bundle.getParcelable("response");
                    if (orderLocationListenerForCatering != null) {
                        orderLocationListenerForCatering.onOrderLocationSuccess(orderLocationsResponse);
                    }
                } else if (bundle.containsKey("is_error")) {
                    if (bundle.getBoolean("is_error")) {
                        if (bundle.containsKey("dravivia_code")) {
                            orderLocationListenerForCatering.onOrderLocationError(
                                    new DraviviaException(
                                            1004,
                                            bundle.getString("dravivia_code"),
                                            bundle.getString("dravivia_message")
                                    )
                            );
                        } else {
                            orderLocationListenerForCatering.onOrderLocationError(
                                    new DraviviaException(
                                            1003,
                                            bundle.getString("exception_code"),
                                            bundle.getString("exception")
                                    )
                            );
                        }
                    }
                }
            } else {
                orderLocationListenerForCatering.onOrderLocationError(
                        new DraviviaException(
                                1003,
                                "Empty Response",
                                "Order location response is empty."
                        )
                );
            }
        }
    };

    /**
     * Reads the store from "extra_order_location_detail" rather than "response". Success and error
     * both call orderLocationDetailListener directly, so it must be set whenever a detail reply
     * can arrive.
     */
    private BroadcastReceiver orderLocationDetailBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("CreateOrderService", "Order location detail response broadcast received.");
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("extra_order_location_detail")) {
                    Store store = bundle.getParcelable("extra_order_location_detail");
                    orderLocationDetailListener.onOrderLocationDetailSuccess(store);
                } else if (bundle.containsKey("is_error")) {
                    // is_error=false, or a bundle with neither the detail key nor is_error,
                    // produces no callback.
                    if (bundle.getBoolean("is_error")) {
                        if (bundle.containsKey("dravivia_code")) {
                            orderLocationDetailListener.onOrderLocationDetailError(
                                    new DraviviaException(
                                            1004,
                                            bundle.getString("dravivia_code"),
                                            bundle.getString("dravivia_message")
                                    )
                            );
                        } else {
                            orderLocationDetailListener.onOrderLocationDetailError(
                                    new DraviviaException(
                                            1003,
                                            bundle.getString("exception_code"),
                                            bundle.getString("exception")
                                    )
                            );
                        }
                    }
                }
            } else {
                // A broadcast without extras becomes a 1003 "Empty Response" error.
                orderLocationDetailListener.onOrderLocationDetailError(
                        new DraviviaException(
                                1003,
                                "Empty Response",
                                "Order location detail response is empty."
                        )
                );
            }
        }
    };
}
