package com.ce.sdk.services.devicemanager;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.devicemanager.GCMDeviceRegisterIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.devicemanager.DeviceRegisterRequest;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Bound service that starts GCMDeviceRegisterIntentService once per registration request and
 * reports results to one listener through a local broadcast receiver. A counter of pending
 * requests, shared by registerDevice and the receiver, decides when the receiver is registered and
 * removed. The listener must be set before registerDevice is called, or it throws code 1002.
 */
public class GCMDeviceRegisterService extends Service {

    private static final String TAG = GCMDeviceRegisterService.class.getSimpleName();
    private LocalBinder<? extends Service> binder;
    private GCMDeviceRegisterListener gcmDeviceRegisterListener;
    /**
     * Raised on each request and lowered only by a success broadcast. An error broadcast leaves it
     * unchanged, which keeps the receiver registered.
     */
    private int numberOfActionsRegistered = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void registerDevice(DeviceRegisterRequest deviceRegisterRequest, String gcmRegID) throws DraviviaException {
        if (deviceRegisterRequest == null) {
            throw new DraviviaException(1000, "DeviceRegisterRequest is null", "DeviceRegisterRequest parameter should be provided");
        }

        if (gcmDeviceRegisterListener == null) {
            throw new DraviviaException(1002, "GCMDeviceRegisterListener is null", "GCMDeviceRegisterListener is no set");
        }

        // Registers only on the first pending request, so each broadcast reaches the receiver
        // once. Example: two calls in a row leave the count at 2 with a single registration.
        if (numberOfActionsRegistered == 0) {
            LocalBroadcastManager.getInstance(this).registerReceiver(gcmRegisterServiceBroadcastReceiver, new IntentFilter("com.dravivia.sdk.services.devicemanager.broadcast_device_register"));
        }
        numberOfActionsRegistered++;
        // The request object and the registration id travel as the deviceRegisterRequestObject and
        // deviceId extras.
        this.startService(new Intent(this, GCMDeviceRegisterIntentService.class).
                putExtra("deviceRegisterRequestObject", deviceRegisterRequest).
                putExtra("deviceId", gcmRegID));

    }

    public void setGCMDeviceRegisterListener(GCMDeviceRegisterListener gcmDeviceRegisterListener) {
        this.gcmDeviceRegisterListener = gcmDeviceRegisterListener;
    }

    private BroadcastReceiver gcmRegisterServiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();

            // Success is tested first. Otherwise is_error=true gives code 1004 from the dravivia
            // fields when dravivia_code is present, and code 1003 from the exception fields when
            // it is not.
            if(extras.containsKey("is_success") && extras.getBoolean("is_success")) {

                gcmDeviceRegisterListener.onRegisterDeviceSuccess();
                numberOfActionsRegistered--;
            }
            else if(extras.containsKey("is_error") && extras.getBoolean("is_error")) {

                if(extras.containsKey("dravivia_code")) {
                    gcmDeviceRegisterListener.onRegisterError(new DraviviaException(1004,
                            extras.getString("dravivia_code"),
                            extras.getString("dravivia_message")));
                }
                else {
                    gcmDeviceRegisterListener.onRegisterError(new DraviviaException(1003,
                            extras.getString("exception_code"),
                            extras.getString("exception")));

                }
            }

            // Runs after every broadcast. Example: with 2 pending, the first success leaves 1 and
            // the receiver stays; the second leaves 0 and the receiver is removed.
            if(numberOfActionsRegistered <= 0) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(gcmRegisterServiceBroadcastReceiver);
            }
        }
    };

}
