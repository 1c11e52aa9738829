/*
 * Fetches recommendations asynchronously: getRecommendations starts a background intent service
 * with the request, and the result comes back as a local broadcast whose action string names that
 * intent service. The receiver is registered from onCreate to onDestroy, so it hears every result
 * while the service lives. It unpacks each broadcast and calls the one stored listener with either
 * a response or an DraviviaException. The listener must be set first, since getRecommendations
 * refuses to start without one and the receiver calls it directly.
 */
package com.ce.sdk.services.recommendations;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.recommendations.RecommendationsIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.recommendations.RecommendationRequest;
import com.dravivia.sdk.data.jackson.recommendations.RecommendationResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public class RecommendationsService extends Service
{
    private LocalBinder<? extends Service> binder;
    /**
     * One callback shared by every request; calling setListener again replaces it, so results of
     * requests still pending go to the newest listener.
     */
    private RecommendationListener listener;

    /**
     * Outcome mapping: a non-null "response_body" is a success. A null one with is_error and
     * dravivia_code gives code 1004 carrying the server code and message. Any other null response,
     * or a broadcast lacking the expected action or the "response_body" key, gives code 1003. A
     * broadcast with no action at all is ignored.
     */
    private BroadcastReceiver recommendationsBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Bundle extras = intent.getExtras();
            if (intent.getAction() != null) {
                if (intent.getAction().equals("com.ce.sdk.core.services.recommendations" +
                        ".RecommendationsIntentService") && extras != null && extras
                        .containsKey("response_body")) {
                    RecommendationResponse response =
                            (RecommendationResponse) extras.get("response_body");
                    if (response != null) {
                        listener.onRecommendationSuccess(response);
                    } else {
                        if (extras.containsKey("is_error") && extras.getBoolean("is_error")) {
                            if (extras.containsKey("dravivia_code")) {
                                listener.onRecommendationError(new DraviviaException
                                        (1004,
                                                extras.getString("dravivia_code"),
                                                extras.getString("dravivia_message")));
                            } else {
                                listener.onRecommendationError(new DraviviaException
                                        (1003,
                                                "No RecommendationResponse",
                                                "RecommendationResponse is not available"));
                            }
                        } else {
                            listener.onRecommendationError(new DraviviaException
                                    (1003,
                                            "No RecommendationResponse",
                                            "RecommendationResponse is not available"));
                        }
                    }
                } else {
                    listener.onRecommendationError(new DraviviaException(
                            1003,
                            "No RecommendationResponse",
                            "RecommendationResponse is not available"));
                }
            }
        }
    };

    @Override
    public void onCreate()
    {
        super.onCreate();

        binder = new LocalBinder<>(this);

        // Registered once per service instance on the application context; onDestroy removes it
        // through the same context before the service goes away.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                recommendationsBroadcastReceiver, new IntentFilter("com.ce.sdk.core" +
                        ".services.recommendations.RecommendationsIntentService"));

    }

    @Override
    public void onDestroy()
    {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(
                recommendationsBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    public void setListener(RecommendationListener listener)
    {
        this.listener = listener;
    }

    /**
     * Only the listener is checked, throwing 1002 when absent; a null request is not rejected and
     * is sent on as "request_body" to the intent service.
     */
    public void getRecommendations(RecommendationRequest request) throws DraviviaException
    {
        if (listener == null) {
            throw new DraviviaException(1002,
                    "RecommendationListener not available",
                    "RecommendationListener is not set");
        } else {
            Intent intent = new Intent(getApplicationContext(),
                    RecommendationsIntentService.class);
            intent.putExtra("request_body", request);

            startService(intent);
        }

    }
}
