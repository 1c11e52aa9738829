// Stand-in for play-services-recaptcha, which no registry serves: the token that execute hands back.
package com.google.android.gms.recaptcha;

public final class RecaptchaResultData {

    private final String tokenResult;

    RecaptchaResultData(String tokenResult) {
        this.tokenResult = tokenResult;
    }

    public String getTokenResult() {
        return tokenResult;
    }
}
