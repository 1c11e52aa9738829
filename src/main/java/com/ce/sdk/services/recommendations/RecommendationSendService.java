/*
 * Hands a recommendation send request to a background intent service and returns at once. Clients
 * reach the running instance through the local binder made in onCreate. No listener or result
 * broadcast is handled here.
 */
package com.ce.sdk.services.recommendations;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ce.sdk.core.services.recommendations.RecommendationSendIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.recommendations.RecommendationSendRequest;

public class RecommendationSendService extends Service
{
    private LocalBinder<? extends Service> binder;

    @Override
    public void onCreate()
    {
        super.onCreate();

        binder = new LocalBinder<>(this);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    /**
     * No null check is made; whatever request is given travels as the "request_body" extra, and
     * nothing is reported back to the caller.
     */
    public void sendRecommendations(RecommendationSendRequest request)
    {
        Intent intent = new Intent(getApplicationContext(), RecommendationSendIntentService.class);
        intent.putExtra("request_body", request);

        startService(intent);
    }
}
