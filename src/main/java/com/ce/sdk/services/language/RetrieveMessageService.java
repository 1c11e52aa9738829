/*
 * Bound service that starts RetrieveMessageIntentService and reports the outcome to a single
 * listener. Its receiver is registered for the error-messages action in onCreate and removed in
 * onDestroy, so replies are heard only while the service exists. Results arrive as local
 * broadcasts, not as return values.
 */
package com.ce.sdk.services.language;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.language.RetrieveMessageIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.exceptions.DraviviaException;

public class RetrieveMessageService extends Service {
    private static final String TAG = RetrieveMessageService.class.getSimpleName();

    private LocalBinder<RetrieveMessageService> binder = null;
    private RetrieveMessageListener retrieveMessageListener = null;

    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Every branch calls retrieveMessageListener without a null check, so
     * setRetrieveMessageListener must run before any broadcast arrives.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Log.d(TAG, "Error message response broadcast received. " + bundle.toString());
                // Success depends only on the presence of the "response" key, and its value is not
                // passed on.
                if (bundle.containsKey("response")) {
                    retrieveMessageListener.onMessageRetrieveSuccess();
                } else {
                    // A bundle with neither "response" nor a true "is_error" produces no callback
                    // at all.
                    if (bundle.containsKey("is_error") && bundle.getBoolean("is_error")) {
                        // A server code yields 1004 with the server code and message. Without one,
                        // the error is 1003 with the exception code and text.
                        if (bundle.containsKey("dravivia_code")) {
                            retrieveMessageListener.onMessageRetrieveError(new DraviviaException(1004, bundle.getString("dravivia_code"),
                                    bundle.getString("dravivia_message")));

                        } else {
                            retrieveMessageListener.onMessageRetrieveError(new DraviviaException(1003, bundle.getString("exception_code"),
                                    bundle.getString("exception")));
                        }
                    }
                }
            } else {
                retrieveMessageListener.onMessageRetrieveError(new DraviviaException(1003, "Empty Response", "Error message response is empty."));
            }

        }
    };

    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<>(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("com.ce.sdk.services.language.broadcast_error_messages"));
    }

    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    public void retrieveErrorMessages() {
        // Uses the application context and sends no extras. The reply comes back through
        // broadcastReceiver.
        startService(new Intent(getApplicationContext(), RetrieveMessageIntentService.class));
    }

    public void setRetrieveMessageListener(RetrieveMessageListener listener) {
        retrieveMessageListener = listener;
    }
}
