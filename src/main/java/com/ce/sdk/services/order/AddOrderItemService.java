/*
 * Adds items to an order and fetches order item prices by starting worker intent services and
 * turning their local broadcasts into listener callbacks. Both receivers are registered with
 * LocalBroadcastManager in onCreate and removed in onDestroy, so callbacks arrive only while the
 * service exists. addOrderItem starts AddOrderItemIntentService at once. getOrderItemPrice instead
 * stores its arguments in fields and debounces through mHandler, so only the last request in a
 * quick burst starts GetOrderItemPriceIntentService. Each operation checks that its own listener
 * is set before it queues any work.
 */
package com.ce.sdk.services.order;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.order.AddOrderItemIntentService;
import com.ce.sdk.core.services.order.GetOrderItemPriceIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.order.AddOrderItemRequest;
import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse;
import com.dravivia.sdk.data.jackson.order.OrderTotal;
import com.dravivia.sdk.exceptions.DraviviaException;

public class AddOrderItemService extends Service {
    /**
     * The no-argument constructor uses the looper of the thread that builds the service, which is
     * the main thread, so mRunnable runs there.
     */
    private final Handler mHandler = new Handler();
    private LocalBinder<AddOrderItemService> binder = null;
    private AddOrderItemListener addOrderItemListener = null;
    private GetOrderItemPriceListener getOrderItemPriceListener = null;
    /**
     * Holds the latest arguments given to getOrderItemPrice. mRunnable reads them when it fires,
     * not when it was posted.
     */
    private String orderId;
    private AddOrderItemRequest addOrderItemRequest;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<>(this);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver, new IntentFilter("com.dravivia.sdk.services.order.add_item"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(getOrderItemPriceBroadcastReceiver, new IntentFilter("com.dravivia.sdk.core.order.get_order_item_price"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Reads orderId and addOrderItemRequest at run time, so the price request always carries the
     * values from the most recent getOrderItemPrice call.
     */
    final Runnable mRunnable = () -> {
        Intent intent = new Intent(getApplicationContext(), GetOrderItemPriceIntentService.class);
        intent.putExtra("get_order_id_request_object", orderId);
        intent.putExtra("get_order_item_price_request_object", addOrderItemRequest);
        startService(intent);
    };

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // A response key takes priority over the error flags. A broadcast that has neither a
            // response nor is_error set to true produces no callback.
            if (bundle.containsKey("response")) {
                AddOrderItemResponse addOrderItemResponse = bundle.getParcelable("response");
                addOrderItemListener.onOrderItemAddSuccess(addOrderItemResponse);
            } else if (bundle.containsKey("is_error") && bundle.getBoolean("is_error")) {
                // If dravivia_code is present, the error is a server-reported one with code 1004.
                // Otherwise it uses code 1003 with the exception_code and exception extras.
                if (bundle.containsKey("dravivia_code")) {
                    addOrderItemListener.onOrderItemAddError(new DraviviaException(1004, bundle.getString("dravivia_code"), bundle.getString("dravivia_message")));
                }else {
                    addOrderItemListener.onOrderItemAddError(new DraviviaException(1003, bundle.getString("exception_code"), bundle.getString("exception")));
                }
            }
        }
    };

    private final BroadcastReceiver getOrderItemPriceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            // Unlike the add-item receiver, this one still reports an error with code 1003 when a
            // broadcast has no extras.
            if (bundle != null) {
                Log.d("CreateOrderService", "Add order item response broadcast received. " + bundle.toString());
                if (bundle.containsKey("get_order_item_price_response_object")) {
                    OrderTotal orderTotal = (OrderTotal) bundle.getParcelable("get_order_item_price_response_object");
                    getOrderItemPriceListener.onGetOrderItemPriceSuccess(orderTotal);
                } else if (bundle.containsKey("is_error") && bundle.getBoolean("is_error")) {
                    if (bundle.containsKey("dravivia_code")) {
                        getOrderItemPriceListener.onGetOrderItemPriceError(new DraviviaException(1004, bundle.getString("dravivia_code"), bundle.getString("dravivia_message")));
                    }else {
                        getOrderItemPriceListener.onGetOrderItemPriceError(new DraviviaException(1003, bundle.getString("exception_code"), bundle.getString("exception")));
                    }
                }
            } else {
                getOrderItemPriceListener.onGetOrderItemPriceError(new DraviviaException(1003, "Empty Response", "Order item price response is empty."));
            }
        }
    };


    public void addOrderItem(String orderId, AddOrderItemRequest addOrderItemRequest) throws DraviviaException {
        // The listener is checked before the worker starts, so a missing listener throws 1002 and
        // queues no work.
        if (addOrderItemListener == null)
            throw new DraviviaException(1002, "AddOrderItemListener not available", "AddOrderItemListener is not set");
        Intent intent = new Intent(getApplicationContext(), AddOrderItemIntentService.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("item", addOrderItemRequest);
        startService(intent);
    }

    public void setGetOrderItemPriceListener(GetOrderItemPriceListener getOrderItemPriceListener) {
        this.getOrderItemPriceListener = getOrderItemPriceListener;
    }

    public void getOrderItemPrice(String orderId, AddOrderItemRequest addOrderItemRequest) throws DraviviaException {
        if (getOrderItemPriceListener == null)
            throw new DraviviaException(1002, "AddOrderItemListener not available", "AddOrderItemListener is not set");

        // Example: calls at 0 s, 1 s and 1.5 s each cancel the pending runnable and post it again,
        // so a single price request starts at 3.5 s with the arguments from the 1.5 s call.
        this.orderId = orderId;
        this.addOrderItemRequest = addOrderItemRequest;
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 2000);
    }


    public void setAddOrderItemListener(AddOrderItemListener addOrderItemListener) {
        this.addOrderItemListener = addOrderItemListener;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both unregistrations mirror the registrations in onCreate, so no callback reaches this
        // instance after it is destroyed.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(getOrderItemPriceBroadcastReceiver);

    }
}
