/*
 * Runs as a bound Android service that checks payment calls, starts a separate intent service for
 * each with startService, and turns the replies that come back as local broadcasts into listener
 * callbacks. Four flows share this shape: init payment order, make payment, prepare payment and
 * gift card prepare payment. Each flow has its own listener field, broadcast action and receiver.
 * The receivers are registered in onCreate and removed in onDestroy, so a reply only reaches a
 * listener while this instance is alive. Each request method throws code 1002 if its listener is
 * still unset. Where a receiver takes its is_error path, it builds a DraviviaException with code
 * 1004 when the bundle carries dravivia_code, and code 1003 otherwise.
 */
package com.ce.sdk.services.payment;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.payment.InitPaymentIntentService;
import com.ce.sdk.core.services.payment.MakeGuestPaymentIntentService;
import com.ce.sdk.core.services.payment.MakePaymentIntentService;
import com.ce.sdk.core.services.payment.PreparePaymentGiftIntentService;
import com.ce.sdk.core.services.payment.PreparePaymentIntentService;
import com.ce.sdk.services.giftcard.GiftCardPurchaseRequest;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse;
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest;
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse;
import com.dravivia.sdk.data.jackson.payment.MakePaymentRequest;
import com.dravivia.sdk.data.jackson.payment.MakePaymentResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * <p>PaymentService starts the payment intent services of the {@code com.ce.sdk.core.services.payment} package
 * and delivers their broadcast results to the registered listeners.</p>
 *
 * @see #initPaymentOrder(InitPaymentRequest)
 * @see #setInitPaymentListener(InitPaymentListener)
 *
 * @see #makePayment(MakePaymentRequest, String, String, String)
 * @see #setMakePaymentListener(MakePaymentListener)
 */
public class PaymentService extends Service {

//Payment Order API
    private InitPaymentListener initPaymentListener = null;

    /**
     * @param initPaymentListener {@link InitPaymentListener}
     *
     * @see InitPaymentListener to find out callback methods {@link InitPaymentListener#onInitPaymentServiceSuccess(InitPaymentResponse)}
     *{@link InitPaymentListener#onInitPaymentServiceError(DraviviaException)}
     */
    public void setInitPaymentListener(InitPaymentListener initPaymentListener) {
        // Replaces any earlier listener. initPaymentOrder refuses to start while this is null. The
        // init receiver reads the field when the reply is delivered, so a listener swapped
        // mid-request gets that reply.
        this.initPaymentListener = initPaymentListener;
    }

