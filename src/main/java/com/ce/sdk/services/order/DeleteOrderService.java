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

import com.ce.sdk.core.services.order.DeleteOrderIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Bound service that starts DeleteOrderIntentService and relays its local broadcast result to a
 * single DeleteOrderListener. The listener must be set before deleteOrder is called.
 */
public class DeleteOrderService extends Service {

    private DeleteOrderListener deleteOrderListener = null;
    private LocalBinder<DeleteOrderService> binder = null;

    /**
     * The receiver calls the listener without a null check, so clearing the listener while a
     * request is in flight makes the reply throw.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            Log.d("CreateOrderService", "Delete order response broadcast received. " + bundle.toString());

            // A bundle with neither "response" nor a true "is_error" is ignored and the listener
            // is never called.
            if (bundle != null) {
                if (bundle.containsKey("response")) {
                    deleteOrderListener.onOrderDeletionSuccess();

                } else if (bundle.containsKey("is_error") && bundle.getBoolean("is_error")) {
                    // An "dravivia_code" key selects code 1004; any other error falls back to
                    // code 1003 built from the "exception_code" and "exception" extras.
                    if (bundle.containsKey("dravivia_code")) {
                        deleteOrderListener.onOrderDeletionError(new DraviviaException(1004, bundle.getString("dravivia_code"), bundle.getString("dravivia_message")));

                    } else {
                        deleteOrderListener.onOrderDeletionError(new DraviviaException(1003, bundle.getString("exception_code"), bundle.getString("exception")));
                    }
                }
            } else {
                deleteOrderListener.onOrderDeletionError(new DraviviaException(1003, bundle.getString("exception_code"), bundle.getString("exception")));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<>(this);
        // Registration happens here and unregistration happens in onDestroy, so replies arrive
        // only while the service is alive.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("com.dravivia.sdk.services.order.delete"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Delete an order
     *
     * @param orderID - Unique ID associated with the order to be deleted
     *
     * @return void
     *
     * @throws DraviviaException                Error thrown informing the user of the error
     */
    public void deleteOrder(String orderID) throws DraviviaException {
        //if Listener is not set then throw exception
        if (deleteOrderListener == null) {
            throw new DraviviaException(1002, "DeleteOrderListener not available", "DeleteOrderListener is not set");
        }

        // The request goes out by startService, and the result comes back only through the
        // "com.dravivia.sdk.services.order.delete" broadcast.
        Intent intent = new Intent(getApplicationContext(), DeleteOrderIntentService.class);
        intent.putExtra("order_id", orderID);
        startService(intent);
    }

    public void setDeleteOrderListener(DeleteOrderListener deleteOrderListener) {
        this.deleteOrderListener = deleteOrderListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);

    }
}
