package com.ce.android.base.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ce.android.base.app.DraviviaAplication;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Sends the ordering funnel's events to Facebook app events, for brands that enable it.
 */
public class FacebookEventManager {

    private static FacebookEventManager instance;

    private FacebookEventManager() {
    }

    public static FacebookEventManager getInstance() {
        if (instance == null) {
            instance = new FacebookEventManager();
        }
        return instance;
    }

    public void logPurchase(Context context, int totalItemCount, double discount, double totalAmount,
                            String orderType, String currency) {
        Bundle parameters = new Bundle();
        parameters.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, totalItemCount);
        // "discount" is a custom parameter name, not one of the SDK's constants.
        parameters.putDouble("discount", discount);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, orderType);
        // Currency.getInstance throws for a null code or one that isn't ISO 4217, and then no
        // purchase is logged. BigDecimal.valueOf uses the double's decimal string, so 12.5 is sent
        // as 12.5.
        AppEventsLogger.newLogger(context).logPurchase(BigDecimal.valueOf(totalAmount),
                Currency.getInstance(currency), parameters);
    }

    public void logOrderPaymentFailure(Context context, String orderType, String orderId, String currency,
                                       double amount) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, orderType);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, orderId);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        // The amount is the event's value to sum, in whatever unit the caller passes.
        AppEventsLogger.newLogger(context).logEvent("order_payment_failure", amount, parameters);
    }

    public void logPaymentMethodSelection(Context context, String paymentMethod) {
        Bundle parameters = new Bundle();
        parameters.putString("payment_method", paymentMethod);
        // The SDK's standard added-payment-info event, with the chosen method as a custom
        // parameter.
        AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO, parameters);
    }

    public void logOrderCreation(Context context, String method, String orderId) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, method);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, orderId);
        // Order creation is reported as the standard initiated-checkout event, with the order id
        // as its content id.
        AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, parameters);
    }

    /**
     * Keeps the link of a deferred app install, so that later events can tell where the user came from.
     */
    public static class DeepLinkHandler {
        /**
         * Overwrites any earlier link. apply() updates the in-memory preferences at once and
         * writes to disk in the background.
         */
        public static void saveAppInstall(String uri) {
            SharedPreferences preferences = DraviviaAplication.getContext().getSharedPreferences("myPreference", Context.MODE_PRIVATE);
            preferences.edit().putString("facebook_app_install_uri", uri).apply();
        }
    }
}
