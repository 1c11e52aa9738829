/*
 * Bound Android service that hands check-in and share-message requests to CheckInIntentService and
 * reports each outcome to one listener. The request goes out as an intent extra through
 * startService. The result comes back as a local broadcast with the check-in action, which the
 * anonymous receiver turns into onCheckInSuccess or onCheckInError. Callers bind, call
 * setCheckInListener, and then call checkIn. Without a listener, checkIn throws code 1002. The
 * listener field is shared between the request methods and the receiver.
 */
package com.ce.sdk.services.checkin;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.checkin.CheckInIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.checkIn.CheckInRequest;
import com.dravivia.sdk.data.jackson.checkIn.CheckInResponse;
import com.dravivia.sdk.data.jackson.checkIn.ShareMessageRequest;
import com.dravivia.sdk.exceptions.DraviviaException;

public class CheckInService extends Service {

    private static final String TAG = CheckInService.class.getSimpleName();

    /**
     * Created in onCreate around this instance and returned to every client that binds, so clients
     * can call the public methods directly.
     */
    private LocalBinder<? extends Service> binder;
    private CheckInListener checkInListener = null;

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
     * Both checks run before any receiver or service call, so a rejected request changes no state:
     * a null request throws code 1000, and a missing listener throws 1002.
     */
    public void checkIn(CheckInRequest checkInRequest) throws DraviviaException {
        if(checkInRequest == null) {
            throw new DraviviaException(1000, "CheckInRequest is null", "CheckInRequest parameter should be provided");
        }
        if(checkInListener == null) {
            throw new DraviviaException(1002, "CheckInListener is null", "CheckInListener is no set");
        }

        // The receiver is unregistered and registered again on every call, so it stays registered
        // only once and each result is delivered once.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(checkInServiceBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(checkInServiceBroadcastReceiver, new IntentFilter("com.dravivia.sdk.services.checkin.broadcast_check_in"));
        this.startService(new Intent(this, CheckInIntentService.class).
                putExtra("checkInRequestObject", checkInRequest));
    }

    /**
     * Same flow as the other overload, but the intent also carries shareMessageRequest=true next
     * to the same checkInRequestObject key, which is how the two payload kinds are told apart on
     * the receiving side.
     */
    public void checkIn(ShareMessageRequest shareMessageRequest) throws DraviviaException {
        if(shareMessageRequest == null) {
            throw new DraviviaException(1000, "CheckInRequest is null", "CheckInRequest parameter should be provided");
        }
        if(checkInListener == null) {
            throw new DraviviaException(1002, "CheckInListener is null", "CheckInListener is no set");
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(checkInServiceBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(checkInServiceBroadcastReceiver, new IntentFilter("com.dravivia.sdk.services.checkin.broadcast_check_in"));
        this.startService(new Intent(this, CheckInIntentService.class).
                putExtra("shareMessageRequest", true)
                .putExtra("checkInRequestObject", shareMessageRequest));
    }

    /**
     * The receiver reads this field when a broadcast arrives, not when the request is made. A
     * listener replaced between request and reply therefore gets the reply.
     */
    public void setCheckInListener(CheckInListener checkInListener) {
        this.checkInListener = checkInListener;
    }

    /**
     * Stays registered after a delivery, and only the next checkIn call re-registers it. A
     * broadcast with neither a response nor is_error=true produces no callback.
     */
    private BroadcastReceiver checkInServiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            Log.d(TAG, "################# Receive  check in response ");
            // The response key is checked before any error flag, so a broadcast carrying both
            // counts as success.
            if(extras != null && extras.containsKey("response")) {
                CheckInResponse checkInResponse = (CheckInResponse) extras.get("response");
                checkInListener.onCheckInSuccess(checkInResponse);

                Log.d(TAG, "################# Receive  check in response: CALL SUCCESS ");
            }
            else if(extras != null && extras.containsKey("is_error") && extras.getBoolean("is_error")) {
                if(extras.containsKey("dravivia_code")) {
                    checkInListener.onCheckInError(
                            new DraviviaException(1004,
                                    extras.getString("dravivia_code"),
                                    extras.getString("dravivia_message")));
                }
                else {
                    checkInListener.onCheckInError(
                            new DraviviaException(1003,
                                    extras.getString("exception_code"),
                                    extras.getString("exception")));
                }

            }

        }
    };
}
