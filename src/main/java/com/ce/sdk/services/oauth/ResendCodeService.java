/*
 * Lets a bound client ask for a new verification code for an email address and hear the outcome
 * through a listener. The receiver stays registered for the whole service lifetime, from onCreate
 * to onDestroy. It forwards each local broadcast on its action to the listener as a success or as
 * an error message. resendCode only starts ResendCodeIntentService with the email, and the result
 * arrives later through that broadcast.
 */
package com.ce.sdk.services.oauth;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.oauth.ResendCodeIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Service which is responsible for sending the resend code request
 */

public class ResendCodeService extends Service {

    private LocalBinder<? extends Service> mBinder;
    /**
     * Must be set before any reply arrives, because the receiver calls it without a null check.
     */
    private ResendCodeListener mListener;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();
            // Any reply whose is_success flag is missing or false is reported through the error
            // callback with its message string, which may be null.
            if ((intent.getAction().equals("com.ce.sdk.services.oauth.ResendCodeService")) && bundle != null) {
                if (
                        bundle.containsKey("is_success") &&
                                bundle.getBoolean("is_success")
                ) {
                    mListener.onResendCodeSuccess();
                } else {
                    mListener.onResendCodError(
                            bundle.getString("dravivia_message")
                    );
                }
            } else {
                // An intent without extras reports a null message.
                mListener.onResendCodError(null);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mBinder = new LocalBinder<>(this);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                mReceiver,
                new IntentFilter("com.ce.sdk.services.oauth.ResendCodeService")
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * The email is passed on unchecked.
     */
    public void resendCode(String email) throws DraviviaException {

        Intent intent = new Intent(getApplicationContext(), ResendCodeIntentService.class);
        intent.putExtra("KEY_EMAIL", email);
        startService(intent);
    }

    /**
     * Replaces any earlier listener.
     */
    public void setResendCodeListener(ResendCodeListener listener) {
        mListener = listener;
    }
}
