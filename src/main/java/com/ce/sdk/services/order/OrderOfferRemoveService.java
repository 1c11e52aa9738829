/*
 * Asks a background intent service to remove offers from one order and relays the broadcast
 * outcome to one listener. removeOrderOffers requires a listener, then starts
 * OrderOffersRemoveIntentService with the order id and the request. The receiver registered in
 * onCreate calls the success callback only for a non-null "order_offer_remove_response" on the
 * remove action. Any other reply produces one error call: 1004 when is_error is true and
 * "dravivia_code" is present, and 1003 otherwise. Unlike applying offers, no scan-to-pay flag is
 * sent.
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

import com.ce.sdk.core.services.order.OrderOffersRemoveIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.order.OrderOfferRemoveRequest;
import com.dravivia.sdk.data.jackson.order.OrderOfferRemoveResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public class OrderOfferRemoveService extends Service {

    private static final String TAG = "OrderOfferRemoveService";
    private LocalBinder<OrderOfferRemoveService> binder = null;
    /**
     * Read by the receiver for every reply without a null check, so it must stay set while a
     * removal is outstanding.
     */
    private OrderOfferRemoveListener orderOfferRemoveListener = null;


    @Override
    public IBinder onBind(Intent intent) {
        // Android runs onCreate before onBind, so this returns the binder built there.
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        binder = new LocalBinder<>(this);

        // Register broadcaster
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(orderOffersRemoveServiceBroadcastReceiver,
                new IntentFilter("com.dravivia.sdk.core.order.broadcast_order_offers_remove"));
    }

    @Override
    public void onDestroy() {

        // Unregistered before superclass teardown, so no removal reply reaches the service once
        // destruction begins.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(orderOffersRemoveServiceBroadcastReceiver);
        super.onDestroy();
    }

    public void removeOrderOffers(OrderOfferRemoveRequest orderOfferRemoveRequest, String orderId) throws DraviviaException {

        // With no listener set, nothing is started and a 1002 exception is thrown.
        if (orderOfferRemoveListener == null) {
            throw new DraviviaException(1002, "OrderOffersRemoveListener is null",
                    "OrderOffersRemoveListener is no set");
        } else {
            Intent orderOffersRemoveIntentService = new Intent(getApplicationContext(), OrderOffersRemoveIntentService.class);
            orderOffersRemoveIntentService.putExtra("order_id", orderId);
            // Only the listener is validated; the order id and the request are forwarded
            // unchecked.
            orderOffersRemoveIntentService.putExtra("get_order_offer_remove_request_object", orderOfferRemoveRequest);
            startService(orderOffersRemoveIntentService);
        }
    }


    private BroadcastReceiver orderOffersRemoveServiceBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(TAG, "Order Offers remove BroadcastReceiver onReceive");
            Bundle bundle = intent.getExtras();

            // The success route needs a matching action, extras present, and the response key
            // present; any other reply falls to the else branch, which still reports an error.
            if(intent.getAction().equals("com.dravivia.sdk.core.order.broadcast_order_offers_remove") && bundle != null &&
                    bundle.containsKey("order_offer_remove_response")) {
                // The key may hold a null value, so the response is checked again before the
                // success call.
                OrderOfferRemoveResponse orderOfferRemoveResponse =
                        (OrderOfferRemoveResponse)bundle.get("order_offer_remove_response");


                if(orderOfferRemoveResponse != null) {
                    orderOfferRemoveListener.onOrderOfferRemoveSuccess(orderOfferRemoveResponse);
                } else {

                    // Code 1004 is used only when "dravivia_code" is present; every other
                    // failure gets a generic 1003 message.
                    if (bundle.containsKey("is_error") && bundle.getBoolean("is_error")) {
                        if (bundle.containsKey("dravivia_code")) {
                            orderOfferRemoveListener.onOrderOfferRemoveError(
                                    new DraviviaException(
                                            1004,
                                            bundle.getString("dravivia_code"),
                                            bundle.getString("dravivia_message")
                                    )
                            );
                        } else {
                            // A generic message is used here instead of any exception fields the
                            // bundle may carry.
                            orderOfferRemoveListener.onOrderOfferRemoveError(
                                    new DraviviaException(
                                            1003,
                                            "No OrderOfferRemoveResponse",
                                            "OrderOfferRemoveResponse is not available"
                                    )
                            );
                        }
                    } else {
                        orderOfferRemoveListener.onOrderOfferRemoveError(
                                new DraviviaException(
                                        1003,
                                        "No OrderOfferRemoveResponse",
                                        "OrderOfferRemoveResponse is not available"
                                )
                        );
                    }
                }
            } else {
                // Reached when the action differs, the extras are missing, or the response key is
                // absent. For example, is_error=true with dravivia_code gives 1004, while
                // is_error=false or a null bundle gives 1003 "No OrderOfferRemoveResponse".
                if (bundle != null && bundle.containsKey("is_error") && bundle.getBoolean("is_error")) {
                    if (bundle.containsKey("dravivia_code")) {
                        orderOfferRemoveListener.onOrderOfferRemoveError(
                                new DraviviaException(
                                        1004,
                                        bundle.getString("dravivia_code"),
                                        bundle.getString("dravivia_message")
                                )
                        );
                    } else {
                        orderOfferRemoveListener.onOrderOfferRemoveError(
                                new DraviviaException(
                                        1003,
                                        "No OrderOfferRemoveResponse",
                                        "OrderOfferRemoveResponse is not available"
                                )
                        );
                    }
                } else {
                    orderOfferRemoveListener.onOrderOfferRemoveError(
                            new DraviviaException(
                                    1003,
                                    "No OrderOfferRemoveResponse",
                                    "OrderOfferRemoveResponse is not available"
                            )
                    );
                }
            }
        }
    };

    /**
     * The receiver reads this field at delivery time, so a replacement also receives replies to
     * earlier requests.
     */
    public void setOrderOfferRemoveListener(OrderOfferRemoveListener orderOfferRemoveListener) {
        this.orderOfferRemoveListener = orderOfferRemoveListener;
    }
}
