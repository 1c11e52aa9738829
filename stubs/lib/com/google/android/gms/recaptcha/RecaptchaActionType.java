// Stand-in for play-services-recaptcha, which no registry serves: the name of the action that a token is asked for.
package com.google.android.gms.recaptcha;

public final class RecaptchaActionType {

    final String name;

    public RecaptchaActionType(String name) {
        this.name = name;
    }
}
