/*
 * Bound service that fetches order transactions, optionally paged, and hands the result to an
 * OrderTransactionListener. getOrderTransactions starts OrderTransactionIntentService, and the
 * receiver registered in onCreate reads the broadcast reply and calls the listener. onDestroy
 * unregisters that receiver. The listener must be set before a request.
 */
package com.ce.sdk.services.order;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.order.OrderTransactionIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.Paging;
import com.dravivia.sdk.data.jackson.order.OrderTransactionResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 *
 * Service Class for handling Order Transactions call
 *
 */
public class OrderTransactionsService extends Service {
    private LocalBinder<OrderTransactionsService> binder = null;
    /**
     * Set through setOrderTransactionListener; getOrderTransactions checks it before starting any
     * work.
     */
    private OrderTransactionListener listener = null;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<>(this);
        // Listens for "com.dravivia.sdk.services.order.transaction", the action the transaction
        // worker must broadcast.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(broadcastReceiver, new IntentFilter("com.dravivia.sdk.services.order.transaction"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void getOrderTransactions(Paging paging) throws DraviviaException {
        if (listener != null) {
            Intent i = new Intent(getApplicationContext(), OrderTransactionIntentService.class);
            // A null paging is left out entirely, so the started intent carries no paging extra
            // rather than a null one.
            if (paging != null) {
                i.putExtra("paging", paging);
            }
            startService(i);
        } else {
            throw new DraviviaException(1002, "Order Transaction Listener not available", "OrderTransactionListener is not set");
        }
    }

    public void setOrderTransactionListener(OrderTransactionListener listener) {
        this.listener = listener;
    }

    /**
     * Final and created with the instance, so onCreate and onDestroy always handle the same
     * receiver object.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras.containsKey("response")) {
                OrderTransactionResponse orderTransactionResponse = extras.getParcelable("response");
                // The success path skips the call when no listener is set, so a result arriving
                // after the listener was cleared is dropped.
                if (listener != null) {
                    listener.onOrderTransactionSuccess(orderTransactionResponse);
                }
            } else if (extras.containsKey("is_error") && extras.getBoolean("is_error")) {
                if (extras.containsKey("dravivia_code")) {
                    listener.onOrderTransactionError(new DraviviaException(1004, extras.getString("dravivia_code"), extras.getString("dravivia_message")));
                } else {
                    listener.onOrderTransactionError(new DraviviaException(1003, extras.getString("exception_code"), extras.getString("exception")));
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
    }
}
