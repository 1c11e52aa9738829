/*
 * Bound service that starts SecureStatusIntentService with a status URL and request payload, then
 * hands the reply broadcast to one SecureStatusListener. getSecureStatus throws code 1002 unless
 * setCallback has supplied a listener first. The single receiver is registered on the application
 * context in onCreate and removed in onDestroy. It maps each reply to a success, a code 1004 error
 * with the server's code and message, or a code 1003 error with a fixed text.
 */
package com.ce.sdk.services.payment;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.payment.SecureStatusIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.payment.SecureStatusRequest;
import com.dravivia.sdk.data.jackson.payment.SecureStatusResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 *  <p>Requests the secure payment status and reports the result to a {@link SecureStatusListener}.</p>
 *
 * @see SecureStatusIntentService
 */
public class SecureStatusService extends Service {

    /**
     * Branch order: a present response key wins even when is_error is also set; is_error comes
     * next. Anything else, including an is_error of false, gets the fixed 1003 error. When the
     * response key maps to null, the listener receives null as the success value.
     */
    private BroadcastReceiver secureStatusBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final Bundle bundle = intent.getExtras();
            if (intent.getAction()
                    .equals("SecureStatusBroadcastAction") && bundle != null
                    && bundle.containsKey(
                        "request_secure_status_response")) {
                final SecureStatusResponse secureStatusResponse = (SecureStatusResponse) bundle.get(
                        "request_secure_status_response");
                secureStatusListener.onSecureStatusSuccess(secureStatusResponse);
            } else if (bundle.containsKey("is_error") &&
                    bundle.getBoolean("is_error")) {
                if (bundle.containsKey(
                        "dravivia_code")) {
                    secureStatusListener
                            .onSecureStatusError(new DraviviaException(
                                    1004,
                                    bundle.getString(
                                            "dravivia_code"),
                                    bundle.getString(
                                            "dravivia_message")));
                } else {
                    // Without dravivia_code the exception details in the bundle are ignored and
                    // a fixed message is used.
                    secureStatusListener
                            .onSecureStatusError(new DraviviaException(
                                    1003,
                                    "No Secure payment Response",
                                    "Secure payment Response is not available"));
                }
            } else {
                // Reached when there is no response key and is_error is absent or false. Its
                // message text differs slightly from the one in the branch above.
                secureStatusListener
                        .onSecureStatusError(new DraviviaException(
                                1003,
                                "No Secure payment Response",
                                "Secure payment is not available"));
            }
        }
    };

    /**
     * @see LocalBinder
     */
    private LocalBinder<SecureStatusService> iBinder = null;

    /**
     * @see SecureStatusListener
     */
    private SecureStatusListener secureStatusListener;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before the receiver is registered, so onBind has a binder to return.
        iBinder = new LocalBinder<>(this);
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(secureStatusBroadcastReceiver,
                        new IntentFilter(
                                "SecureStatusBroadcastAction"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is removed through the same application context it was registered with.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(secureStatusBroadcastReceiver);
    }

    /**
     * @param secureStatusListener {@link SecureStatusListener}
     *                             {@link SecureStatusListener#onSecureStatusSuccess(SecureStatusResponse)}
     *                             {@link SecureStatusListener#onSecureStatusError(DraviviaException)}
     */
    public void setCallback(SecureStatusListener secureStatusListener) {
        // Replaces the listener that the receiver reads when each reply is delivered.
        this.secureStatusListener = secureStatusListener;
    }

    /**
     * @param paymentSecureStatusUrl {@code String}
     * @param payload                {@link SecureStatusRequest}
     * @see DraviviaException
     */
    public void getSecureStatus(String paymentSecureStatusUrl, SecureStatusRequest payload)
            throws DraviviaException {
        // Only the listener is checked; a null URL or payload is put into the intent as is.
        if (secureStatusListener == null) {
            throw new DraviviaException(1002,
                    "secureStatusListener is null",
                    "secureStatusListener is no set");
        } else {
            // The URL and payload travel as the get_secure_request_url and
            // get_secure_request_object extras. The reply is expected under the
            // SecureStatusBroadcastAction action the receiver listens for.
            Intent intent = new Intent(getApplicationContext(), SecureStatusIntentService.class);
            intent.putExtra("get_secure_request_url", paymentSecureStatusUrl);
            intent.putExtra("get_secure_request_object", payload);
            startService(intent);
        }
    }
}
