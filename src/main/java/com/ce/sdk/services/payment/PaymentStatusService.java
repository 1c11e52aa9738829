/*
 * Bound service that queries the status of an order payment or a gift card payment by starting one
 * of two intent services. It then passes the broadcast reply to a single PaymentStatusListener.
 * Both receivers are registered in onCreate and removed in onDestroy, and both report through that
 * one listener, so the listener tells the results apart by their runtime type. The two query
 * methods put the order ID into the intent and start the service without checking the argument or
 * the listener.
 */
package com.ce.sdk.services.payment;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.user.GiftCardPaymentStatusIntentService;
import com.ce.sdk.core.services.user.PaymentStatusIntentService;
import com.ce.sdk.services.giftcard.GiftCardResponse;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.payment.MakePaymentResponse;
import com.dravivia.sdk.data.jackson.payment.OrderStatus;
import com.dravivia.sdk.exceptions.DraviviaException;

public class PaymentStatusService extends Service {
    private LocalBinder<PaymentStatusService> binder = null;
    /**
     * Shared by both receivers and replaced by setPaymentStatusListener; the receivers read it
     * when a reply is delivered.
     */
    private PaymentStatusListener paymentStatusListener;
    /**
     * Order status reply. Bundle.getBoolean returns false for a missing key, so any bundle without
     * is_error takes the success branch. If the response key is also missing, the listener then
     * receives null.
     */
    private final BroadcastReceiver paymentStatusBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (intent.getAction()
                    .equals("com.ce.sdk.core.services.payment.payment_status")) {
                if (extras.getBoolean("is_error")) {
                    if (extras.containsKey("dravivia_code")) {
                        paymentStatusListener.onPaymentStatusServiceError(
                                new DraviviaException(
                                        1004,
                                        extras.getString(
                                                "dravivia_code"),
                                        extras.getString(
                                                "dravivia_message")));
                    } else {
                        paymentStatusListener.onPaymentStatusServiceError(
                                new DraviviaException(1003,
                                        extras.getString(
                                                "exception_code"),
                                        extras.getString("exception")));
                    }
                } else {
                    // The cast requires the stored value to be a MakePaymentResponse or null.
                    MakePaymentResponse response = (MakePaymentResponse) extras.get(
                            "make_order_payment_response_object");
                    // Every order status is reported; the listener reads the status from the
                    // response.
                    paymentStatusListener.onPaymentStatusServiceSuccess(response);
                }
            }
        }
    };

    /**
     * Gift card status reply. Error bundles map to codes 1004 and 1003 as in the order status
     * receiver. On the non-error path, the outcome depends on the payment status inside the
     * GiftCardResponse.
     */
    private final BroadcastReceiver giftCardStatusBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (intent.getAction().equals("com.ce.sdk.core.services.payment.giftcard_payment_status")) {
                if (extras.getBoolean("is_error")) {
                    if (extras.containsKey("dravivia_code")) {
                        paymentStatusListener.onPaymentStatusServiceError(
                                new DraviviaException(
                                        1004,
                                        extras.getString(
                                                "dravivia_code"),
                                        extras.getString(
                                                "dravivia_message")));
                    } else {
                        paymentStatusListener.onPaymentStatusServiceError(
                                new DraviviaException(1003,
                                        extras.getString(
                                                "exception_code"),
                                        extras.getString("exception")));
                    }
                } else {
                    GiftCardResponse response = (GiftCardResponse) extras.get(
                            "gift_card_response");
                    // Gift cards compare the payment status to PAYMENT_SUCCESS, not the order
                    // status; a failed payment is an error, and a pending one is not answered yet.
                    if (response.getPaymentStatus() == OrderStatus.PAYMENT_SUCCESS) {
                        paymentStatusListener.onPaymentStatusServiceSuccess(response);
                    } else if (response.getPaymentStatus() == OrderStatus.PAYMENT_FAILED) {
                        // This error uses the enum constant's name as the code and its getValue()
                        // as the message.
                        paymentStatusListener.onPaymentStatusServiceError(new DraviviaException(1004,
                                OrderStatus.PAYMENT_FAILED.name(), OrderStatus.PAYMENT_FAILED.getValue()));
                    }
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<>(this);
        // Both receivers are registered through the application context, and onDestroy removes
        // them through the same context.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(paymentStatusBroadcastReceiver,
                        new IntentFilter(
                                "com.ce.sdk.core.services.payment.payment_status"));
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(giftCardStatusBroadcastReceiver,
                        new IntentFilter(
                                "com.ce.sdk.core.services.payment.giftcard_payment_status"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        System.out.println("print");
        // Returns the binder created in onCreate.
        return binder;
    }

    /**
     * orderId goes into the intent as the order_id extra. The order status reply is handled by
     * paymentStatusBroadcastReceiver.
     */
    public void getPaymentStatus(String orderId) {
        Intent intent = new Intent(getApplicationContext(), PaymentStatusIntentService.class);
        intent.putExtra("order_id", orderId);
        startService(intent);
    }

    /**
     * Uses the same order_id key as getPaymentStatus but targets the gift card intent service. Its
     * reply is handled by giftCardStatusBroadcastReceiver.
     */
    public void getGiftCardPaymentStatus(String orderId) {
        Intent intent = new Intent(getApplicationContext(), GiftCardPaymentStatusIntentService.class);
        intent.putExtra("order_id", orderId);
        startService(intent);
    }

    public void setPaymentStatusListener(PaymentStatusListener paymentStatusListener) {
        this.paymentStatusListener = paymentStatusListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Here super.onDestroy runs first and both receivers are removed afterwards, the reverse
        // of the order PaymentService uses.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(paymentStatusBroadcastReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(giftCardStatusBroadcastReceiver);
    }
}
