/*
 * Marks an offer as saved by starting OfferStatusUpdateIntentService with the request and passing
 * the broadcast result to one listener. Clients bind through the LocalBinder made in onCreate,
 * call setOfferSaveStatusUpdateListener, then call offerSaveStatusUpdate. That method forces the
 * request's redeem status to DISTRIBUTED_SAVED, registers the receiver on the service's own
 * context for this request, and starts the worker. The receiver turns the broadcast extras into a
 * success or error callback and unregisters itself after every callback it makes.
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

public class OfferSaveStatusUpdateService extends Service {

    private static final String TAG = "OfferSaveStatusUpdateService";
    /**
     * Receives the outcome of the pending request. It must be set before offerSaveStatusUpdate,
     * which throws code 1002 while it is null.
     */
    private OfferSaveStatusUpdateListener offerSaveStatusUpdateListener = null;
    /**
     * Created in onCreate with this service and handed to every client from onBind.
     */
    private LocalBinder<? extends Service> binder;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<>(this);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Registered in offerSaveStatusUpdate rather than in onCreate, so it listens from a request
     * until it delivers a callback.
     */
    private BroadcastReceiver offerStatusUpdateServiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (intent.getAction().equals("com.dravivia.sdk.core.offers.broadcast_offer_status_update")) {
                // Broadcasts with no extras or no offer_response key produce no callback and leave
                // the receiver registered.
                if (bundle != null && bundle.containsKey("offer_response")) {

                    // bundle.get returns the stored object, which is cast to the response type. If
                    // the key is present but its value is null, control goes to the error branches
                    // below.
                    OfferStatusUpdateResponse offerStatusUpdateResponse = (OfferStatusUpdateResponse) bundle.get("offer_response");
                    if(offerStatusUpdateResponse != null){
                        try {
                            if (offerStatusUpdateResponse == null) {
                                offerSaveStatusUpdateListener.onOfferSaveStatusUpdateError(new DraviviaException(1003, "Empty Response", "Expired offers response is empty"));
                                unregisterReceiver(offerStatusUpdateServiceBroadcastReceiver);
                            } else {
                                offerSaveStatusUpdateListener.onOfferSaveStatusUpdateSuccess(offerStatusUpdateResponse);
                                unregisterReceiver(offerStatusUpdateServiceBroadcastReceiver);
                            }
                        } catch (Exception ex) {
                            offerSaveStatusUpdateListener.onOfferSaveStatusUpdateError(new DraviviaException("Error in Expired offers response", ex));
                            unregisterReceiver(offerStatusUpdateServiceBroadcastReceiver);

                        }
                    }else {
                        // When an error broadcast carries dravivia_code, it is reported as 1004
                        // with that code and dravivia_message. Every other failure is reported as
                        // 1003.
                        if(bundle.containsKey("is_error") && bundle.getBoolean("is_error")) {
                            if(bundle.containsKey("dravivia_code")){
                                offerSaveStatusUpdateListener.onOfferSaveStatusUpdateError(new DraviviaException(1004, bundle.getString("dravivia_code"), bundle.getString("dravivia_message")));
                                unregisterReceiver(offerStatusUpdateServiceBroadcastReceiver);
                            }else {
                                offerSaveStatusUpdateListener.onOfferSaveStatusUpdateError(new DraviviaException(1003, "No OffersExpiredResponse", "OffersExpiredResponse is not available"));
                                unregisterReceiver(offerStatusUpdateServiceBroadcastReceiver);
                            }
                        }else {
                            offerSaveStatusUpdateListener.onOfferSaveStatusUpdateError(new DraviviaException(1003, "No OffersExpiredResponse", "OffersExpiredResponse is not available"));
                            unregisterReceiver(offerStatusUpdateServiceBroadcastReceiver);
                        }
                    }

                }
            }
        }
    };


    public void offerSaveStatusUpdate(OfferStatusUpdateRequest offerStatusUpdateRequest) throws DraviviaException {

        if (offerStatusUpdateRequest == null) {
            throw new DraviviaException(1000, "OfferStatusUpdateRequest is null", "OfferStatusUpdateRequest parameter should be provided");
        }
        if (this.offerSaveStatusUpdateListener == null) {
            throw new DraviviaException(1002, "OfferStatusUpdateListener is null", "OfferStatusUpdateListener is no set");
        }
        IntentFilter offerStatusUpdateFilter = new IntentFilter("com.dravivia.sdk.core.offers.broadcast_offer_status_update");
        // TIRAMISU is API 33. From that level on, a context-registered receiver must say whether
        // it is exported, and RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(offerStatusUpdateServiceBroadcastReceiver, offerStatusUpdateFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(offerStatusUpdateServiceBroadcastReceiver, offerStatusUpdateFilter);
        }
        // This changes the caller's own request object before it is sent, so the caller sees
        // DISTRIBUTED_SAVED on it afterwards.
        offerStatusUpdateRequest.setRedeemStatus("DISTRIBUTED_SAVED");
        // The receiver is registered above, before the worker starts, so a reply that comes back
        // quickly is not missed.
        startService(new Intent(OfferSaveStatusUpdateService.this, OfferStatusUpdateIntentService.class).putExtra("offersRequestObject", offerStatusUpdateRequest));
    }

    public void setOfferSaveStatusUpdateListener(OfferSaveStatusUpdateListener offerStatusUpdateListener) {
        this.offerSaveStatusUpdateListener = offerStatusUpdateListener;
    }
}
