package com.ce.android.base.app.util.captcha;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.recaptcha.Recaptcha;
import com.google.android.gms.recaptcha.RecaptchaAction;
import com.google.android.gms.recaptcha.RecaptchaActionType;
import com.google.android.gms.recaptcha.RecaptchaHandle;

/**
 * reCAPTCHA for payments: a handle is made once per screen from the brand's key, a token is asked for before each
 * payment call, and the handle is closed when the screen goes away. Results arrive on the main thread.
 */
public class CaptchaManager {

    private static final String TAG = "CaptchaManager";
    private static final String ACTION_PAYMENT = "payment";

    public static void initCaptcha(Context context, String keyId, CaptchaListener.onCaptchaInitListener listener) {
        // On failure the error is only logged and the listener is never called, so the screen is
        // left without a handle.
        Recaptcha.getClient(context).init(keyId)
                .addOnSuccessListener(listener::onCaptchaInit)
                .addOnFailureListener(e -> Log.e(TAG, "reCAPTCHA init failed", e));
    }

    /** On failure the listener still gets called, with a null token, so the payment call goes on without one. */
    public static void getCaptchaToken(Context context, RecaptchaHandle handle, CaptchaListener.onCaptchaTokenListener listener) {
        // The action is always "payment", whatever call the token is asked for.
        Recaptcha.getClient(context).execute(handle, new RecaptchaAction(new RecaptchaActionType(ACTION_PAYMENT)))
                .addOnSuccessListener(result -> listener.onCaptchaToken(result.getTokenResult()))
                .addOnFailureListener(e -> {
                    Log.e(TAG, "reCAPTCHA token failed", e);
                    listener.onCaptchaToken(null);
                });
    }

    public static void closeCaptcha(Context context, RecaptchaHandle handle) {
        // A null handle means init never delivered one, so there is nothing to close.
        if (handle != null) {
            Recaptcha.getClient(context).close(handle);
        }
    }
}
