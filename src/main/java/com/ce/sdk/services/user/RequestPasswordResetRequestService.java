/*
 * Bound service that sends a password-reset request through a separate intent service and passes
 * the result broadcast to a listener. It registers its receiver only when requestResetPassword is
 * called. It unregisters the receiver after the first broadcast that carries extras, so each
 * request gets one callback. Callers bind, set the listener, then request. A null request or a
 * missing listener is rejected before anything is registered.
 */
package com.ce.sdk.services.user;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.user.RequestPasswordResetRequestIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.user.RequestPasswordResetRequest;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public class RequestPasswordResetRequestService extends Service {

    private static final String TAG = "UserSignInService";

    /**
     * Checked in requestResetPassword and then read by the receiver. Replacing it while a request
     * is pending changes who receives that result.
     */
    private RequestPasswordResetRequestListener requestPasswordResetRequestListener = null;

    // Added binder to bind the service.
    // LocalBinder will pass down the object of the service so we use that object instead than passing it down via different method.
    private LocalBinder<? extends Service> binder;

    public void setRequestPasswordResetRequestListener(RequestPasswordResetRequestListener listener) {
        requestPasswordResetRequestListener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the binder is set up here. No receiver is registered until a request is made.
        this.binder = new LocalBinder<Service>(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Requests a password reset.
     * First checks the request and the listener.
     * Then it starts the RequestPasswordResetRequestIntentService.
     * The result is later delivered via Local Broadcast and passed on to the listener.
     * @param requestPasswordResetRequestObj     The password reset request object.
     * @throws DraviviaException      In case the request is null or the listener is not set.
     */
    public void requestResetPassword(RequestPasswordResetRequest requestPasswordResetRequestObj) throws DraviviaException {

        // Both checks throw before registering, so a rejected call leaves no receiver behind. A
        // null request raises code 1000, and a missing listener raises 1002.
        if (requestPasswordResetRequestObj == null) {
            throw new DraviviaException(1000, "RequestPasswordResetRequest is null", "RequestPasswordResetRequest parameter should be provided");
        }

        if (requestPasswordResetRequestListener == null) {
            throw new DraviviaException(1002, "RequestPasswordResetRequestListener is null", "RequestPasswordResetRequestListener is no set");
        }

        // Register to receive messages.
        LocalBroadcastManager.getInstance(this).registerReceiver(singInServiceBroadcastReceiver,
                new IntentFilter("com.dravivia.sdk.core.user.req_pwd_reset_req"));

        // Creating intent for RequestPasswordResetRequestIntentService and start it.
        Intent singInIntent = new Intent(this, RequestPasswordResetRequestIntentService.class)
                .putExtra("req_pwd_reset_req", requestPasswordResetRequestObj);
        // The receiver is registered before startService, so it is already listening when the
        // intent service begins work.
        startService(singInIntent);
    }

    /**
     * Broadcast receiver to receive local broadcast events from the RequestPasswordResetRequestIntentService.
     */

    private BroadcastReceiver singInServiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // A broadcast without extras is ignored and leaves the receiver registered for a later
            // one.
            if (extras != null) {
                if (extras.containsKey("response")) {
                    try {
                        // extras.get returns the stored object as it is. A value of another type
                        // makes the cast throw, and the catch below reports that as an error.
                        UpdateUserDetailsResponse actualResponse = (UpdateUserDetailsResponse) extras.get("response");
                        // A response key that is present but null is reported as an empty-response
                        // error, code 1003.
                        if (actualResponse == null) {
                            requestPasswordResetRequestListener.onRequestPasswordResetRequestError(new DraviviaException(1003, "Empty Response", "Sign in response is empty"));
                            // Every branch that reports a result also unregisters. The receiver
                            // therefore delivers at most one outcome per registration.
                            LocalBroadcastManager.getInstance(context).unregisterReceiver(singInServiceBroadcastReceiver);
                        } else {
                            requestPasswordResetRequestListener.onRequestPasswordResetRequestSuccess(actualResponse);
                            LocalBroadcastManager.getInstance(context).unregisterReceiver(singInServiceBroadcastReceiver);
                        }
                    }
                    catch (Exception exception) {
                        requestPasswordResetRequestListener.onRequestPasswordResetRequestError(new DraviviaException("Error in sign in response", exception));
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(singInServiceBroadcastReceiver);
                    }
                } else if (extras.containsKey("is_error") && extras.getBoolean("is_error")) {
                    // Reached only when is_error is true. The error is 1004 with the bundle's own
                    // code and message if a code is present; otherwise it is a fixed 1003 error.
                    if (extras.containsKey("dravivia_code")) {
                        requestPasswordResetRequestListener.onRequestPasswordResetRequestError(new DraviviaException(
                                1004, extras.getString("dravivia_code"),
                                extras.getString("dravivia_message")));
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(singInServiceBroadcastReceiver);
                    } else {
                        requestPasswordResetRequestListener.onRequestPasswordResetRequestError(new DraviviaException(1003,
                                "No RequestPasswordResetResponse", "RequestPasswordResetResponse is not available"));
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(singInServiceBroadcastReceiver);
                    }
                } else {
                    // Extras with neither a response nor a true error flag, such as is_error
                    // false, still end as a 1003 error and unregister.
                    requestPasswordResetRequestListener.onRequestPasswordResetRequestError(new DraviviaException(1003,
                            "No RequestPasswordResetResponse", "RequestPasswordResetResponse is not available"));
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(singInServiceBroadcastReceiver);
                }
            }
        }
    };
}
