/*
 * Bound service that lets a client ask for order offers and hear the answer through a listener. A
 * client binds, gets this instance through the binder returned by onBind, sets an
 * OrderOffersListener, then calls getOrderOffers, which queues the request as work for
 * OrderOffersIntentService. The result comes back as a local broadcast on the order-offers action.
 * The receiver registered in onCreate turns its extras into either a success call with the
 * response or an error call with a DraviviaException. The listener must be set before a request,
 * since results have no other way out.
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

import com.ce.sdk.core.services.order.OrderOffersIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.order.OrderOfferRequest;
import com.dravivia.sdk.data.jackson.order.OrderOffersResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Service Class for getting Order Offers
 */
public class OrderOffersService extends Service {
    private static final String TAG = "OrderOffersService";

    /**
     * Created in onCreate around this instance and handed to every client from onBind.
     */
    private LocalBinder<OrderOffersService> binder = null;
    /**
     * Single callback target for all results; each setOrderOffersListener call replaces it, so
     * only the last listener set hears later broadcasts.
     */
    private OrderOffersListener orderOffersListener = null;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<>(this);
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this process reach
        // it; onDestroy unregisters the same receiver object.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                orderOffersServiceBroadcastReceiver,
                new IntentFilter("com.dravivia.sdk.core.order.broadcast_order_offers")
        );
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(orderOffersServiceBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Assigned when the service object is constructed, so it already exists when onCreate
     * registers it.
     */
    private BroadcastReceiver orderOffersServiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Order Offers onReceive");
            Bundle extras = intent.getExtras();
            // Success needs the action to match, extras to exist, the order_offer_response key to
            // be present and its value to be non-null; every other combination ends in an error
            // call.
            if (intent.getAction().equals("com.dravivia.sdk.core.order.broadcast_order_offers") && extras != null) {
                if (extras.containsKey("order_offer_response")) {
                    OrderOffersResponse orderOffersResponse = (OrderOffersResponse) extras.get("order_offer_response");
                    if (orderOffersResponse != null) {
                        orderOffersListener.onGetOrderOffersSuccess(orderOffersResponse);
                    } else {
                        // An error with an "dravivia_code" becomes code 1004 carrying the server
                        // code and message; any other failure becomes the generic 1003.
                        if (extras.containsKey("is_error") && extras.getBoolean("is_error")) {
                            if (extras.containsKey("dravivia_code")) {
                                orderOffersListener.onGetOrderOffersError(new DraviviaException(1004, extras.getString("dravivia_code"), extras.getString("dravivia_message")));

                            } else {
                                orderOffersListener.onGetOrderOffersError(new DraviviaException(1003, "No OrderOffersResponse", "OrderOffersResponse is not available"));

                            }
                        } else {
                            orderOffersListener.onGetOrderOffersError(new DraviviaException(1003, "No OrderOffersResponse", "OrderOffersResponse is not available"));
                        }
                    }
                } else {
                    // Example: a bundle with is_error true and a dravivia_code but no
                    // order_offer_response key reaches this branch and yields 1003, not 1004.
                    orderOffersListener.onGetOrderOffersError(new DraviviaException(1003, "No OrderOffersResponse", "OrderOffersResponse is not available"));
                }
            } else {
                orderOffersListener.onGetOrderOffersError(new DraviviaException(1003, "No OrderOffersResponse", "OrderOffersResponse is not available"));
            }
        }
    };

    /**
     * Method to get order offers
     * @param orderOfferRequest : request data to process
     * @throws DraviviaException : thrown if OrderOffersListener is not set
     */
    public void getOrderOffers(OrderOfferRequest orderOfferRequest) throws DraviviaException {
        if (orderOffersListener != null) {
            Intent intent = new Intent(getApplicationContext(), OrderOffersIntentService.class);
            intent.putExtra("get_order_offer_request_object", orderOfferRequest);

            // Job ID 3000 identifies this work to JobIntentService, which requires the same ID for
            // all work enqueued for OrderOffersIntentService.
            JobIntentService.enqueueWork(this, OrderOffersIntentService.class,
                    3000, intent);
        } else {
            // Thrown before anything is queued, so a missing listener never starts the worker.
            throw new DraviviaException(1002, "OrderOffersListener is null", "OrderOffersListener is no set");
        }
    }

    /**
     * Public setter method
     * @param orderOffersListener
     */
    public void setOrderOffersListener(OrderOffersListener orderOffersListener) {
        this.orderOffersListener = orderOffersListener;
    }
}
