/*
 * Bound service that fetches a page of order history flagged for home use and passes it to a
 * listener. getOrderForHomeHistory enqueues the work on OrderHistoryIntentService through
 * JobIntentService rather than startService, and it sets the FOR_HOME_DATA_KEY flag to true on the
 * intent. The reply returns as a local broadcast on the history-for-home action. The receiver
 * registered in onCreate turns it into a success or error callback on the listener set through
 * setOrderHistoryForHomeListener.
 */
package com.ce.sdk.services.order;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.order.OrderHistoryIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.Paging;
import com.dravivia.sdk.data.jackson.order.OrderHistoryResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public class OrderHistoryForHomeService extends Service {

    private LocalBinder<OrderHistoryForHomeService> binder = null;
    private OrderHistoryForHomeListener orderHistoryForHomeListener = null;

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();

            if (b != null) {
                if (b.containsKey("response")) {
                    OrderHistoryResponse response = b.getParcelable("response");
                    // Success delivery is skipped when no listener is set, so a reply that arrives
                    // after the listener is cleared is dropped.
                    if (orderHistoryForHomeListener != null) {
                        orderHistoryForHomeListener.onGetOrderHistorySuccess(response);
                    }
                } else if (b.containsKey("is_error") && b.getBoolean("is_error")) {

                    // Code 1004 is built from the dravivia code and message, and code 1003 from
                    // the exception code and text.
                    if (b.containsKey("dravivia_code")) {
                        //Dravivia error
                        orderHistoryForHomeListener.onGetOrderHistoryError(new DraviviaException(1004, b.getString("dravivia_code"), b.getString("dravivia_message")));
                    } else {
                        //SDK error
                        orderHistoryForHomeListener.onGetOrderHistoryError(new DraviviaException(1003, b.getString("exception_code"), b.getString("exception")));
                    }
                }
            } else {
                // This branch runs only when the bundle is null, so there is nothing to read from
                // the bundle.
                orderHistoryForHomeListener.onGetOrderHistoryError(new DraviviaException(1003, "No response data", "Order history broadcast had no extras"));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        this.binder = new LocalBinder<>(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("com.dravivia.sdk.services.order.history.for.home"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    public void getOrderForHomeHistory(Paging paging, boolean imHere) throws DraviviaException {

        //if Listener is not set then throw exception
        if (orderHistoryForHomeListener == null) {
            // Thrown before any intent is built, so nothing is enqueued without a listener.
            throw new DraviviaException(1002, "OrderHistoryListener not available", "OrderHistoryListener is not set");
        }

        Intent intent = new Intent(this.getApplicationContext(), OrderHistoryIntentService.class);
        // A null paging is left out, so the intent service sees no "paging" extra at all rather
        // than a null one.
        if (paging != null) {
            intent.putExtra("paging", paging);
        }

        intent.putExtra("im_here", imHere);
        intent.putExtra(OrderHistoryIntentService.FOR_HOME_DATA_KEY, true);

        // JobIntentService expects one job id per service class, so every enqueue for
        // OrderHistoryIntentService should reuse this id.
        JobIntentService.enqueueWork(this, OrderHistoryIntentService.class, 2000, intent);
    }

    /**
     * Replacing the listener sends any reply still pending to the new one.
     */
    public void setOrderHistoryForHomeListener(OrderHistoryForHomeListener orderHistoryForHomeListener) {
        this.orderHistoryForHomeListener = orderHistoryForHomeListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);

    }
}
