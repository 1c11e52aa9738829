package com.ce.sdk.services.payment;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.payment.DeleteCardIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Bound service that sends a card id to DeleteCardIntentService and relays the broadcast outcome
 * to the listener.
 */
public class DeleteCardService extends Service {

    private static final String TAG = DeleteCardService.class.getSimpleName();

    // LocalBinder Object
    private LocalBinder<DeleteCardService> binder = null;

    // Dravivia Delete Card Listener
    private DeleteCardListener deleteCardListener;

    /**
     * OnCreate Method Override to register the local broadcast receiver
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Must be set before any client binds, because onBind returns this field directly.
        binder = new LocalBinder<>(this);

        // This action string has to match the one tested in onReceive for a success to be
        // recognised.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(deleteCardBroadcastReceiver, new IntentFilter("com.dravivia.sdk.data.jackson.payment.broadcast_card_delete"));
    }

    /**
     * Override onDestroy to unregister Broadcast receiver.
     */
    @Override
    public void onDestroy() {
        // Removing the receiver first stops callbacks from reaching a destroyed service.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(deleteCardBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Returns the LocalBinder Object
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Method to starts a service that calls the Delete Card
     *
     * @throws DraviviaException if no DeleteCardListener is set
     */
    public void deleteCard(String creditCardId) throws DraviviaException {

        if (deleteCardListener == null) {
            // The request is refused before any work starts, because without a listener its result
            // would be lost.
            throw new DraviviaException(1002, "DeleteCardListener is null", "DeleteCardListener is no set");
        } else {
            Intent intent = new Intent(getApplicationContext(), DeleteCardIntentService.class);
            // The extra key is shared with DeleteCardIntentService and has to match on both sides.
            intent.putExtra("get_delete_card_request_object", creditCardId);
            startService(intent);
        }

    }

    // Set Listener
    public void setDeleteCardListener(DeleteCardListener deleteCardListener) {
        this.deleteCardListener = deleteCardListener;
    }

    /**
     * Defined Broadcast Receiver for Delete Card Data Service for SDK
     */
    private BroadcastReceiver deleteCardBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Delete Card onReceive");

            Bundle extras = intent.getExtras();

            // Check the Action and the Bundle Contains an DeleteCardResponse
            if (intent.getAction().equals("com.dravivia.sdk.data.jackson.payment.broadcast_card_delete") && extras != null && extras.containsKey("card_delete_response")) {

                // Check the Delete Card Response.
                if (extras.getBoolean("card_delete_response")) {
                    // Reached only when the flag is true, so the success callback always receives
                    // true.
                    deleteCardListener.onCardDeleteSuccess(extras.getBoolean("card_delete_response"));
                } else {
                    // A false response is reported like a missing one, as code 1003.
                    deleteCardListener.onCardDeleteError(new DraviviaException(1003, "No Delete card Response", "Delete Card Response is not available"));
                }

            } else {
                // If the Action and Bundle doesn't contains the Response and is an Web Service Error it's an Dravivia Error.
                if (extras.containsKey("is_error") && extras.getBoolean("is_error")) {
                    // The server error becomes 1004 only when it includes a code; otherwise the
                    // generic 1003 is used.
                    if (extras.containsKey("dravivia_code")) {
                        deleteCardListener.onCardDeleteError(new DraviviaException(1004, extras.getString("dravivia_code"), extras.getString("dravivia_message")));
                    } else {
                        deleteCardListener.onCardDeleteError(new DraviviaException(1003, "No Delete card Response", "Delete Card Response is not available"));
                    }

                } else {
                    deleteCardListener.onCardDeleteError(new DraviviaException(1003, "No Delete Card Response", "Delete Card Response is not available"));
                }

            }

        }
    };
}
