/*
 * Creates an order by passing it to CreateOrderIntentService and forwarding the local broadcast
 * reply to an OrderCreationListener. The receiver is registered in onCreate and unregistered in
 * onDestroy. createOrder throws code 1002 and starts no work until setOrderCreationListener has
 * been called.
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

import com.ce.sdk.core.services.order.CreateOrderIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.order.CreateOrderResponse;
import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.exceptions.DraviviaException;

public class CreateOrderService extends Service {

    private OrderCreationListener orderCreationListener = null;
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            Log.d("CreateOrderService", "Create order response broadcast received. " + bundle.toString());
            if(bundle != null){
                // A response key holding a CreateOrderResponse parcel means success. Otherwise an
                // error is reported only when is_error is true: 1004 when dravivia_code is
                // present, and 1003 with exception_code and exception when it is not.
                if (bundle.containsKey("response")) {
                    CreateOrderResponse createOrderResponse = bundle.getParcelable("response");
                    orderCreationListener.onOrderCreationSuccess(createOrderResponse);
                } else if (bundle.containsKey("is_error") && bundle.getBoolean("is_error")) {
                    if (bundle.containsKey("dravivia_code")) {
                        orderCreationListener.onOrderCreationError(new DraviviaException(1004, bundle.getString("dravivia_code"), bundle.getString("dravivia_message")));
                    } else {
                        orderCreationListener.onOrderCreationError(new DraviviaException(1003, bundle.getString("exception_code"), bundle.getString("exception")));
                    }
                }

            }else {
                orderCreationListener.onOrderCreationError(new DraviviaException(1003, bundle.getString("exception_code"), bundle.getString("exception")));
            }
        }
    };
    /**
     * Created in onCreate and returned from onBind to every client that binds.
     */
    private LocalBinder<CreateOrderService> binder = null;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<>(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("com.dravivia.sdk.services.order.create"));
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void createOrder(Order order) throws DraviviaException {
        if (orderCreationListener == null)
            throw new DraviviaException(1002, "OrderCreationListener not available", "orderCreationListener is not set");

        Intent intent = new Intent(getApplicationContext(),CreateOrderIntentService.class);
        // The Order travels as an intent extra, so it must be a type that putExtra accepts, such
        // as Parcelable or Serializable.
        intent.putExtra("order",order);
        startService(intent);
    }

    public void setOrderCreationListener(OrderCreationListener orderCreationListener) {
        this.orderCreationListener = orderCreationListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getInstance returns one process-wide manager whatever context is passed in, so
        // unregistering here with the application context removes the registration that onCreate
        // made with this.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
    }
}
