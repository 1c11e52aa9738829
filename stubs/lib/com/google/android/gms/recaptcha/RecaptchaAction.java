// Stand-in for play-services-recaptcha, which no registry serves: the action that a token is asked for.
package com.google.android.gms.recaptcha;

public final class RecaptchaAction {

    final RecaptchaActionType type;

    public RecaptchaAction(RecaptchaActionType type) {
        this.type = type;
    }
}
