package com.ce.android.base.app.util.captcha;

import com.google.android.gms.recaptcha.RecaptchaHandle;

/**
 * Callbacks of CaptchaManager.
 */
public interface CaptchaListener {

    interface onCaptchaInitListener {
        /**
         * Called only when init succeeds. On failure nothing calls it.
         */
        void onCaptchaInit(RecaptchaHandle handle);
    }

    /** The token is null when none could be had. */
    interface onCaptchaTokenListener {
        void onCaptchaToken(String token);
    }
}
