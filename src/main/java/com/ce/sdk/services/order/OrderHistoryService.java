/*
 * Queues order-history fetches for a background worker and passes the worker's broadcast results
 * to one registered listener. A client binds through onBind, sets an OrderHistoryListener, then
 * calls getOrderHistory. The request is handed to OrderHistoryIntentService through
 * JobIntentService, and replies come back on a local broadcast receiver registered in onCreate.
 * That receiver turns a "response" extra into a success callback, and turns an "is_error" extra or
 * a missing bundle into an error callback. The listener field is the state that links the request
 * path to the reply path.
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

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.order.OrderHistoryIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.Paging;
import com.dravivia.sdk.data.jackson.order.OrderHistoryResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public class OrderHistoryService extends Service {

    /**
     * Created in onCreate around this service instance and returned from every onBind, so every
     * bound client reaches the same object.
     */
    private LocalBinder<OrderHistoryService> binder = null;
    /**
     * One listener serves both paths; setting a new one replaces the old, and a reply that is
     * still pending goes to whichever listener is set when it arrives.
     */
    private OrderHistoryListener orderHistoryListener = null;

    /**
     * Lifecycle Methods
     */

    @Override
    public void onCreate() {
        super.onCreate();
        // The binder must exist before any client binds; the receiver registered next hears only
        // in-process local broadcasts, so results reach this instance only between onCreate and
        // onDestroy.
        binder = new LocalBinder<>(this);

        // Broadcaster
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter("com.dravivia.sdk.services.order.history"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    /**
     * Order History Service Methods
     */
    public void getOrderHistory(Paging paging, boolean imHere) throws DraviviaException {
        // Without a listener no work is queued; the call throws code 1002 at once.
        if (orderHistoryListener == null) {
            throw new DraviviaException(1002, "OrderHistoryListener not available",
                    "OrderHistoryListener is not set");
        } else {
            Intent intent = new Intent(getApplicationContext(), OrderHistoryIntentService.class);
            // Paging is optional; when it is null the extra is left out entirely rather than
            // stored as null.
            if(paging != null) {
                intent.putExtra("paging", paging);
            }
            intent.putExtra("im_here", imHere);
            // enqueueWork runs the intent on OrderHistoryIntentService in the background;
            // JobIntentService expects the same job ID, 2000 here, every time work is enqueued for
            // that class.
            JobIntentService.enqueueWork(this, OrderHistoryIntentService.class, 2000, intent);
        }
    }

    /**
     * Listener Methods
     */
    public void setOrderHistoryListener(OrderHistoryListener orderHistoryListener) {
        this.orderHistoryListener = orderHistoryListener;
    }


    /**
     * Life Cycle methods
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // getInstance returns one process-wide manager whichever context is passed, so this
        // removes the same registration made in onCreate and stops broadcasts reaching a destroyed
        // service.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
    }


    /**
     * Broadcast Receivers
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            Log.d("OrderHistoryService", "Order history response broadcast received." + bundle);
            if (bundle != null) {
                // A "response" extra is checked first, so it wins over any error flag in the same
                // bundle; if no listener is set, the success result is dropped.
                if (bundle.containsKey("response")) {
                    OrderHistoryResponse orderHistoryResponse = bundle.getParcelable("response");
                    if (orderHistoryListener != null) {
                        orderHistoryListener.onGetOrderHistorySuccess(orderHistoryResponse);
                    }
                } else if (bundle.containsKey("is_error")) {
                    // An "is_error" value of false, or a bundle holding neither key, ends with no
                    // callback at all.
                    if (bundle.getBoolean("is_error")) {
                        // Code 1004 marks errors that carry "dravivia_code"; all other errors
                        // use 1003 with the raw exception fields.
                        if (bundle.containsKey("dravivia_code")) {
                            orderHistoryListener.onGetOrderHistoryError(
                                    new DraviviaException(
                                            1004,
                                            bundle.getString("dravivia_code"),
                                            bundle.getString("dravivia_message")
                                    )
                            );
                        } else {
                            orderHistoryListener.onGetOrderHistoryError(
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
                // A broadcast with no extras is reported as a 1003 "Empty Response" error.
                orderHistoryListener.onGetOrderHistoryError(
                        new DraviviaException(
                                1003,
                                "Empty Response",
                                "Order history response is empty."
                        )
                );
            }
        }
    };

}
