/*
 * Bound service that requests a preset order config in the background and hands the reply to a
 * listener. A caller binds, sets the listener, then calls retrieveEasyOrder, which starts
 * EasyOrderIntentService and returns at once. The result comes back as a local broadcast on the
 * easy-order action, and the receiver registered in onCreate turns it into a listener callback.
 * The request method and the receiver share the listener field, so it must be set before the
 * request and still be set when the broadcast arrives.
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

import com.ce.sdk.core.services.order.EasyOrderIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.order.easyOrder.PreConfigOrderRequest;
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig;
import com.dravivia.sdk.exceptions.DraviviaException;

public class EasyOrderService extends Service {
    /**
     * Created in onCreate and returned by every onBind, so each bound client reaches this same
     * instance.
     */
    private LocalBinder<EasyOrderService> binder = null;
    private EasyOrderListener orderViewListener = null;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            Log.d("CreateOrderService", "Create order response broadcast received. " + bundle.toString());

            if (bundle != null) {
                // The "response" key is checked first, so a bundle carrying both it and "is_error"
                // counts as success.
                if (bundle.containsKey("response")) {
                    PresetOrderConfig response = bundle.getParcelable("response");
                    orderViewListener.onEasyOrderRetrieveSuccess(response);
                } else if (bundle.containsKey("is_error") && bundle.getBoolean("is_error")) {
                    // The "dravivia_code" key selects code 1004, with the message taken from
                    // "dravivia_message"; otherwise code 1003 is used.
                    if (bundle.containsKey("dravivia_code")) {
                        orderViewListener.onEasyOrderError(new DraviviaException(1004, bundle.getString("dravivia_code"), bundle.getString("dravivia_message")));

                    } else {
                        orderViewListener.onEasyOrderError(new DraviviaException(1003, bundle.getString("exception_code"), bundle.getString("exception")));
                    }
                }
            } else {
                orderViewListener.onEasyOrderError(new DraviviaException(1003, bundle.getString("exception_code"), bundle.getString("exception")));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<>(this);
        // Only broadcasts with the easy-order action reach the receiver, and it stays registered
        // until onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("com.dravivia.sdk.services.order.easy"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Get a preset order
     *
     * @param presetOrderRequest - The preset order request
     *
     * @return void
     *
     * @throws DraviviaException    Error thrown informing the user of the error
     */
    public void retrieveEasyOrder(PreConfigOrderRequest presetOrderRequest) throws DraviviaException {
        //if Listener is not set then throw exception
        if (orderViewListener == null) {
            // Code 1002 marks a missing listener; it is thrown before any intent is built, so no
            // request is sent.
            throw new DraviviaException(1002, "OrderViewListener not available", "OrderViewListener is not set");
        }

        Intent intent = new Intent(this.getApplicationContext(), EasyOrderIntentService.class);
        // The whole request object goes in as one extra under "preset_order_key", for
        // EasyOrderIntentService to read.
        intent.putExtra("preset_order_key", presetOrderRequest);
        startService(intent);
    }

    /**
     * Replaces any earlier listener; the receiver reads this field when each broadcast arrives.
     */
    public void setEasyOrderListener(EasyOrderListener orderViewListener) {
        this.orderViewListener = orderViewListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops broadcasts from reaching the listener after the service is
        // gone.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
    }
}
