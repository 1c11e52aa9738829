package com.ce.sdk.services.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.push.TriggerPushNotificationIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.push.TriggerPushRequest;
import com.dravivia.sdk.data.jackson.user.SignUpResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Bound service that forwards a push trigger request to TriggerPushNotificationIntentService and
 * reports the outcome through TriggerPushListener.
 */
public class TriggerPushService extends Service
{
    private LocalBinder<? extends Service> binder;
    private TriggerPushListener triggerPushListener = null;

    /**
     * Receives results on the "com.dravivia.sdk.send.push" local action; the listener must
     * already be set, since it is called without a null check.
     */
    private BroadcastReceiver pushTriggerBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A broadcast with no extras is ignored and the listener is not called at all.
            Bundle extras = intent.getExtras();
            if (extras != null)
            {
                if (extras.containsKey("response"))
                {
                    try
                    {
                        // Any extra that is not a SignUpResponse makes the cast fail; the catch
                        // turns that into an error callback.
                        SignUpResponse response = (SignUpResponse) extras.get("response");
                        if (response == null)
                        {
                            triggerPushListener.onPushTriggerError();
                        }
                        else
                        {
                            triggerPushListener.onPushTriggerSuccess();
                        }
                    } catch (Exception e)
                    {
                        triggerPushListener.onPushTriggerError();
                    }
                }
                else if (extras.containsKey("is_error") && extras.getBoolean("is_error"))
                {
                    // Both branches report the same error, so the dravivia code and message are
                    // not passed on.
                    if (extras.containsKey("dravivia_code"))
                    {
                        triggerPushListener.onPushTriggerError();
                    }
                    else
                    {
                        triggerPushListener.onPushTriggerError();
                    }
                }
                else
                {
                    triggerPushListener.onPushTriggerError();
                }
            }
        }
    };

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The binder is created before any client can bind, so onBind never returns null after
        // onCreate.
        binder = new LocalBinder<>(this);

        // Registered for the whole service lifetime and removed in onDestroy; both calls use the
        // same service context.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushTriggerBroadcastReceiver, new IntentFilter("com.dravivia.sdk.send.push"));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushTriggerBroadcastReceiver);
    }

    //send push request

    /**
     * This is the trigger function that should be called in order to send out a push notification.
     *
     * @param triggerPushRequest A valid Trigger Push Request object
     * @throws DraviviaException Throws an dravivia exception if the above parameter is null or no listener is set
     */
    public void trigger(TriggerPushRequest triggerPushRequest) throws DraviviaException
    {
        // The listener is checked here because the receiver calls it unconditionally once a result
        // arrives.
        if (triggerPushRequest == null) throw new DraviviaException(1000, "TriggerPushRequest is null", "TriggerPushRequest parameter should be provided");
        else if (triggerPushListener == null) throw new DraviviaException(1002, "TriggerPushListener is null", "TriggerPushListener is no set");
        else
        {
            Intent intent = new Intent(this, TriggerPushNotificationIntentService.class);
            // The extra key must match what TriggerPushNotificationIntentService reads.
            intent.putExtra("signUpRequestObject", triggerPushRequest);

            startService(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    /**
     * Replacing the listener while a request is in flight redirects its result to the new
     * listener.
     */
    public void setTriggerPushListener(TriggerPushListener triggerPushListener)
    {
        this.triggerPushListener = triggerPushListener;
    }
}
