package com.ce.sdk.services.user;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.user.UpdatePasswordIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.user.UpdatePasswordRequest;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Bound service that starts UpdatePasswordIntentService and registers a one-shot receiver for each
 * call.
 */
public class UpdatePasswordService extends Service {

    private static final String TAG = "UpdatePasswordService";
    private UpdatePasswordListener updatePasswordListener = null;
    private int pendingUpdates = 0;

    // Added binder to bind the service.
    // LocalBinder will pass down the object of the service so we use that object instead than passing it down via different method.
    private LocalBinder<? extends Service> binder;

    public void setUpdatePasswordListener(UpdatePasswordListener listener) {
        updatePasswordListener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<>(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void updatePassword(UpdatePasswordRequest updatePasswordRequest) throws DraviviaException {

        // Validation runs before registering, so a thrown call leaves no receiver registered.
        if(updatePasswordRequest == null){
            throw new DraviviaException(1000, "UpdatePasswordRequest is null", "UpdatePasswordRequest parameter must be provided.");
        }

        if(updatePasswordListener == null){
            throw new DraviviaException(1002, "UpdatePasswordListener is null", "UpdatePasswordListener is not set.");
        }

        // Register to receive messages.
        if (pendingUpdates++ == 0) {
            LocalBroadcastManager.getInstance(this).registerReceiver(updatePasswordBroadcastReceiver,
                    new IntentFilter("com.ce.sdk.core.services.user.update_password"));
        }

        // Creating intent for UpdatePasswordIntentService and start it.
        Intent updatePasswordIntent = new Intent(this, UpdatePasswordIntentService.class)
                .putExtra("update_password_request_object", updatePasswordRequest);
        startService(updatePasswordIntent);
    }

    /**
     * A simple BroadcastReceiver to receive broadcast from UpdatePasswordIntentService.
     * Immediately unregistered
     */
    private BroadcastReceiver updatePasswordBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if(extras != null) {
                // The response is read only when the action matches; an error bundle is checked
                // next.
                if(intent.getAction().equals("com.ce.sdk.core.services.user.update_password") && extras.containsKey("update_password_response")){
                    UpdateUserDetailsResponse passwordResponse = (UpdateUserDetailsResponse) extras.get("update_password_response");
                    if (passwordResponse != null) {
                        // The listener is rechecked because it can be replaced or cleared after
                        // updatePassword returns.
                        if(updatePasswordListener != null){
                            updatePasswordListener.onUpdatePasswordServiceSuccess(passwordResponse);
                        }
                    }
                    else {
                        if(updatePasswordListener != null){
                            updatePasswordListener.onUpdatePasswordServiceError(new DraviviaException(1003, "Empty Response", "Password update response is empty."));
                        }
                    }
                }
                else if(extras.containsKey("is_error")){
                    if (extras.getBoolean("is_error")) {
                        // Every error is reported as 1004 here, even when the bundle holds no
                        // "dravivia_code".
                        DraviviaException error = new DraviviaException(1004, extras.getString("dravivia_code"), extras.getString("dravivia_message"));
                        if(updatePasswordListener != null){
                            updatePasswordListener.onUpdatePasswordServiceError(error);
                        }
                    }
                }
            }
            // Every broadcast, including ignored or extra-less ones, consumes one pending call, so
            // each call gets at most one callback; the receiver is unregistered when none remain.
            if (--pendingUpdates <= 0) {
                pendingUpdates = 0;
                LocalBroadcastManager.getInstance(context).unregisterReceiver(updatePasswordBroadcastReceiver);
            }
        }
    };
}
