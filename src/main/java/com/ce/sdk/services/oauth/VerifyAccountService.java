/*
 * Lets a bound client submit an email and verification code and hear the outcome through a
 * listener. The receiver is registered in onCreate and unregistered in onDestroy, so replies are
 * only handled while the service exists. verifyCode only starts VerifyCodeIntentService with both
 * values. The outcome arrives later as a local broadcast on the filter's action, which the
 * receiver forwards as a success or as an error message.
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

import com.ce.sdk.core.services.oauth.VerifyCodeIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Service which is responsible for sending the verify account request
 */

public class VerifyAccountService extends Service {

    private LocalBinder<? extends Service> mBinder;
    /**
     * Must be set before any reply arrives, because the receiver calls it without a null check.
     */
    private VerifyAccountListener mListener;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();
            // A missing or false is_success flag reports the server message, which may be null.
            if ((intent.getAction().equals("com.ce.sdk.services.oauth.VerifyCodeService")) && bundle != null) {
                if (bundle.containsKey("is_success") &&
                        bundle.getBoolean("is_success")) {
                    mListener.onVerifyCodeSuccess();
                } else {
                    mListener.onVerifyCodeError(bundle.getString("dravivia_message"));
                }
            } else {
                // An intent without extras reports a null message.
                mListener.onVerifyCodeError(null);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mBinder = new LocalBinder<>(this);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                mReceiver,
                new IntentFilter("com.ce.sdk.services.oauth.VerifyCodeService")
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
     * Both values are passed on unchecked, and the result comes only through the listener.
     */
    public void verifyCode(String email, String code) throws DraviviaException {

        Intent intent = new Intent(getApplicationContext(), VerifyCodeIntentService.class);
        intent.putExtra("KEY_EMAIL", email);
        intent.putExtra("KEY_CODE", code);
        startService(intent);

    }

    /**
     * Replaces any earlier listener.
     */
    public void setVerifyCodeListener(VerifyAccountListener listener) {
        mListener = listener;
    }
}
