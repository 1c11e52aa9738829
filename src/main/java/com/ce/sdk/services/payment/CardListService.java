/*
 * Bound Android service that fetches the card list: a client binds, sets a CardListListener, then
 * calls getCardList, which starts CardListIntentService. The result comes back as a local
 * broadcast with the card-list action. The receiver registered in onCreate turns that broadcast's
 * extras into exactly one listener callback, either success with a CardListResponse or an error
 * wrapped in a DraviviaException. The listener must be set before getCardList and must stay set
 * until the broadcast arrives, because the receiver calls it directly.
 */
package com.ce.sdk.services.payment;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.payment.CardListIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.payment.CardListResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public class CardListService extends Service {

    private static final String TAG = CardListService.class.getSimpleName();

    // LocalBinder Object
    private LocalBinder<CardListService> binder = null;

    // Card List Listener
    private CardListListener cardListListener = null;

    /**
     * OnCreate Method Override.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // onBind returns this binder, which wraps this service instance.
        binder = new CardListServiceBinder(this);

        // The receiver is registered here, before any getCardList call can run, so the intent
        // service's reply has a listener waiting; this action string must match the one checked in
        // onReceive.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(cardListBroadcastReceiver, new IntentFilter("com.dravivia.sdk.data.jackson.payment.broadcast_card_list"));
    }

    /**
     * Override onDestroy to unregister Broadcast receiver.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(cardListBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Implemented onBind and return a Object of LocalBinder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Method to get the Card List, Starts a Web Service Call to retrieve the cards.
     * @throws DraviviaException if no CardListListener is set
     */
    public void getCardList() throws DraviviaException {
        // Check if CardListListener is set and if not we can't call the Web Service because we won't be able to retrieve the data.
        if(cardListListener == null) {
            // Code 1002 marks a missing listener, and no web request is started in this case.
            throw new DraviviaException(1002, "CardListListener is null", "CardListListener is no set");
        } else {
            // The call returns at once; the result arrives later through
            // cardListBroadcastReceiver.
            startService(new Intent(getApplicationContext(), CardListIntentService.class));
        }
    }

    // Set Listener
    public void setCardListListener(CardListListener cardListListener) {
        // Passing null clears the listener, after which getCardList throws again.
        this.cardListListener = cardListListener;
    }

    private BroadcastReceiver cardListBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Card List onReceive");

            Bundle extras = intent.getExtras();
            // The success path needs the matching action, non-null extras and the
            // card_list_response key; anything else falls to the generic 1003 error below.
            if(intent.getAction().equals("com.dravivia.sdk.data.jackson.payment.broadcast_card_list") && extras != null && extras.containsKey("card_list_response")) {

                CardListResponse cardListResponse = (CardListResponse) extras.get("card_list_response");
                if(cardListResponse != null) {
                    cardListListener.onGetOCardListSuccess(cardListResponse);
                } else {
                    // A present but null response is a failure: an is_error flag with
                    // dravivia_code gives code 1004 with the service's code and message, and
                    // otherwise the generic code 1003 is used.
                    if(extras.containsKey("is_error") && extras.getBoolean("is_error")) {
                        if(extras.containsKey("dravivia_code")) {
                            cardListListener.onGetCardListError(new DraviviaException(1004, extras.getString("dravivia_code"), extras.getString("dravivia_message")));
                        } else {
                            cardListListener.onGetCardListError(new DraviviaException(1003, "No CardListResponse", "CardListResponse is not available"));
                        }
                    } else {
                        cardListListener.onGetCardListError(new DraviviaException(1003, "No CardListResponse", "CardListResponse is not available"));
                    }
                }

            } else {
                cardListListener.onGetCardListError(new DraviviaException(1003, "No CardListResponse", "CardListResponse is not available"));
            }
        }
    };

    public static class CardListServiceBinder extends LocalBinder<CardListService> {
        public CardListServiceBinder(CardListService service) { super(service); }
    }
}