    /**
     * Created in onCreate and returned from onBind; it is null until onCreate has run.
     */
    private LocalBinder<PaymentService> binder = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built after super.onCreate and before the receivers are registered, so it is ready when
        // the platform later calls onBind.
        binder = new LocalBinder<>(this);
        // Every receiver field is assigned by its initializer when the object is constructed,
        // before onCreate. These registrations therefore see non-null receivers even though the
        // fields are declared further down. Each filter names exactly the action string its
        // receiver compares against again in onReceive.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(initPaymentOrderServiceBroadcastReceiver,
                        new IntentFilter(
                                "com.dravivia.sdk.core.payment.init_payment_order"));
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(makePaymentOrderServiceBroadcastReceiver,
                        new IntentFilter(
                                "com.dravivia.sdk.services.payment.make_payment"));
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(preparePaymentBroadcastReceiver,
                        new IntentFilter(
                                "com.ce.sdk.core.services.payment.prepare_payment"));
        // This action is the prepare action plus a suffix. IntentFilter matches whole action
        // strings, so a prepare reply and a gift card prepare reply each reach only their own
        // receiver.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(preparePaymentGiftCardBroadcastReceiver,
                        new IntentFilter(
                                "com.ce.sdk.core.services.payment.prepare_payment_gift_cards"));
    }

    @Override
    public void onDestroy() {
        // Receivers are removed before super.onDestroy. LocalBroadcastManager keeps hold of
        // registered receivers, and each receiver refers to this service. A receiver left
        // registered would keep the destroyed service reachable and still calling its listeners.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(initPaymentOrderServiceBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(makePaymentOrderServiceBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(preparePaymentBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(preparePaymentGiftCardBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Turns an init payment order reply into a listener call. A bundle holding a non-null
     * InitPaymentResponse gives onInitPaymentServiceSuccess, but only if a listener is set. The
     * is_error branch is reached only when the response key is present but maps to null. If that
     * key maps to null and is_error is false or absent, no callback is made. A null bundle, or one
     * without the response key, goes to the fixed Empty Response error.
     */
    private BroadcastReceiver initPaymentOrderServiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getExtras returns null for an intent without extras, which is why the condition
            // below tests bundle before any key lookup.
            Bundle bundle = intent.getExtras();
            if (intent.getAction()
                    .equals("com.dravivia.sdk.core.payment.init_payment_order") && bundle != null
                    && bundle.containsKey("init_payment_order_response_object")) {
                // Bundle.get returns the stored object as is; the cast requires it to be an
                // InitPaymentResponse or null.
                InitPaymentResponse response = (InitPaymentResponse) bundle
                        .get(
                                "init_payment_order_response_object");
                if (response != null) {
                    if (initPaymentListener != null) {
                        initPaymentListener.onInitPaymentServiceSuccess(response);
                    }
                } else if (bundle.containsKey("is_error") && bundle.getBoolean("is_error")) {
                    // Server-side errors carry dravivia_code and map to 1004; other failures map
                    // to 1003 with exception_code and exception.
                    if (bundle.containsKey("dravivia_code")) {
                        // The code and message are the bundle's dravivia_code and dravivia_message
                        // strings. getString gives null for a missing dravivia_message, so the
                        // exception can carry a null message.
                        initPaymentListener.onInitPaymentServiceError(
                                new DraviviaException(
                                        1004,
                                        bundle.getString(
                                                "dravivia_code"),
                                        bundle.getString(
                                                "dravivia_message")));
                    } else {
                        initPaymentListener.onInitPaymentServiceError(
                                new DraviviaException(
                                        1003,
                                        bundle.getString(
                                                "exception_code"),
                                        bundle.getString("exception")));
                    }
                }
            } else if (initPaymentListener != null) {
                // Reached for a null bundle or a bundle without the response key. With no listener
                // set, the reply is dropped without any callback.
                initPaymentListener.onInitPaymentServiceError(
                        new DraviviaException(1003,
                                "Empty Response",
                                "Init payment response is empty."));
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the same binder for every bind request, whatever the intent contains.
        return binder;
    }

    /**
     * @see InitPaymentListener
     * @param initPaymentRequest {@link InitPaymentRequest}
     * @throws DraviviaException when initPaymentRequest == null or initPaymentListener == null
     */
    public void initPaymentOrder(InitPaymentRequest initPaymentRequest) throws DraviviaException {
        // Checks run in this order, so a null request with no listener reports code 1000, not
        // 1002. When either check fails, nothing is started.
        if (initPaymentRequest == null) {
            throw new DraviviaException(1000,
                    "InitPaymentRequest is null",
                    "InitPaymentRequest parameter should be provided.");
        }

        if (initPaymentListener == null) {
            throw new DraviviaException(1002,
                    "InitPaymentListener is null",
                    "InitPaymentListener is not set.");
        }

        // The target service is named by class, so the intent goes only to
        // InitPaymentIntentService. startService returns at once, and the result reaches the
        // listener later through initPaymentOrderServiceBroadcastReceiver.
        Intent intent = new Intent(this, InitPaymentIntentService.class);
        intent.putExtra("init_payment_order_request_object", initPaymentRequest);
        startService(intent);
    }


//Make Payment Order API

    /**
     * @see MakePaymentListener
     */
    private MakePaymentListener makePaymentListener = null;
    /**
     * Read by preparePaymentBroadcastReceiver when a reply is delivered. preparePayment refuses to
     * start while it is null.
     */
    private PreparePaymentListener preparePaymentListener = null;
    /**
     * Read by preparePaymentGiftCardBroadcastReceiver when a reply is delivered.
     * giftCardPreparePayment refuses to start while it is null.
     */
    private PreparePaymentGiftCardListener preparePaymentGiftCardListener = null;

    /**
     * Handles make payment replies only while makePaymentListener is set; otherwise, or with a
     * null bundle, the reply is dropped without a callback. is_error is tested before the response
     * key, so a bundle carrying both reports the error. A missing response key and a key mapped to
     * null both give code 1003 Empty Response.
     */
    private BroadcastReceiver makePaymentOrderServiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (intent.getAction()
                    .equals("com.dravivia.sdk.services.payment.make_payment") && bundle != null
                    && makePaymentListener != null) {
                if (bundle.containsKey("is_error") && bundle.getBoolean("is_error")) {
                    if (bundle.containsKey("dravivia_code")) {
                        makePaymentListener.onMakePaymentServiceError(
                                new DraviviaException(
                                        1004,
                                        bundle.getString(
                                                "dravivia_code"),
                                        bundle.getString(
                                                "dravivia_message")));
                    } else {
                        makePaymentListener.onMakePaymentServiceError(
                                new DraviviaException(
                                        1003,
                                        bundle.getString(
                                                "exception_code"),
                                        bundle.getString("exception")));
                    }
                } else if (bundle.containsKey("make_order_payment_response_object")) {
                    // The cast requires the stored value to be a MakePaymentResponse or null.
                    MakePaymentResponse response = (MakePaymentResponse) bundle
                            .get(
                                    "make_order_payment_response_object");
                    if (response != null) {
                        if (makePaymentListener != null) {
                            makePaymentListener.onMakePaymentServiceSuccess(response);
                        }
                    } else {
                        makePaymentListener.onMakePaymentServiceError(
                                new DraviviaException(1003,
                                        "Empty Response",
                                        "Make payment response is empty."));
                    }
                } else {
                    makePaymentListener.onMakePaymentServiceError(
                            new DraviviaException(1003,
                                    "Empty Response",
                                    "Make payment response is empty."));
                }
            }
        }
    };

    /**
     * Uses the same branch order as the make payment receiver and reads the same
     * make_order_payment_response_object key, but only for the prepare_payment action. Success
     * goes to onPreparePaymentServiceSuccess with a MakePaymentResponse. A null bundle produces no
     * callback.
     */
    private final BroadcastReceiver preparePaymentBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (intent.getAction().equals("com.ce.sdk.core.services.payment.prepare_payment") && bundle != null) {
                if (bundle.containsKey("is_error") && bundle.getBoolean("is_error")) {
                    if (bundle.containsKey("dravivia_code")) {
                        preparePaymentListener.onPreparePaymentServiceError(
                                new DraviviaException(
                                        1004,
                                        bundle.getString(
                                                "dravivia_code"),
                                        bundle.getString(
                                                "dravivia_message")));
                    } else {
                        preparePaymentListener.onPreparePaymentServiceError(
                                new DraviviaException(
                                        1003,
                                        bundle.getString(
                                                "exception_code"),
                                        bundle.getString("exception")));
                    }
                } else if (bundle.containsKey("make_order_payment_response_object")) {
                    // The prepare reply is stored as a MakePaymentResponse under the same key the
                    // make payment flow uses.
                    MakePaymentResponse response = (MakePaymentResponse) bundle.get(
                                    "make_order_payment_response_object");
                    if (response != null) {
                        if (preparePaymentListener != null) {
                            preparePaymentListener.onPreparePaymentServiceSuccess(response);
                        }
                    } else {
                        preparePaymentListener.onPreparePaymentServiceError(
                                new DraviviaException(1003,
                                        "Empty Response",
                                        "Prepare payment response is empty."));
                    }
                } else {
                    preparePaymentListener.onPreparePaymentServiceError(
                            new DraviviaException(1003,
                                    "Empty Response",
                                    "Prepare payment response is empty."));
                }
            }
        }
    };

    /**
     * Reads a GiftCardPreparePaymentResponse from prepare_payment_gift_card_response. The error
     * mapping and the two Empty Response fallbacks follow the prepare receiver and reuse its
     * message text.
     */
    private final BroadcastReceiver preparePaymentGiftCardBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (intent.getAction().equals("com.ce.sdk.core.services.payment.prepare_payment_gift_cards") && bundle != null) {
                if (bundle.containsKey("is_error") && bundle.getBoolean("is_error")) {
                    if (bundle.containsKey("dravivia_code")) {
                        preparePaymentGiftCardListener.onPreparePaymentGiftCardError(
                                new DraviviaException(
                                        1004,
                                        bundle.getString(
                                                "dravivia_code"),
                                        bundle.getString(
                                                "dravivia_message")));
                    } else {
                        preparePaymentGiftCardListener.onPreparePaymentGiftCardError(
                                new DraviviaException(
                                        1003,
                                        bundle.getString(
                                                "exception_code"),
                                        bundle.getString("exception")));
                    }
                } else if (bundle.containsKey("prepare_payment_gift_card_response")) {
                    GiftCardPreparePaymentResponse response = (GiftCardPreparePaymentResponse) bundle.get(
                                    "prepare_payment_gift_card_response");
                    if (response != null) {
                        if (preparePaymentGiftCardListener != null) {
                            preparePaymentGiftCardListener.onPreparePaymentGiftCardSuccess(response);
                        }
                    } else {
                        preparePaymentGiftCardListener.onPreparePaymentGiftCardError(
                                new DraviviaException(1003,
                                        "Empty Response",
                                        "Prepare payment response is empty."));
                    }
                } else {
                    preparePaymentGiftCardListener.onPreparePaymentGiftCardError(
                            new DraviviaException(1003,
                                    "Empty Response",
                                    "Prepare payment response is empty."));
                }
            }
        }
    };

    /**
     * @see MakePaymentListener
     */
    public void setMakePaymentListener(MakePaymentListener makePaymentListener) {
        // makePayment throws code 1002 while this is null. The make payment receiver ignores
        // replies until it is set.
        this.makePaymentListener = makePaymentListener;
    }

    /**
     * Needed before preparePayment, which throws code 1002 while it is null.
     */
    public void setPreparePaymentListener(PreparePaymentListener preparePaymentListener) {
        this.preparePaymentListener = preparePaymentListener;
    }

    /**
     * Needed before giftCardPreparePayment, which throws code 1002 while it is null.
     */
    public void setPreparePaymentGiftCardListener(PreparePaymentGiftCardListener preparePaymentGiftCardListener) {
        this.preparePaymentGiftCardListener = preparePaymentGiftCardListener;
    }

    /**
     * @param orderId       {@code String}
     * @param makePaymentRequest    {@link MakePaymentRequest}
     * @param captchaToken  {@code String}
     * @param language      {@code String}
     */
    public void makePayment(MakePaymentRequest makePaymentRequest, String orderId, String language, String captchaToken) throws DraviviaException {
        // Validation order is request, then orderId, then listener. language and captchaToken are
        // passed on unchecked and may be null.
        if (makePaymentRequest == null) {
            throw new DraviviaException(1000,
                    "MakePaymentRequest is null",
                    "MakePaymentRequest parameter should be provided.");
        }

        if (orderId == null) {
            throw new DraviviaException(1000,
                    "Order ID is null",
                    "Order ID parameter should be provided.");
        }

        if (makePaymentListener == null) {
            throw new DraviviaException(1002,
                    "MakePaymentListener is null",
                    "MakePaymentListener is not set.");
        }
        // Without an access token the payment goes through the guest service
        if (SDKContext.getContextInstance().getAccessToken() != null) {
            // Signed-in path: sends the request, order ID, language and captcha under the
            // make_order_payment_* keys.
            Intent intent = new Intent(this, MakePaymentIntentService.class);
            intent.putExtra("make_order_payment_request_object", makePaymentRequest);
            intent.putExtra("make_order_payment_extra_order_id", orderId);
            intent.putExtra("make_order_payment_extra_language", language);
            intent.putExtra("make_order_payment_extra_captcha", captchaToken);
            startService(intent);
        } else {
            // Guest path: sends the same request, order ID and captcha extras under the same keys
            // but adds no language extra, so the language argument is not passed on here.
            Intent intent = new Intent(this, MakeGuestPaymentIntentService.class);
            intent.putExtra("make_order_payment_request_object", makePaymentRequest);
            intent.putExtra("make_order_payment_extra_order_id", orderId);
            intent.putExtra("make_order_payment_extra_captcha", captchaToken);
            startService(intent);
        }
    }

    /**
     * Starts PreparePaymentIntentService with the same extras as the signed-in make payment path,
     * plus the make_prepare_payment_for_google_pay flag. Unlike makePayment, it does not look at
     * the access token. A null request or orderId throws code 1000, and an unset
     * preparePaymentListener throws code 1002. The reply is handled by
     * preparePaymentBroadcastReceiver.
     */
    public void preparePayment(MakePaymentRequest makePaymentRequest, String orderId, String language, boolean checkSupportGooglePay, String captchaToken) throws DraviviaException {
        if (makePaymentRequest == null) {
            throw new DraviviaException(1000,
                    "MakePaymentRequest is null",
                    "MakePaymentRequest parameter should be provided.");
        }

        if (orderId == null) {
            throw new DraviviaException(1000,
                    "Order ID is null",
                    "Order ID parameter should be provided.");
        }

        if (preparePaymentListener == null) {
            throw new DraviviaException(1002,
                    "prepare payment listener  is null",
                    "MakePaymentListener is not set.");
        }
        Intent intent = new Intent(this, PreparePaymentIntentService.class);
        intent.putExtra("make_order_payment_request_object", makePaymentRequest);
        intent.putExtra("make_order_payment_extra_order_id", orderId);
        intent.putExtra("make_order_payment_extra_language", language);
        // checkSupportGooglePay goes into the intent as a primitive boolean extra.
        intent.putExtra("make_prepare_payment_for_google_pay", checkSupportGooglePay);
        intent.putExtra("make_order_payment_extra_captcha", captchaToken);
        startService(intent);
    }

    /**
     * Requires a non-null request (code 1000) and a set gift card listener (code 1002).
     * captchaToken may be null. The request and token travel under EXTRA_KEY_REQ_OBJ and
     * EXTRA_KEY_CAPTCHA_TOKEN, not the make_order_payment_* keys the other flows use. The reply is
     * handled by preparePaymentGiftCardBroadcastReceiver.
     */
    public void giftCardPreparePayment(GiftCardPurchaseRequest request, String captchaToken) throws DraviviaException {
        if (request == null) {
            throw new DraviviaException(1000,
                    "GiftCardPurchaseRequest is null",
                    "MakePaymentRequest parameter should be provided.");
        }

        if (preparePaymentGiftCardListener == null) {
            throw new DraviviaException(1002,
                    "prepare payment listener  is null",
                    "MakePaymentListener is not set.");
        }

        // Uses the application context to build the intent, where the other request methods use
        // the service itself; the explicit class still selects the target service.
        Intent intent = new Intent(
                getApplicationContext(), PreparePaymentGiftIntentService.class);
        intent.putExtra("EXTRA_KEY_REQ_OBJ", request);
        intent.putExtra("EXTRA_KEY_CAPTCHA_TOKEN", captchaToken);
        startService(intent);
    }
}
