/*
 * Bound service that updates the items of one order and passes the result to an
 * UpdateOrderItemsListener. A client binds, sets the listener, then calls updateOrderItems, which
 * starts UpdateOrderIntentService with the order id and the items request. The worker's reply
 * arrives as a local broadcast on the update action. The receiver registered in onCreate turns it
 * into either onOrderItemsUpdateSuccess or onOrderUpdateError, and onDestroy unregisters it.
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

import com.ce.sdk.core.services.order.UpdateOrderIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.order.OrderUpdateItemResponse;
import com.dravivia.sdk.data.jackson.order.UpdateOrderItemsRequest;
import com.dravivia.sdk.exceptions.DraviviaException;

public class UpdateOrderItemsService extends Service {
    private LocalBinder<UpdateOrderItemsService> binder = null;
    /**
     * Null until setUpdateOrderItemsListener runs; updateOrderItems refuses to start work while it
     * is null.
     */
    private UpdateOrderItemsListener updateOrderItemsListener = null;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<>(this);
        // Listens for "com.dravivia.sdk.services.order.update", the action the item-update
        // worker must broadcast.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(broadcastReceiver, new IntentFilter("com.dravivia.sdk.services.order.update"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Method to update order items
     * @param orderId           : dravivia order id
     * @param orderItemsRequest : request to update order items
     * @throws DraviviaException
     */
    public void updateOrderItems(String orderId, UpdateOrderItemsRequest orderItemsRequest) throws DraviviaException {
        if (updateOrderItemsListener != null) {
            Intent intent = new Intent(getApplicationContext(), UpdateOrderIntentService.class);
            // Both values travel as intent extras under order_id and order_items; neither is
            // checked before it is sent.
            intent.putExtra("order_id", orderId);
            intent.putExtra("order_items", orderItemsRequest);
            // startService returns at once; the outcome is delivered only through the broadcast
            // receiver.
            startService(intent);
        } else {
            throw new DraviviaException(1002, "UpdateOrderItemsListener not available", "UpdateOrderItemsListener is not set");
        }
    }

    /**
     * Public setter method
     * @param updateOrderItemsListener
     */
    public void setUpdateOrderItemsListener(UpdateOrderItemsListener updateOrderItemsListener) {
        this.updateOrderItemsListener = updateOrderItemsListener;
    }

    /**
     * Created with the instance, so the same object is registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            Log.d("CreateOrderService", "Update order items response broadcast received. " + extras.toString());
            if (extras != null) {
                // The response key is checked first, so a bundle carrying both a response and a
                // true is_error is treated as success.
                if (extras.containsKey("response")) {
                    OrderUpdateItemResponse itemResponse = extras.getParcelable("response");
                    updateOrderItemsListener.onOrderItemsUpdateSuccess(itemResponse);
                } else if (extras.containsKey("is_error") && extras.getBoolean("is_error")) {
                    if (extras.containsKey("dravivia_code")) {
                        updateOrderItemsListener.onOrderUpdateError(
                                new DraviviaException(1004,
                                        extras.getString("dravivia_code"),
                                        extras.getString("dravivia_message")));
                    } else {
                        updateOrderItemsListener.onOrderUpdateError(
                                new DraviviaException(1003,
                                        extras.getString("exception_code"),
                                        extras.getString("exception")));
                    }
                }
            } else {
                updateOrderItemsListener.onOrderUpdateError(new DraviviaException(1003, extras.getString("exception_code"), extras.getString("exception")));
            }
        }
    };
}
