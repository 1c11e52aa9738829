package com.ce.sdk.services.giftcard;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.giftcard.GiftCardIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Bound service that starts GiftCardIntentService and hands the user's gift card to the
 * registered GiftCardListener.
 */
public class GiftCardService extends Service {

    /**
     * Created in onCreate, so onBind always has a binder to return.
     */
    private DraviviaGiftCardBinder binder = null;
    private GiftCardListener giftCardListener = null;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new DraviviaGiftCardBinder(this);
        // The receiver stays registered until onDestroy. The action must equal the one
        // GiftCardIntentService broadcasts.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(giftCardBroadcastReceiver,
                new IntentFilter("com.ce.sdk.core.services.giftcard.get_gift_card"));
    }

    @Override
    public void onDestroy() {
        // Unregistering keeps later results from reaching a destroyed service.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(giftCardBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Fetches the gift card with the given payment instrument id; null fetches the default card.
     * @throws DraviviaException if no GiftCardListener is set
     */
    public void getMyGiftCard(String paymentInstrumentId) throws DraviviaException {
        // The listener is checked before starting work, because results can only be delivered to
        // it.
        if (giftCardListener == null) {
            throw new DraviviaException(1002, "GiftCardListener is null", "GiftCardListener is not set");
        }
        Intent intent = new Intent(getApplicationContext(), GiftCardIntentService.class);
        // Null is put as is, which asks for the default card.
        intent.putExtra("payment_instrument_id", paymentInstrumentId);
        // This returns immediately. The card or the error comes back later through
        // giftCardBroadcastReceiver.
        startService(intent);
    }

    public void setGiftCardListener(GiftCardListener giftCardListener) {
        this.giftCardListener = giftCardListener;
    }

    /**
     * A response means success. "dravivia_code" gives error 1004, and other or missing extras give
     * 1003.
     */
    private final BroadcastReceiver giftCardBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // The response is tested first, so it takes precedence over any error keys.
            if (extras != null && extras.getParcelable("gift_card_response") != null) {
                giftCardListener.onGiftCardSuccess(extras.getParcelable("gift_card_response"));
            } else if (extras != null && extras.containsKey("dravivia_code")) {
                giftCardListener.onGiftCardError(new DraviviaException(1004, extras.getString("dravivia_code"), extras.getString("dravivia_message")));
            } else if (extras != null) {
                giftCardListener.onGiftCardError(new DraviviaException(1003, extras.getString("exception_code"), extras.getString("exception")));
            } else {
                giftCardListener.onGiftCardError(new DraviviaException(1003, "No GiftCardResponse", "GiftCardResponse is not available"));
            }
        }
    };

    /**
     * This named subclass lets clients cast onBind's result and call getService.
     */
    public static class DraviviaGiftCardBinder extends LocalBinder<GiftCardService> {

        public DraviviaGiftCardBinder(GiftCardService service) {
            super(service);
        }
    }
}
