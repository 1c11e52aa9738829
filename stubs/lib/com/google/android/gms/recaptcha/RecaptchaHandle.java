// Stand-in for play-services-recaptcha, which no registry serves: the handle that init gives for a site key.
package com.google.android.gms.recaptcha;

public final class RecaptchaHandle {

    RecaptchaHandle() {
    }
}
