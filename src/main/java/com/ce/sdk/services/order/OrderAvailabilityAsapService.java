/*
 * Bound service that asks whether an order can be fulfilled as soon as possible and reports the
 * answer through a listener. checkOrderAvailabilityAsap packs the order id, address and order type
 * into one request object, sends it with the store id to OrderAvailabilityAsapIntentService, and
 * returns at once. The reply comes back as a local broadcast on the ASAP availability action, and
 * the receiver turns it into a success or error callback on the listener. That listener must be
 * set first through setOrderAvailabilityAsapListener.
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

import com.ce.sdk.core.services.order.OrderAvailabilityAsapIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.Address;
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityAsapRequest;
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityAsapResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public class OrderAvailabilityAsapService extends Service {

    /**
     * Created in onCreate and handed out by onBind, giving bound clients direct access to this
     * instance.
     */
    private LocalBinder<OrderAvailabilityAsapService> binder = null;
    private OrderAvailabilityAsapListener listener = null;

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();

            // Success is decided by the presence of "response", checked before the error flag; a
            // bundle with neither key produces no callback.
            if (b.containsKey("response")) {
                OrderAvailabilityAsapResponse response = b.getParcelable("response");
                listener.orderAvailabilityAsapSuccess(response);

            } else if (b.containsKey("is_error") && b.getBoolean("is_error")) {

                // Code 1004 marks an error reported with an "dravivia_code"; code 1003 marks any
                // other failure.
                if (b.containsKey("dravivia_code")) {
                    //Dravivia error
                    listener.orderAvailabilityAsapError(new DraviviaException(1004, b.getString("dravivia_code"), b.getString("dravivia_message")));

                } else {
                    //SDK error
                    listener.orderAvailabilityAsapError(new DraviviaException(1003, b.getString("exception_code"), b.getString("exception")));
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        this.binder = new LocalBinder<>(this);
        // Registered through the application context, and onDestroy unregisters through the same
        // context, so both calls reach one LocalBroadcastManager.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver, new IntentFilter("com.dravivia.sdk.services.order.availability.asap"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);

    }
    /**
     * Check the ASAP availability of an order
     *
     * @param storeId   - The current store id
     * @param address   - Address indicating the current address of the user
     * @param orderId   - Order id
     * @param orderType - The type of order
     *
     * @return void
     *
     * @throws DraviviaException     Error thrown informing the user of the error
     */
    public void checkOrderAvailabilityAsap(String storeId, Address address, String orderId, String orderType) throws DraviviaException {
        //if Listener is not set then throw exception
        if (listener == null) {
            // Thrown before anything is built or started, so a call without a listener has no side
            // effects.
            throw new DraviviaException(1002, "OrderAvailabilityAsapListener not available", "OrderAvailabilityAsapListener is not set");
        }

        // storeId is not set on the request object; it travels separately as the "location_id"
        // extra below.
        OrderAvailabilityAsapRequest orderAvailabilityASAPCheckRequest = new OrderAvailabilityAsapRequest();
        orderAvailabilityASAPCheckRequest.setOrderId(orderId);
        orderAvailabilityASAPCheckRequest.setAddress(address);
        orderAvailabilityASAPCheckRequest.setOrderType(orderType);

        Intent intent = new Intent(getApplicationContext(), OrderAvailabilityAsapIntentService.class);
        intent.putExtra("request", orderAvailabilityASAPCheckRequest);
        intent.putExtra("location_id", storeId);
        startService(intent);
    }

    /**
     * Must be called before checkOrderAvailabilityAsap; the receiver reads this field when each
     * broadcast arrives.
     */
    public void setOrderAvailabilityAsapListener(OrderAvailabilityAsapListener listener) {
        this.listener = listener;
    }
}
