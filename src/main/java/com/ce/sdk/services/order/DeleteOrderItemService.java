/*
 * Deletes one item from an order by starting DeleteOrderItemIntentService with the order id and
 * item id, then relays the local broadcast reply to a DeleteOrderItemListener. The receiver is
 * registered in onCreate and unregistered in onDestroy. deleteOrderItem throws code 1002 before
 * any worker starts if the listener has not been set.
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

import com.ce.sdk.core.services.order.DeleteOrderItemIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.order.DeleteOrderItemResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public class DeleteOrderItemService extends Service {

    private DeleteOrderItemListener deleteOrderItemListener = null;
    private LocalBinder<DeleteOrderItemService> binder = null;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<>(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("com.dravivia.sdk.services.order.delete_item"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            Log.d("CreateOrderService", "Delete order item response broadcast received. " + bundle.toString());
            if(bundle != null){
                // A response parcel means success. Otherwise only is_error set to true gives an
                // error: 1004 with the server's code and message when dravivia_code is present,
                // and 1003 otherwise.
                if (bundle.containsKey("response")) {
                    DeleteOrderItemResponse deleteOrderItemResponse = bundle.getParcelable("response");
                    deleteOrderItemListener.onOrderItemDeletionSuccess(deleteOrderItemResponse);
                } else if (bundle.containsKey("is_error") && bundle.getBoolean("is_error")) {
                    if (bundle.containsKey("dravivia_code")) {
                        deleteOrderItemListener.onOrderIntemDelettionError(new DraviviaException(1004, bundle.getString("dravivia_code"), bundle.getString("dravivia_message")));
                    } else {
                        deleteOrderItemListener.onOrderIntemDelettionError(new DraviviaException(1003, bundle.getString("exception_code"), bundle.getString("exception")));
                    }
                }
            }else {
                deleteOrderItemListener.onOrderIntemDelettionError(new DraviviaException(1003, bundle.getString("exception_code"), bundle.getString("exception")));
            }

        }
    };


    public void deleteOrderItem(String orderId, String itemId) throws DraviviaException {
        // The listener check comes first, so the work is never queued for a result that nobody
        // would receive.
        if(deleteOrderItemListener == null)
            throw new DraviviaException(1002,"DeleteOrderItemListener not available", "DeleteOrderItemListener is not set");
        Intent intent = new Intent(getApplicationContext(),DeleteOrderItemIntentService.class);
        // Both ids are sent as string extras under the keys order_id and item_id.
        intent.putExtra("order_id",orderId);
        intent.putExtra("item_id",itemId);
        startService(intent);
    }


    public void setDeleteOrderItemListener(DeleteOrderItemListener deleteOrderItemListener) {
        this.deleteOrderItemListener = deleteOrderItemListener;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver that onCreate registered, so no deletion callbacks arrive after the
        // service is destroyed.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);

    }


}
