/*
 * Bound service that runs two background checks for a store and reports both through one listener:
 * order availability, and whether a location lies inside the delivery radius. Each request method
 * verifies the listener, then starts its own intent service with the inputs as extras. Replies
 * arrive as local broadcasts on two actions that share one receiver. On success the action picks
 * which callback runs, while errors from either check go to orderAvailabilityCheckError.
 */
package com.ce.sdk.services.order;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.order.OrderAvailabilityIntentService;
import com.ce.sdk.core.services.order.WithinDeliveryRadiusIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.Address;
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public class OrderAvailabilityCheckService extends Service {

    private LocalBinder<OrderAvailabilityCheckService> binder = null;
    private OrderAvailabilityCheckListener orderAvailabilityCheckListener = null;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            Log.d("OrderAvailabilityCheckService", "Order Availability Check response broadcast received. " + b.toString());

            if (b.containsKey("response")) {
                // The same "response" key holds a parcelable for the availability action and a
                // boolean for the radius action, so the action must be checked before the value is
                // read.
                if (intent.getAction().equals("com.dravivia.sdk.services.order.availability")) {
                    OrderAvailabilityResponse response = b.getParcelable("response");
                    orderAvailabilityCheckListener.orderAvailabilityCheckSuccess(response);
                } else if (intent.getAction().equals("com.dravivia.sdk.services.order.location.within.radius")) {
                    // Bundle.getBoolean returns false when the value is missing or not a boolean,
                    // so such a reply reads as outside the radius.
                    boolean withinRadius = b.getBoolean("response");
                    orderAvailabilityCheckListener.checkWithinDeliveryRadiusSuccess(withinRadius);
                }
            } else if (b.containsKey("is_error") && b.getBoolean("is_error")) {
                // Error bundles get no action-specific handling, so the callback alone does not
                // show which check failed.
                if (b.containsKey("dravivia_code")) {
                    //Dravivia error
                    orderAvailabilityCheckListener.orderAvailabilityCheckError(new DraviviaException(1004, b.getString("dravivia_code"), b.getString("dravivia_message")));
                } else {
                    //SDK error
                    orderAvailabilityCheckListener.orderAvailabilityCheckError(new DraviviaException(1003, b.getString("exception_code"), b.getString("exception")));
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        this.binder = new LocalBinder<>(this);
        // Two separate registrations of the same receiver, one for each reply action.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver, new IntentFilter("com.dravivia.sdk.services.order.availability"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver, new IntentFilter("com.dravivia.sdk.services.order.location.within.radius"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    /**
     * Each argument goes in as its own extra with no validation here; only the listener is
     * checked.
     */
    public void checkOrderAvailability(String storeId, String language, Address address, String presetOrderConfigId, String orderId, String selectedDate) throws DraviviaException {

        if (orderAvailabilityCheckListener == null) {
            throw new DraviviaException(1002, "OrderAvailabilityCheckListener not available", "OrderAvailabilityCheckListener is not set");
        }

        Intent intent = new Intent(getApplicationContext(), OrderAvailabilityIntentService.class);
        intent.putExtra("store_id", storeId);
        intent.putExtra("presetorderconfigid", presetOrderConfigId);
        intent.putExtra("orderid", orderId);
        intent.putExtra("language", language);
        intent.putExtra("address", address);
        intent.putExtra("selected_date", selectedDate);
        startService(intent);
    }

    /**
     * The Location is sent as a parcelable extra, and the boolean answer arrives on the
     * within-radius action.
     */
    public void checkOrderWithinDeliveryRadius(String storeId, Location location) throws DraviviaException {

        if (orderAvailabilityCheckListener == null) {
            throw new DraviviaException(1002, "OrderAvailabilityCheckListener not available", "OrderAvailabilityCheckListener is not set");
        }

        Intent intent = new Intent(getApplicationContext(), WithinDeliveryRadiusIntentService.class);
        intent.putExtra("store_id", storeId);
        intent.putExtra("location", location);
        startService(intent);
    }

    /**
     * One listener serves both checks, so replacing it redirects replies for requests already in
     * flight.
     */
    public void setOrderAvailabilityCheckListener(OrderAvailabilityCheckListener listener) {
        this.orderAvailabilityCheckListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A single unregister call removes the receiver under both filters registered in onCreate.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);

    }
}
