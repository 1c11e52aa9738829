package com.ce.sdk.services.dynamicenvironment;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.dynamicenvironment.DynamicEnvironmentIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.dynamicenvironments.DynamicEnvironmentsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import java.util.ArrayList;

/**
 * Bound service that asks DynamicEnvironmentIntentService for the dynamic environments and passes
 * the broadcast reply to one listener. Unlike the other services, it keeps its receiver registered
 * for its whole lifetime, from onCreate to onDestroy, on the application context.
 * getDynamicEnvironments only starts the intent service. The listener must be set before a reply
 * arrives.
 */
public class DynamicEnvironmentService extends Service {

    private LocalBinder<DynamicEnvironmentService> binder = null;
    private DynamicEnvironmentListener dynamicEnvironmentListener = null;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<>(this);
        // Registered once per service instance, so repeated getDynamicEnvironments calls need no
        // receiver bookkeeping.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver,
                new IntentFilter("com.ce.sdk.core.services.oauth.dynamic_enviroment"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    public void getDynamicEnvironments() {
        // The intent carries no extras, so every call makes the same request.
        startService(new Intent(getApplicationContext(), DynamicEnvironmentIntentService.class));
    }

    public void setDynamicEnvironmentListener(DynamicEnvironmentListener dynamicEnvironmentListener) {
        this.dynamicEnvironmentListener = dynamicEnvironmentListener;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // The action is checked again even though the filter already limits delivery to this
            // action.
            if(intent.getAction().equals("com.ce.sdk.core.services.oauth.dynamic_enviroment")) {
                // getBoolean returns false for a missing key, so a reply without is_error takes
                // the success path.
                if (extras.getBoolean("is_error")) {
                    if(extras.containsKey("dravivia_code")) {
                        dynamicEnvironmentListener.onDynamicEnvironmentServiceError(new DraviviaException(1004,
                                extras.getString("dravivia_code"),
                                extras.getString("dravivia_message")));
                    } else {
                        dynamicEnvironmentListener.onDynamicEnvironmentServiceError(new DraviviaException(1003,
                                extras.getString("exception_code"),
                                extras.getString("exception")));
                    }
                } else {
                    // getParcelableArrayList returns null when "response" is absent, and that null
                    // is passed on to the listener.
                    ArrayList<DynamicEnvironmentsResponse> dynamicEnvironments = extras
                            .getParcelableArrayList("response");
                    dynamicEnvironmentListener.onDynamicEnvironmentServiceSuccess(dynamicEnvironments);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters on the same application context used in onCreate, which matches the
        // registration.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
    }
}
