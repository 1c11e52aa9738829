package com.ce.sdk.services.giftcard;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.giftcard.GiftCardPurchaseIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Bound service that starts GiftCardPurchaseIntentService to buy or top up a gift card and reports
 * the outcome to the registered GiftCardPurchaseListener.
 */
public class GiftCardPurchaseService extends Service {

    /**
     * Created in onCreate, so onBind never returns null to a client.
     */
    private LocalBinder<GiftCardPurchaseService> binder = null;
    private GiftCardPurchaseListener giftCardPurchaseListener = null;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<>(this);
        // The receiver is listening for as long as the service exists. The action must equal the
        // one GiftCardPurchaseIntentService broadcasts.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(giftCardPurchaseBroadcastReceiver,
                new IntentFilter("com.ce.sdk.core.services.giftcard.purchase_gift_card"));
    }

    @Override
    public void onDestroy() {
        // Unregistering stops results from reaching a destroyed service.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(giftCardPurchaseBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * @param captchaToken may be null
     * @throws DraviviaException if the request is null or no GiftCardPurchaseListener is set
     */
    public void purchaseGiftCard(GiftCardPurchaseRequest request, String captchaToken) throws DraviviaException {
        // Both checks run before anything is started. Error code 1000 means no request and 1002
        // means no listener.
        if (request == null) {
            throw new DraviviaException(1000, "GiftCardPurchaseRequest is null", "GiftCardPurchaseRequest parameter should be provided.");
        }
        if (giftCardPurchaseListener == null) {
            throw new DraviviaException(1002, "GiftCardPurchaseListener is null", "GiftCardPurchaseListener is not set");
        }
        Intent intent = new Intent(getApplicationContext(), GiftCardPurchaseIntentService.class);
        intent.putExtra("EXTRA_KEY_REQ_OBJ", request);
        // The token is put even when it is null.
        intent.putExtra("EXTRA_KEY_CAPTCHA_TOKEN", captchaToken);
        // This returns at once. The result arrives later through the receiver, on the main thread.
        startService(intent);
    }

    public void setGiftCardPurchaseListener(GiftCardPurchaseListener giftCardPurchaseListener) {
        this.giftCardPurchaseListener = giftCardPurchaseListener;
    }

    /**
     * Maps a broadcast to one callback. A response means success, "dravivia_code" gives error
     * 1004, any other extras give 1003, and no extras at all also give 1003.
     */
    private final BroadcastReceiver giftCardPurchaseBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // The response is checked first, so it wins even if error keys are also present.
            if (extras != null && extras.getParcelable("gift_card_response") != null) {
                giftCardPurchaseListener.onGiftCardPurchaseSuccess(extras.getParcelable("gift_card_response"));
            } else if (extras != null && extras.containsKey("dravivia_code")) {
                giftCardPurchaseListener.onGiftCardPurchaseError(new DraviviaException(1004, extras.getString("dravivia_code"), extras.getString("dravivia_message")));
            } else if (extras != null) {
                // This also covers extras that hold neither a response nor a "dravivia_code".
                giftCardPurchaseListener.onGiftCardPurchaseError(new DraviviaException(1003, extras.getString("exception_code"), extras.getString("exception")));
            } else {
                giftCardPurchaseListener.onGiftCardPurchaseError(new DraviviaException(1003, "No GiftCardResponse", "GiftCardResponse is not available"));
            }
        }
    };
}
