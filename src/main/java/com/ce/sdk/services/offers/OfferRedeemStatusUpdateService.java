/*
 * Marks an offer as redeemed by sending a status-update request to OfferStatusUpdateIntentService
 * and passing the broadcast result to a listener. A client binds via the LocalBinder from onBind,
 * sets the listener, and then calls offerRedeemStatusUpdate. Without a listener, that call throws
 * code 1002. The reply receiver is registered before the intent service starts, and it unregisters
 * itself after it delivers one success or error callback. The service instance holds the binder,
 * the listener and the receiver.
 */
package com.ce.sdk.services.offers;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.ce.sdk.core.services.offers.OfferStatusUpdateIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.Offers.OfferStatusUpdateRequest;
import com.dravivia.sdk.data.jackson.Offers.OfferStatusUpdateResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public class OfferRedeemStatusUpdateService extends Service {
    private static final String TAG = "OfferRedeemStatusUpdateService";
    /**
     * Built once in onCreate; every bind gets this same binder and therefore this same service
     * instance.
     */
    private LocalBinder<? extends Service> binder;
    /**
     * Shared by all callers of this instance. The receiver reads it at broadcast time, so
     * replacing it while a request is in flight sends the result to the new listener.
     */
    private OfferRedeemStatusUpdateListener offerRedeemStatusUpdateListener = null;
    /**
     * Any branch that calls the listener also unregisters this receiver, so each registration
     * yields at most one callback.
     */
    private BroadcastReceiver offerStatusUpdateServiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle resultData = intent.getExtras();
            String action = intent.getAction();
            // A broadcast with no extras is ignored.
            if (action.equals("com.dravivia.sdk.core.offers.broadcast_offer_status_update") && resultData != null) {
                // If the "offer_response" key is missing, no callback fires and the receiver
                // remains registered.
                if (resultData.containsKey("offer_response")) {
                    // If the key is present but its value is null, the error handling below runs.
                    OfferStatusUpdateResponse offerStatusUpdateResponse = (OfferStatusUpdateResponse) resultData.get("offer_response");
                    if (offerStatusUpdateResponse != null) {
                        try {
                            if (offerStatusUpdateResponse == null) {
                                offerRedeemStatusUpdateListener.onOfferRedeemStatusUpdateError(new DraviviaException(1003, "Empty Response", "Expired offers response is empty"));
                                unregisterReceiver(offerStatusUpdateServiceBroadcastReceiver);
                            } else {
                                offerRedeemStatusUpdateListener.onOfferRedeemStatusUpdateSuccess(offerStatusUpdateResponse);
                                unregisterReceiver(offerStatusUpdateServiceBroadcastReceiver);
                            }
                        } catch (Exception e) {
                            // An exception from the success callback or the unregister call is
                            // wrapped and sent to the error callback.
                            offerRedeemStatusUpdateListener.onOfferRedeemStatusUpdateError(new DraviviaException("Error in Expired offers response", e));
                            unregisterReceiver(offerStatusUpdateServiceBroadcastReceiver);
                        }
                    } else {
                        // A true "is_error" flag plus a "dravivia_code" gives error 1004 with the
                        // sender's code and message. Without the code, or without a true flag, the
                        // result is error 1003.
                        if (resultData.containsKey("is_error")
                                && resultData.getBoolean("is_error")) {
                            if (resultData.containsKey("dravivia_code")) {
                                offerRedeemStatusUpdateListener.onOfferRedeemStatusUpdateError(new DraviviaException(1004, resultData.getString("dravivia_code"), resultData.getString("dravivia_message")));
                                unregisterReceiver(offerStatusUpdateServiceBroadcastReceiver);
                            } else {
                                offerRedeemStatusUpdateListener.onOfferRedeemStatusUpdateError(new DraviviaException(1003, "No OffersExpiredResponse", "OffersExpiredResponse is not available"));
                                unregisterReceiver(offerStatusUpdateServiceBroadcastReceiver);
                            }
                        } else {
                            // A null response is always reported as an error, even when no error
                            // flag is set.
                            offerRedeemStatusUpdateListener.onOfferRedeemStatusUpdateError(new DraviviaException(1003, "No OffersExpiredResponse", "OffersExpiredResponse is not available"));
                            unregisterReceiver(offerStatusUpdateServiceBroadcastReceiver);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<OfferRedeemStatusUpdateService>(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Validation throws before registration, so a call with a null request or no listener leaves
     * no receiver registered.
     */
    public void offerRedeemStatusUpdate(OfferStatusUpdateRequest offerStatusUpdateRequest) throws DraviviaException {
        if (null == offerStatusUpdateRequest) {
            throw new DraviviaException(1000, "OfferStatusUpdateRequest is null", "OfferStatusUpdateRequest parameter should be provided");
        }

        if (offerRedeemStatusUpdateListener == null) {
            throw new DraviviaException(1002, "OfferStatusUpdateListener is null", "OfferStatusUpdateListener is no set");
        }

        // API 33 (TIRAMISU) and newer require an explicit export flag. RECEIVER_NOT_EXPORTED keeps
        // out broadcasts from other apps; older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(offerStatusUpdateServiceBroadcastReceiver, new IntentFilter("com.dravivia.sdk.core.offers.broadcast_offer_status_update"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(offerStatusUpdateServiceBroadcastReceiver, new IntentFilter("com.dravivia.sdk.core.offers.broadcast_offer_status_update"));
        }
        // Overwrites the caller's request object with the SAVED_USER_REDEEMED status. This value
        // is what makes the request a redeem rather than a delete.
        offerStatusUpdateRequest.setRedeemStatus("SAVED_USER_REDEEMED");
        // The request is passed as the "offersRequestObject" extra, which the intent service
        // reads.
        Intent getExpiredOffersIntentService = new Intent(OfferRedeemStatusUpdateService.this, OfferStatusUpdateIntentService.class).putExtra("offersRequestObject", offerStatusUpdateRequest);
        // Asynchronous: the method returns before the update finishes, and the outcome comes back
        // through the receiver.
        startService(getExpiredOffersIntentService);
    }

    /**
     * Set this before calling offerRedeemStatusUpdate, or that call throws code 1002.
     */
    public void setOfferRedeemStatusUpdateListener(OfferRedeemStatusUpdateListener offerRedeemStatusUpdateListener) {
        this.offerRedeemStatusUpdateListener = offerRedeemStatusUpdateListener;
    }
}
