/*
 * Bound service that triggers account deletion through a separate intent service and relays the
 * outcome, which arrives as a local broadcast, to a DeleteAccountListener. onCreate builds the
 * binder and registers the receiver for the delete-account action. Clients bind, set the listener,
 * then call deleteAccount. The receiver reads only the error flag. Any broadcast on that action
 * whose is_error is false or absent counts as success, because getBoolean returns false for a
 * missing key.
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

import com.ce.sdk.core.services.user.DeleteAccountIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.exceptions.DraviviaException;

public class DeleteAccountService extends Service {

    // Added binder to bind the service.
    // LocalBinder will pass down the object of the service so we use that object instead than passing it down via different method.
    private LocalBinder<DeleteAccountService> binder = null;

    /**
     * The receiver calls this directly, so set it before calling deleteAccount.
     */
    private DeleteAccountListener deleteAccountListener = null;

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();

            // This repeats the action the filter already matches. Extras are read straight after
            // it without a null test.
            if (intent.getAction().equals("com.ce.sdk.services.user.deleteaccount")) {

                // Checking there is an error or the request is successful
                if (extras.getBoolean("is_error")) {
                    // Code 1004 is used, with the code and message extras, when the bundle carries
                    // its own code. Otherwise the error is 1003, with the exception code and text.
                    if (extras.containsKey("dravivia_code")) {
                        deleteAccountListener.onDeleteAccountError(new DraviviaException(1004, extras.getString("dravivia_code"), extras.getString("dravivia_message")));
                    }
                    else {
                        deleteAccountListener.onDeleteAccountError(new DraviviaException(1003, extras.getString("exception_code"), extras.getString("exception")));
                    }
                }
                else {
                    deleteAccountListener.onDeleteAccountSuccess();
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // Gives bound clients direct access to deleteAccount and setDeleteAccountListener.
        this.binder = new LocalBinder<DeleteAccountService>(this);

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver,
                new IntentFilter("com.ce.sdk.services.user.deleteaccount"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        System.out.println("print");
        return binder;
    }

    public void deleteAccount() {
        Intent deleteAccountIntentService = new Intent(getApplicationContext(), DeleteAccountIntentService.class);
        // No extras are sent. The result returns only through the receiver registered in onCreate.
        startService(deleteAccountIntentService);
    }

    public void setDeleteAccountListener(DeleteAccountListener listener) {
        this.deleteAccountListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends delivery to the receiver that was registered in onCreate.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
    }
}
