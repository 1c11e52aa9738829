/*
 * Fetches saved offers for a bound caller. The caller sets a SavedOffersListener, then calls
 * getSavedOffers. That call registers a broadcast receiver, tags the request as SAVED and starts
 * OffersIntentService with it. The reply broadcast is turned by the receiver into a success or
 * error callback, after which the receiver unregisters itself. A listener has to be in place
 * before the request, because the receiver calls it without checking.
 */
package com.ce.sdk.services.offers;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import com.ce.sdk.core.services.offers.OffersIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.Offers.OfferStatus;
import com.dravivia.sdk.data.jackson.Offers.OffersRequest;
import com.dravivia.sdk.data.jackson.Offers.OffersResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public class GetSavedOffersService extends Service {
    private static final String TAG = "GetSavedOffersService";
    /**
     * Built in onCreate around this service and handed to bound clients by onBind.
     */
    private LocalBinder<? extends Service> binder;
    /**
     * Looked up when the broadcast arrives, so replacing it while a request is pending redirects
     * that request's callback.
     */
    private SavedOffersListener savedOffersListener = null;
    /**
     * Registered by each getSavedOffers call and unregistered after the callback it delivers.
     */
    private BroadcastReceiver savedOffersServiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle resultData = intent.getExtras();
            String action = intent.getAction();
            // Only the saved-offers action with extras is handled, matching the filter registered
            // in getSavedOffers.
            if (action.equals("com.dravivia.sdk.core.offers.broadcast_get_saved_offers") && resultData != null) {
                // A broadcast without this key produces no callback and leaves the receiver
                // registered.
                if (resultData.containsKey("offer_response")) {
                    OffersResponse newOffersResponse = (OffersResponse) resultData.get("offer_response");
                    if (newOffersResponse != null) {
                        try {
                            if (newOffersResponse == null) {
                                savedOffersListener.onGetSavedOffersError(new DraviviaException(1003, "Empty Response", "Saved offers response is empty"));
                                unregisterReceiver(savedOffersServiceBroadcastReceiver);
                            } else {
                                // An exception from this callback is caught below and reported
                                // through the error callback.
                                savedOffersListener.onGetSavedOffersSuccess(newOffersResponse);
                                unregisterReceiver(savedOffersServiceBroadcastReceiver);
                            }
                        } catch (Exception e) {
                            savedOffersListener.onGetSavedOffersError(new DraviviaException("Error in saved offers response", e));
                            unregisterReceiver(savedOffersServiceBroadcastReceiver);
                        }
                    } else {
                        // Reached when the key exists but its value is null; the error flag then
                        // decides which error is reported.
                        if (resultData.containsKey("is_error")
                                && resultData.getBoolean("is_error")) {
                            if (resultData.containsKey("dravivia_code")) {
                                // Code 1004 wraps the code and message strings taken from the
                                // extras.
                                savedOffersListener.onGetSavedOffersError(new DraviviaException(1004, resultData.getString("dravivia_code"), resultData.getString("dravivia_message")));
                                unregisterReceiver(savedOffersServiceBroadcastReceiver);
                            } else {
                                // The error flag is present but no code accompanies it, giving the
                                // generic 1003 error.
                                savedOffersListener.onGetSavedOffersError(new DraviviaException(1003, "No OffersSavedResponse", "OffersSavedResponse is not available"));
                                unregisterReceiver(savedOffersServiceBroadcastReceiver);
                            }
                        } else {
                            // There is no response and no error flag, which gives the same generic
                            // 1003 error.
                            savedOffersListener.onGetSavedOffersError(new DraviviaException(1003, "No OffersSavedResponse", "OffersSavedResponse is not available"));
                            unregisterReceiver(savedOffersServiceBroadcastReceiver);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<GetSavedOffersService>(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The null request (1000) and missing listener (1002) checks come first, so a failed check
     * registers nothing and starts nothing.
     */
    public void getSavedOffers(OffersRequest offersRequest) throws DraviviaException {
        if (null == offersRequest) {
            throw new DraviviaException(1000, "OffersRequest is null", "OffersRequest parameter should be provided");
        }

        if (savedOffersListener == null) {
            throw new DraviviaException(1002, "SavedOffersListener is null", "SavedOffersListener is no set");
        }

        // Registering before startService ensures the result broadcast has a receiver when it is
        // sent.
        registerReceiver(savedOffersServiceBroadcastReceiver, new IntentFilter("com.dravivia.sdk.core.offers.broadcast_get_saved_offers"));
        // This overwrites the offer type on the caller's request with SAVED.
        offersRequest.setOfferType(OfferStatus.SAVED.toString());
        // The request is passed as the extra "offersRequestObject" for OffersIntentService to
        // read.
        Intent getSavedOffersIntentService = new Intent(GetSavedOffersService.this, OffersIntentService.class).putExtra("offersRequestObject", offersRequest);
        startService(getSavedOffersIntentService);
    }

    public void setSavedOffersListener(SavedOffersListener savedOffersListener) {
        this.savedOffersListener = savedOffersListener;
    }
}
