package com.ce.sdk.services.order;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.R;
import com.ce.sdk.core.services.order.ImHereIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.exceptions.DraviviaException;

public class ImHereService extends Service {

    private LocalBinder<ImHereService> binder;
    private ImHereListener listener;

    /**
     * Error replies are flattened to text: the dravivia message when "dravivia_code" is
     * present, otherwise the raw "exception_code" value.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("response")) {
                    String response = bundle.getString("response");
                    listener.onImHereResponseMessage(response);
                } else if (bundle.containsKey("is_error") && bundle.getBoolean("is_error")) {
                    if (bundle.containsKey("dravivia_code")) {
                        listener.onImHereResponseMessage(bundle.getString("dravivia_message"));
                    } else {
                        listener.onImHereResponseMessage(bundle.getString("exception_code"));
                    }
                }
            } else {
                // A reply with no extras reports the localized bad-request message rather than
                // throwing.
                listener.onImHereResponseMessage(ImHereService.this.getString(R.string.bad_request_localized_error_message));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<>(this);
        // This filter uses the com.ce prefix, unlike the com.dravivia actions in the other order
        // services.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("com.ce.sdk.services.order.imhere"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Marks an order as "I'm here"
     *
     * @param userId   - The current user id
     * @param orderId  - The order for which the customer is currently present.
     * @param listener - The listener listening for the request.
     *
     * @return void
     *
     * @throws DraviviaException if the listener is null
     */
    public void markImHere(String userId, String orderId, ImHereListener listener) throws DraviviaException {
        // The listener is passed in per call and replaces any previous one, so only the most
        // recent caller receives the reply.
        if (listener == null) {
            throw new DraviviaException(1002, "ImHereListener not available", "ImHereListener is not set");
        }

        this.listener = listener;

        Intent intent = new Intent(this.getApplicationContext(), ImHereIntentService.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("order_id", orderId);
        startService(intent);
    }
}
