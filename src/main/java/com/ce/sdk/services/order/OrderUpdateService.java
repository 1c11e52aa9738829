/*
 * Bound service that sends an order update and reports only whether it succeeded. updateOrder
 * starts OrderUpdateIntentService with the request and the order id. The receiver registered in
 * onCreate on the order-update action reads the broadcast reply and calls the OrderUpdateListener,
 * which gets no response object on success. The listener has to be set first, or updateOrder
 * throws code 1002.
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

import com.ce.sdk.core.services.order.OrderUpdateIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.order.OrderUpdateRequest;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Update order service
 */

public class OrderUpdateService extends Service {
    private static final String TAG = "OrderUpdateService";

    /**
     * Callback for broadcast results; stays null until setOrderUpdateListener is called.
     */
    private OrderUpdateListener orderUpdateListener;
    private LocalBinder<OrderUpdateService> binder = null;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<>(this);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                orderUpdateServiceBroadcastReceiver,
                new IntentFilter("com.dravivia.sdk.core.order.broadcast_order_update")
        );

    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(orderUpdateServiceBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private BroadcastReceiver orderUpdateServiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Order Update onReceive");
            Bundle extras = intent.getExtras();
            // Broadcasts with another action or without extras are ignored, with no callback at
            // all.
            if (intent.getAction().equals("com.dravivia.sdk.core.order.broadcast_order_update") && extras != null) {
                // getBoolean returns false when is_error is missing, so any extras without a true
                // is_error count as success; for example, a bundle holding only unrelated keys
                // leads to onOrderUpdateSuccess.
                if (extras.getBoolean("is_error")) {
                    if (extras.containsKey("dravivia_code")) {
                        // A dravivia_code present yields 1004 with the server code and message;
                        // without it, a fixed 1003 message is used.
                        orderUpdateListener.onOrderUpdateError(new DraviviaException(1004, extras.getString("dravivia_code"), extras.getString("dravivia_message")));

                    } else {
                        orderUpdateListener.onOrderUpdateError(new DraviviaException(1003, "No OrderUpdateResponse", "OrderUpdateResponse is not available"));
                    }
                } else {
                    orderUpdateListener.onOrderUpdateSuccess();
                }
            }
        }
    };

    public void updateOrder(OrderUpdateRequest orderUpdateRequest, String orderId) throws DraviviaException {
        if (orderUpdateListener != null) {
            Intent intent = new Intent(getApplicationContext(), OrderUpdateIntentService.class);
            intent.putExtra("get_order_update_request_data", orderUpdateRequest);
            intent.putExtra("order_id", orderId);
            // The outcome is reported later through the receiver, not returned from this call.
            startService(intent);
        } else {
            throw new DraviviaException(1002, "OrderUpdateListener is null", "OrderUpdateListener is no set");
        }
    }

    public void setOrderUpdateListener(OrderUpdateListener orderUpdateListener) {
        this.orderUpdateListener = orderUpdateListener;
    }
}
