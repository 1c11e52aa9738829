/*
 * Bound service that fetches a single order by id and returns it through an OrderViewListener.
 * viewOrder starts ViewOrderIntentService with the order id. The receiver registered in onCreate
 * on the view action reads the broadcast reply and calls the listener with either the Order or a
 * DraviviaException, and onDestroy unregisters it. The listener must be set before viewOrder is
 * called.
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

import com.ce.sdk.core.services.order.ViewOrderIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.exceptions.DraviviaException;

public class ViewOrderService extends Service {
    private LocalBinder<ViewOrderService> binder = null;
    /**
     * Single listener for every reply; a later setOrderViewListener call replaces it for results
     * still pending.
     */
    private OrderViewListener orderViewListener = null;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<>(this);
        // Listens for "com.dravivia.sdk.services.order.view", the action the view worker must
        // broadcast.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(broadcastReceiver, new IntentFilter("com.dravivia.sdk.services.order.view"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Method to fetch order with given order id
     *
     * @param orderId : dravivia order id
     * @throws DraviviaException
     */
    public void viewOrder(String orderId) throws DraviviaException {
        if (orderViewListener != null) {
            Intent intent = new Intent(getApplicationContext(), ViewOrderIntentService.class);
            intent.putExtra("order_id", orderId);
            // The Order is not returned here; it arrives later in the receiver as the parcelable
            // response extra.
            startService(intent);
        } else {
            throw new DraviviaException(1002, "OrderViewListener not available", "OrderViewListener is not set");
        }
    }

    /**
     * Public setter method
     * @param orderViewListener
     */
    public void setOrderViewListener(OrderViewListener orderViewListener) {
        this.orderViewListener = orderViewListener;
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            Log.d("CreateOrderService", "Create order response broadcast received. " + extras.toString());
            if (extras != null) {
                // A present response key takes priority over the error flag, and the value is
                // passed to the listener as read, without a null check.
                if (extras.containsKey("response")) {
                    Order order = extras.getParcelable("response");
                    orderViewListener.onOrderViewSuccess(order);
                } else if (extras.containsKey("is_error") && extras.getBoolean("is_error")) {
                    if (extras.containsKey("dravivia_code")) {
                        orderViewListener.onOrderViewError(new DraviviaException(1004, extras.getString("dravivia_code"), extras.getString("dravivia_message")));
                    } else {
                        orderViewListener.onOrderViewError(new DraviviaException(1003, extras.getString("exception_code"), extras.getString("exception")));
                    }
                }
            } else {
                orderViewListener.onOrderViewError(new DraviviaException(1003, extras.getString("exception_code"), extras.getString("exception")));
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
    }
}
