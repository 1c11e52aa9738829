/*
 * Sends an apply-offers request for one order to a background intent service and passes the
 * broadcast reply to a single listener. applyOrderOffers checks that a listener is set, then packs
 * the request, the order id and the scan-to-pay flag into an intent and starts
 * OrderOffersApplyIntentService. The receiver registered in onCreate turns a non-null
 * "order_offer_apply_response" into a success call. Every other reply becomes exactly one error
 * call: code 1004 when is_error is true and "dravivia_code" is present, and 1003 otherwise.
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

import com.ce.sdk.core.services.order.OrderOffersApplyIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.order.OrderOfferApplyRequest;
import com.dravivia.sdk.data.jackson.order.OrderOfferApplyResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public class OrderOfferApplyService extends Service {

    private static final String TAG = "OrderOfferApplyService";
    private LocalBinder<OrderOfferApplyService> binder = null;
    /**
     * Must be set before applyOrderOffers, and the receiver calls it for every reply without a
     * null check, so it has to stay set while a request is outstanding.
     */
    private OrderOfferApplyListener orderOfferApplyListener = null;

    @Override
    public void onCreate() {
        super.onCreate();

        this.binder = new LocalBinder<>(this);

        // Registered for the single apply action; the receiver also compares the intent's action
        // with this same string before it reads the response.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(orderOffersApplyServiceBroadcastReceiver,
                new IntentFilter("com.dravivia.sdk.core.order.broadcast_order_offers_apply"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(orderOffersApplyServiceBroadcastReceiver);
        super.onDestroy();
    }


    public void applyOrderOffers(OrderOfferApplyRequest orderOfferApplyRequest, String orderId,
                                 boolean scanToPayOffer) throws DraviviaException {

        // With no listener set, no work is started and the caller gets a 1002 exception instead.
        if (orderOfferApplyListener == null) {
            throw new DraviviaException(1002, "OrderOffersApplyListener is null",
                    "OrderOffersApplyListener is no set");
        } else {
            Intent orderOffersApplyIntentService = new Intent(getApplicationContext(), OrderOffersApplyIntentService.class);
            // Only the listener is validated; the order id and the request are forwarded exactly
            // as passed.
            orderOffersApplyIntentService.putExtra("order_id", orderId);
            orderOffersApplyIntentService.putExtra("is_scan_to_pay_offer_key", scanToPayOffer);
            orderOffersApplyIntentService.putExtra("get_order_offer_apply_request_object", orderOfferApplyRequest);
            startService(orderOffersApplyIntentService);
        }
    }

    private BroadcastReceiver orderOffersApplyServiceBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(TAG, "Order Offers apply BroadcastReceiver onReceive");

            Bundle bundle = intent.getExtras();

            // The success route needs all three conditions: a matching action, extras present, and
            // the response key present. Anything else falls to the else branch, which still
            // reports an error.
            if(intent.getAction().equals("com.dravivia.sdk.core.order.broadcast_order_offers_apply") && bundle != null &&
                    bundle.containsKey("order_offer_apply_response")) {
                // The key can be present with a null value, which is why the result is checked
                // again below.
                OrderOfferApplyResponse orderOfferApplyResponse =
                        (OrderOfferApplyResponse)bundle.get("order_offer_apply_response");


                if(orderOfferApplyResponse != null) {
                    orderOfferApplyListener.onGetOrderOfferApplySuccess(orderOfferApplyResponse);
                } else {

                    // Errors carrying "dravivia_code" get code 1004 with the server fields; any
                    // other failure becomes a generic 1003.
                    if (bundle.containsKey("is_error") && bundle.getBoolean("is_error")) {
                        if (bundle.containsKey("dravivia_code")) {
                            orderOfferApplyListener.onGetOrderOfferApplyError(
                                    new DraviviaException(
                                            1004,
                                            bundle.getString("dravivia_code"),
                                            bundle.getString("dravivia_message")
                                    )
                            );
                        } else {
                            // The generic message stands in for the server fields here, unlike the
                            // history and location receivers, which pass exception_code and
                            // exception through.
                            orderOfferApplyListener.onGetOrderOfferApplyError(
                                    new DraviviaException(
                                            1003,
                                            "No OrderOfferApplyResponse",
                                            "OrderOfferApplyResponse is not available"
                                    )
                            );
                        }
                    } else {
                        orderOfferApplyListener.onGetOrderOfferApplyError(
                                new DraviviaException(
                                        1003,
                                        "No OrderOfferApplyResponse",
                                        "OrderOfferApplyResponse is not available"
                                )
                        );
                    }
                }

            } else {
                // Reached when the action differs, the extras are missing, or the response key is
                // absent. For example, is_error=true with dravivia_code set gives 1004, while
                // is_error=false or no bundle at all gives 1003 "No OrderOfferApplyResponse".
                if (bundle != null && bundle.containsKey("is_error") && bundle.getBoolean("is_error")) {
                    if (bundle.containsKey("dravivia_code")) {
                        orderOfferApplyListener.onGetOrderOfferApplyError(
                                new DraviviaException(
                                        1004,
                                        bundle.getString("dravivia_code"),
                                        bundle.getString("dravivia_message")
                                )
                        );
                    } else {
                        orderOfferApplyListener.onGetOrderOfferApplyError(
                                new DraviviaException(
                                        1003,
                                        "No OrderOfferApplyResponse",
                                        "OrderOfferApplyResponse is not available"
                                )
                        );
                    }
                } else {
                    orderOfferApplyListener.onGetOrderOfferApplyError(
                            new DraviviaException(
                                    1003,
                                    "No OrderOfferApplyResponse",
                                    "OrderOfferApplyResponse is not available"
                            )
                    );
                }
            }
        }
    };

    /**
     * The receiver reads this field at delivery time, so replacing the listener redirects replies
     * to requests that have already started.
     */
    public void setOrderOfferApplyListener(OrderOfferApplyListener orderOfferApplyListener) {
        this.orderOfferApplyListener = orderOfferApplyListener;
    }
}
