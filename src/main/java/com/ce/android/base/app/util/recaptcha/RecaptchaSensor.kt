/*
 * Holds a Recaptcha value and calls the inherited callObservers after every assignment, with no
 * check for an unchanged value.
 */
package com.ce.android.base.app.util.recaptcha

import com.dravivia.sdk.data.jackson.appconfig.Recaptcha

class RecaptchaSensor : RecaptchaSubject() {

    var recapture: Recaptcha = Recaptcha()
        set(value) {
            field = value
            callObservers()
        }

}
