/*
 * Fetches offers of read status for a bound caller. The caller sets a NewOffersListener, then
 * calls getNewOffers. That call registers a broadcast receiver, tags the request as READ and hands
 * it to OffersIntentService. The reply comes back as a broadcast, and the receiver turns it into a
 * success or error callback on the listener and then unregisters itself. The listener must
 * therefore be set before the request is made.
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

public class GetNewOffersService extends Service {
    private static final String TAG = "GetNewOffersService";
    /**
     * Created in onCreate around this service and returned to bound clients by onBind.
     */
    private LocalBinder<? extends Service> binder;
    /**
     * Read when each broadcast is delivered, so whichever listener is set at that moment gets the
     * outcome.
     */
    private NewOffersListener newOffersListener = null;
    /**
     * Registered by getNewOffers and unregistered after whichever callback it delivers.
     */
    private BroadcastReceiver newOffersServiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle resultData = intent.getExtras();
            String action = intent.getAction();
            // The action string is the same one used in the filter in getNewOffers; other actions,
            // or a broadcast with no extras, are ignored.
            if (action.equals("com.dravivia.sdk.core.offers.broadcast_read_offers") && resultData != null) {
                // When the key is absent, nothing is reported and the receiver stays registered.
                if (resultData.containsKey("offer_response")) {
                    OffersResponse newOffersResponse = (OffersResponse) resultData.get("offer_response");
                    if (newOffersResponse != null) {
                        try {
                            if (newOffersResponse == null) {
                                newOffersListener.onGetNewOffersError(new DraviviaException(1003, "Empty Response", "New offers response is empty"));
                                unregisterReceiver(newOffersServiceBroadcastReceiver);
                            } else {
                                // If the success callback throws, the catch below reports that
                                // exception through the error callback instead.
                                newOffersListener.onGetNewOffersSuccess(newOffersResponse);
                                unregisterReceiver(newOffersServiceBroadcastReceiver);
                            }
                        } catch (Exception e) {
                            newOffersListener.onGetNewOffersError(new DraviviaException("Error in new offers response", e));
                            unregisterReceiver(newOffersServiceBroadcastReceiver);
                        }
                    } else {
                        // This branch runs when the key is present but holds null, so the extras
                        // are checked for an error flag.
                        if (resultData.containsKey("is_error")
                                && resultData.getBoolean("is_error")) {
                            if (resultData.containsKey("dravivia_code")) {
                                // Code 1004 carries the code and message strings that the sender
                                // put in the extras.
                                newOffersListener.onGetNewOffersError(new DraviviaException(1004, resultData.getString("dravivia_code"), resultData.getString("dravivia_message")));
                                unregisterReceiver(newOffersServiceBroadcastReceiver);
                            } else {
                                // The error flag is set but no code was supplied, so the generic
                                // 1003 error is reported.
                                newOffersListener.onGetNewOffersError(new DraviviaException(1003, "No OffersNewResponse", "OffersNewResponse is not available"));
                                unregisterReceiver(newOffersServiceBroadcastReceiver);
                            }
                        } else {
                            // There is neither a response nor an error flag; the same generic 1003
                            // error is reported.
                            newOffersListener.onGetNewOffersError(new DraviviaException(1003, "No OffersNewResponse", "OffersNewResponse is not available"));
                            unregisterReceiver(newOffersServiceBroadcastReceiver);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<GetNewOffersService>(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Both checks run before anything is registered, so a thrown 1000 (null request) or 1002 (no
     * listener) leaves no receiver behind.
     */
    public void getNewOffers(OffersRequest offersRequest) throws DraviviaException {
        if (null == offersRequest) {
            throw new DraviviaException(1000, "OffersRequest is null", "OffersRequest parameter should be provided");
        }

        if (newOffersListener == null) {
            throw new DraviviaException(1002, "NewOffersListener is null", "NewOffersListener is no set");
        }
        // Registered before the work is started, so the reply broadcast cannot arrive before a
        // receiver exists.
        registerReceiver(newOffersServiceBroadcastReceiver, new IntentFilter("com.dravivia.sdk.core.offers.broadcast_read_offers"));
        // This sets the type on the caller's own request object, replacing any type it already
        // had.
        offersRequest.setOfferType(OfferStatus.READ.toString());
        // The request is sent as an intent extra, so OffersRequest has to be Parcelable or
        // Serializable for this putExtra call to compile.
        Intent getNewOffersIntentService = new Intent(GetNewOffersService.this, OffersIntentService.class).putExtra("offersRequestObject", offersRequest);
        startService(getNewOffersIntentService);
    }

    public void setNewOffersListener(NewOffersListener newOffersListener) {
        this.newOffersListener = newOffersListener;
    }
}
