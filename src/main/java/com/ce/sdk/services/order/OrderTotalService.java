/*
 * Bound service that requests an order total and relays the result to an OrderTotalListener. A
 * client binds, sets the listener, then calls getOrderTotal, which starts
 * CalculateOrderTotalIntentService with the order id. The answer returns as a local broadcast, and
 * the receiver registered in onCreate maps it to a success or error callback. onDestroy removes
 * that receiver.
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

import com.ce.sdk.core.services.order.CalculateOrderTotalIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.order.OrderTotal;
import com.dravivia.sdk.exceptions.DraviviaException;

public class OrderTotalService extends Service {
    /**
     * Only target for broadcast results; set it before getOrderTotal, which refuses to start work
     * without it.
     */
    private OrderTotalListener orderTotalListener = null;
    private LocalBinder<OrderTotalService> binder = null;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<>(this);
        // Listens for "com.dravivia.sdk.services.order.total", the action the total worker must
        // broadcast.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(broadcastReceiver, new IntentFilter("com.dravivia.sdk.services.order.total"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Method to get order total
     * @param orderId
     * @throws DraviviaException
     */
    public void getOrderTotal(String orderId) throws DraviviaException {
        if (orderTotalListener != null) {
            Intent intent = new Intent(getApplicationContext(), CalculateOrderTotalIntentService.class);
            intent.putExtra("order_id", orderId);
            // Starts the worker with startService; the result is not returned here but arrives
            // later through the broadcast receiver.
            startService(intent);
        } else {
            throw new DraviviaException(1002, "OrderTotalListener not available", "OrderTotalListener is not set");
        }
    }

    /**
     * Setter method
     * @param orderTotalListener
     */
    public void setOrderTotalListener(OrderTotalListener orderTotalListener) {
        this.orderTotalListener = orderTotalListener;
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            Log.d("CreateOrderService", "Order total response broadcast received. " + extras);
            if (extras != null) {
                // A response key wins over any error flag. If the bundle has neither a response
                // nor is_error set to true, no callback runs, so the listener hears nothing for
                // that broadcast.
                if (extras.containsKey("response")) {
                    OrderTotal orderTotal = extras.getParcelable("response");
                    orderTotalListener.onOrderTotalSuccess(orderTotal);
                } else if (extras.containsKey("is_error") && extras.getBoolean("is_error")) {
                    if (extras.containsKey("dravivia_code")) {
                        orderTotalListener.onOrderTotalError(new DraviviaException(1004, extras.getString("dravivia_code"), extras.getString("dravivia_message")));
                    } else {
                        // Example: extras holding is_error true, exception_code and exception but
                        // no dravivia_code produce code 1003 carrying those two strings.
                        orderTotalListener.onOrderTotalError(new DraviviaException(1003, extras.getString("exception_code"), extras.getString("exception")));
                    }
                }
            } else {
                orderTotalListener.onOrderTotalError(new DraviviaException(1003, intent.getStringExtra("exception_code"), intent.getStringExtra("exception")));
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getInstance returns one shared manager per process, so registering with the service
        // context and unregistering with the application context reach the same manager and the
        // same receiver.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
    }
}
