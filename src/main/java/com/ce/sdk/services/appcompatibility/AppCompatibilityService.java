/*
 * Bound service that sends app compatibility requests to AppCompatibilityIntentService and passes
 * each reply broadcast to a listener. checkAppCompatibility validates its argument and the
 * listener, registers the receiver when no reply is owed, counts the request and starts the intent
 * service. The receiver turns each reply into a success or error callback and lowers the count for
 * replies on the expected action. It removes itself once the count reaches zero, so it stays
 * registered only while replies are owed.
 */
package com.ce.sdk.services.appcompatibility;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.appcompatibility.AppCompatibilityIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.appcompatibility.AppCompatibilityRequest;
import com.dravivia.sdk.data.jackson.appcompatibility.AppCompatibilityResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Service for the App Compatibility functionality.
 * The service is made accessible via a LocalBinder.
 */

public class AppCompatibilityService extends Service {

    private static final String TAG = "AppCompatibilityService";

    /**
     * Number of requests still waiting for a response; the receiver is removed when it drops to zero.
     */
    private int numberOfActionsRegistered = 0;

    /**
     * An LocalBinder implementation.
     */
    private LocalBinder<? extends Service> binder;

    /**
     * Listener that will be called once checkAppCompatibility() result has returned.
     */
    private AppCompatibilityServiceListener appCompatibilityServiceListener = null;

    /**
     * BroadcastReceiver implementation for getting app compatibility results from the IntentService.
     */
    private BroadcastReceiver appCompatibilityServiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            // A wrong action or missing extras gives a 1003 error and, unlike the other branches,
            // does not lower the count. The receiver is still removed below if the count is
            // already zero.
            if (!intent.getAction().equals("com.ce.sdk.core.app.compatibility.app_compatibility_retrieve")
                    || bundle == null) {
                // Every callback checks the listener, because the setter accepts null after a
                // request has been sent.
                if (appCompatibilityServiceListener != null) {
                    appCompatibilityServiceListener.onAppCompatibilityServiceError(
                            new DraviviaException(
                                    1003,
                                    "No App Content Response",
                                    "App content Response is not available."));
                }
            } else {
                // Checks run in this order: a response object, then is_error with a server code
                // (1004), then is_error without one, then anything else (1003). A present key
                // holding null counts as an empty response rather than a missing one.
                if (bundle.containsKey("app_compatibility_response")) {
                    AppCompatibilityResponse appCompatibilityResponse =
                            (AppCompatibilityResponse) bundle.get("app_compatibility_response");

                    if (appCompatibilityResponse != null) {
                        if (appCompatibilityServiceListener != null) {
                            appCompatibilityServiceListener.onAppCompatibilityServiceSuccess(
                                    appCompatibilityResponse);
                        }
                    } else {
                        if (appCompatibilityServiceListener != null) {
                            appCompatibilityServiceListener.onAppCompatibilityServiceError(
                                    new DraviviaException(
                                            1003,
                                            "Empty Response",
                                            "App content response is empty."));
                        }
                    }
                } else if (bundle.containsKey("is_error") && bundle.getBoolean("is_error")) {
                    if (bundle.containsKey("dravivia_code")) {
                        if (appCompatibilityServiceListener != null) {
                            appCompatibilityServiceListener.onAppCompatibilityServiceError(
                                    new DraviviaException(
                                            1004,
                                            bundle.getString("dravivia_code"),
                                            bundle.getString("dravivia_message")));
                        }
                    } else {
                        if (appCompatibilityServiceListener != null) {
                            appCompatibilityServiceListener.onAppCompatibilityServiceError(
                                    new DraviviaException(
                                            1003,
                                            "No App Content Response",
                                            "App content Response is not available."));
                        }
                    }
                } else {
                    if (appCompatibilityServiceListener != null) {
                        appCompatibilityServiceListener.onAppCompatibilityServiceError(
                                new DraviviaException(
                                        1003,
                                        "No App Content Response",
                                        "App content Response is not available."));
                    }
                }
                // Each reply on the expected action pays off one request. For example, two checks
                // raise the count to 2. The first reply drops it to 1 and the receiver stays; the
                // second drops it to 0 and the receiver is removed.
                numberOfActionsRegistered--;
            }

            // Uses <= rather than == so a count driven below zero by extra replies still removes
            // the receiver.
            if (numberOfActionsRegistered <= 0) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(
                        appCompatibilityServiceBroadcastReceiver);
            }
        }
    };

    /**
     * Sets the AppCompatibility service listener before checkAppCompatibility() is called.
     *
     * @param appCompatibilityServiceListener AppCompatibilityServiceListener
     */
    public void setAppCompatibilityServiceListener(
            AppCompatibilityServiceListener appCompatibilityServiceListener) {
        // Read when the reply arrives, so a listener set after a request still gets its result.
        this.appCompatibilityServiceListener = appCompatibilityServiceListener;
    }

    /**
     * Starts a request to the AppCompatibility service.
     *
     * @param appCompatibilityRequest AppCompatibilityRequest object
     * @throws DraviviaException Dravivia SDK Exception.
     */
    public void checkAppCompatibility(AppCompatibilityRequest appCompatibilityRequest)
            throws DraviviaException {
        // The null request is checked first, so a call with both a null request and no listener
        // reports 1000.
        if (appCompatibilityRequest == null) {
            throw new DraviviaException(
                    1000,
                    "AppCompatibilityRequest is null",
                    "AppCompatibilityRequest parameter should be provided.");
        }

        if (appCompatibilityServiceListener == null) {
            throw new DraviviaException(
                    1002,
                    "AppCompatibilityListener is null",
                    "AppCompatibilityListener is not set.");
        }

        // The receiver is registered only when no reply is owed; the counter tracks how
        // many replies are owed.
        if (numberOfActionsRegistered <= 0) {
            // Resetting a count below zero keeps stray replies from offsetting this request.
            // Registering only in this branch keeps the receiver from being added twice.
            numberOfActionsRegistered = 0;
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    appCompatibilityServiceBroadcastReceiver,
                    new IntentFilter("com.ce.sdk.core.app.compatibility.app_compatibility_retrieve"));
        }
        // Counted before the intent service starts, so the reply to this request cannot find the
        // count at zero and remove the receiver early.
        numberOfActionsRegistered++;

        Intent intent = new Intent(this, AppCompatibilityIntentService.class);
        intent.putExtra("app_compatibility_request_object", appCompatibilityRequest);
        startService(intent);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onCreate() {
        super.onCreate();
        // Raw LocalBinder construction, hence the suppressed unchecked and rawtypes warnings on
        // this method. onBind returns this one binder to every client.
        binder = new LocalBinder(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
