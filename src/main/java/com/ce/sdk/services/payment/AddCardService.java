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

import com.ce.sdk.core.services.payment.AddCardIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.payment.CreditCard;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Bound service that forwards add-card requests to AddCardIntentService and relays the broadcast
 * result to the single registered listener.
 */
public class AddCardService extends Service {

    private static final String TAG = AddCardService.class.getSimpleName();

    // LocalBinder Object
    private LocalBinder<AddCardService> binder = null;

    // Dravivia Add Card Listener
    private AddCardListener addCardListener;

    /**
     * OnCreate Method Override to register the local broadcast receiver
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // The binder must exist before any client binds, since onBind returns this field as is.
        binder = new LocalBinder<>(this);

        // The filter action must match the one checked inside onReceive, or every broadcast falls
        // through to the error branch.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(addCardBroadcastReceiver, new IntentFilter("com.dravivia.sdk.data.jackson.payment.broadcast_card_add"));
    }

    /**
     * Override onDestroy to unregister Broadcast receiver.
     */
    @Override
    public void onDestroy() {
        // Unregistering before super keeps the receiver from firing into a destroyed service.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(addCardBroadcastReceiver);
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
     * Method to starts a service that calls the Add Card
     *
     * @throws DraviviaException if no AddCardListener is set
     */
    public void addCard(CreditCard creditCard, String captchaString) throws DraviviaException {

        if (addCardListener == null) {
            // Refusing to start without a listener avoids a result broadcast that would have
            // nowhere to go.
            throw new DraviviaException(1002, "AddCardListener is null", "AddCardListener is no set");
        } else {
            Intent intent = new Intent(getApplicationContext(), AddCardIntentService.class);
            // These extra keys are the contract with AddCardIntentService; renaming one here
            // requires the same change there.
            intent.putExtra("get_add_card_request_object", creditCard);
            intent.putExtra("make_order_payment_extra_captcha", captchaString);
            // Returns at once; the outcome arrives later through addCardBroadcastReceiver.
            startService(intent);
        }

    }

    // Set Listener
    public void setAddCardListener(AddCardListener addCardListener) {
        this.addCardListener = addCardListener;
    }

    /**
     * Defined Broadcast Receiver for Add Card Data Service for SDK
     */
    private BroadcastReceiver addCardBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Add Card onReceive");

            Bundle extras = intent.getExtras();

            // Check the Action and the Bundle Contains an AddCardResponse
            if (intent.getAction().equals("com.dravivia.sdk.data.jackson.payment.broadcast_card_add") && extras != null && extras.containsKey("card_add_response")) {

                // Check the Add Card Response.
                if (extras.getBoolean("card_add_response")) {
                    // Reached only when the flag is true, so the listener always gets true here.
                    addCardListener.onAddCardSuccess(extras.getBoolean("card_add_response"));
                } else {
                    // A present but false response is reported as code 1003, the same as a missing
                    // one.
                    addCardListener.onAddCardError(new DraviviaException(1003, "No Add card Response", "Add Card Response is not available"));
                }

            } else {
                // If the Action and Bundle doesn't contains the Response and is an Web Service Error it's an Dravivia Error.
                if (extras.containsKey("is_error") && extras.getBoolean("is_error")) {
                    // Code 1004 carries the server's code and message; without a code the error
                    // drops back to the generic 1003.
                    if (extras.containsKey("dravivia_code")) {
                        addCardListener.onAddCardError(new DraviviaException(1004, extras.getString("dravivia_code"), extras.getString("dravivia_message")));
                    } else {
                        addCardListener.onAddCardError(new DraviviaException(1003, "No Add card Response", "Add Card Response is not available"));
                    }

                } else {
                    addCardListener.onAddCardError(new DraviviaException(1003, "No Add Card Response", "Add Card Response is not available"));
                }

            }

        }
    };
}
