// Stand-in for play-services-recaptcha, which no registry serves: the entry point that gives the client.
package com.google.android.gms.recaptcha;

import android.content.Context;

public final class Recaptcha {

    private Recaptcha() {
    }

    public static RecaptchaClient getClient(Context context) {
        // The context goes unused here; Play services builds its client from it.
        return new RecaptchaClient();
    }
}
