/*
 * Copies an existing order by starting CopyOrderIntentService with its id and passing the
 * resulting local broadcast to a CopyOrderListener. The receiver is registered with
 * LocalBroadcastManager in onCreate. Clients bind through the LocalBinder created there, set the
 * listener, and then call copyOrder.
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

import com.ce.sdk.core.services.order.CopyOrderIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.exceptions.DraviviaException;

public class CopyOrderService extends Service {
    private static final String TAG = "CopyOrderService";
    private LocalBinder<? extends Service> binder;
    /**
     * The receiver calls this on every broadcast it handles, and copyOrder does not check it, so
     * set it before calling copyOrder.
     */
    private CopyOrderListener copyOrderListener = null;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<>(this);
        // The receiver is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("com.dravivia.sdk.services.order.copy"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Log.d(TAG, "copy order response broadcast received. " + bundle.toString());
                // The success value is read through the intent, which exposes the same extras as
                // bundle. A broadcast with neither response nor is_error set to true is ignored.
                if (bundle.containsKey("response")) {

                    Order order = intent.getParcelableExtra("response");

                    copyOrderListener.onCopyOrderRequestServiceSuccess(order);
                } else if (bundle.containsKey("is_error") && bundle.getBoolean("is_error")) {
                    if (bundle.containsKey("dravivia_code")) {
                        copyOrderListener.onCopyOrderRequestServiceError(new DraviviaException(bundle.getInt("dravivia_code"), bundle.getString("dravivia_message"), bundle.getString("dravivia_message")));
                    }else {
                        copyOrderListener.onCopyOrderRequestServiceError(new DraviviaException(1003, bundle.getString("exception_code"), bundle.getString("exception")));
                    }
                }
            } else {
                // A broadcast with no extras at all is reported as error 1003.
                copyOrderListener.onCopyOrderRequestServiceError(new DraviviaException(1003, "Empty Response", "Error survey response is empty."));
            }
        }
    };

    public void setCopyOrderListener(CopyOrderListener copyOrderListener) {
        this.copyOrderListener = copyOrderListener;
    }

    /**
     * Returns as soon as the worker is queued. The result arrives later through the receiver, not
     * as a return value.
     */
    public void copyOrder(String orderId) {
        Intent intent = new Intent(getApplicationContext(), CopyOrderIntentService.class);
        intent.putExtra("order_id", orderId);
        startService(intent);
    }

}
