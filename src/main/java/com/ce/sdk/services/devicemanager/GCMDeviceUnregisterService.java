package com.ce.sdk.services.devicemanager;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.devicemanager.GCMDeviceUnregisterIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Bound service that starts GCMDeviceUnregisterIntentService once per unregistration request and
 * reports results to one listener through a local broadcast. A pending-request counter, shared by
 * unregisterDevice and the receiver, registers the receiver when the first request starts and
 * removes it once successes bring the count to zero. The listener is read only inside the
 * receiver, so it has to be set before a reply arrives.
 */
public class GCMDeviceUnregisterService extends Service {

    private static final String TAG = GCMDeviceUnregisterService.class.getSimpleName();

    private LocalBinder<? extends Service> binder;
    private GCMDeviceUnregisterListener gcmDeviceUnregisterListener;

    /**
     * Rises with each unregisterDevice call and falls only on a success broadcast. Error
     * broadcasts leave it unchanged.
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

    /**
     * Passes gcmId unchecked as the deviceId extra. Unlike registerDevice, this method throws no
     * validation exceptions.
     */
    public void unregisterDevice(String gcmId) throws DraviviaException {
        // Registering only when nothing is pending keeps the receiver from being added twice and
        // getting each broadcast twice.
        if (numberOfActionsRegistered == 0) {
            LocalBroadcastManager.getInstance(this).registerReceiver(gcmUnregisterServiceBroadcastReceiver, new IntentFilter("com.dravivia.sdk.services.devicemanager.broadcast_device_unregister"));
        }
        numberOfActionsRegistered++;
        this.startService(new Intent(this, GCMDeviceUnregisterIntentService.class).putExtra("deviceId", gcmId));
    }

    public void setGCMDeviceUnregisterListener(GCMDeviceUnregisterListener gcmDeviceUnregisterListener) {
        this.gcmDeviceUnregisterListener = gcmDeviceUnregisterListener;
    }

    private BroadcastReceiver gcmUnregisterServiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();

            // Error replies map to code 1004 when dravivia_code is present, and to 1003 from
            // exception_code and exception otherwise.
            if(extras.containsKey("is_success") && extras.getBoolean("is_success")) {

                gcmDeviceUnregisterListener.onUnregisterDeviceSuccess();
                numberOfActionsRegistered--;
            }
            else if(extras.containsKey("is_error") && extras.getBoolean("is_error")) {

                if(extras.containsKey("dravivia_code")) {
                    gcmDeviceUnregisterListener.onUnregisterError(new DraviviaException(1004,
                            extras.getString("dravivia_code"),
                            extras.getString("dravivia_message")));
                }
                else {
                    gcmDeviceUnregisterListener.onUnregisterError(new DraviviaException(1003,
                            extras.getString("exception_code"),
                            extras.getString("exception")));

                }
            }

            // Example: one pending request and a success bring the count to 0, so the receiver is
            // removed. After an error, the count stays at 1 and the receiver remains.
            if(numberOfActionsRegistered <= 0) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(gcmUnregisterServiceBroadcastReceiver);
            }
        }
    };

}
