/*
 * Adds a payment card in two stages: Square's card entry screen collects the card, and a bound
 * AddCardService then submits it, with a reCAPTCHA token when one is set up. onCreate reads the
 * location id, starts reCAPTCHA setup and launches card entry under request code 1272.
 * onActivityResult stores the returned CardDetails and calls addCard, which binds the service on
 * first use; onServiceConnected then calls addCard again to finish the submission. The listener
 * closes with RESULT_OK on success or shows an error dialog, and onDestroy unbinds the service and
 * releases the captcha handle.
 */
package com.ce.android.base.app.activity

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import androidx.appcompat.app.AppCompatActivity
import com.ce.android.base.app.R
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.captcha.CaptchaManager
import com.ce.sdk.services.payment.AddCardListener
import com.ce.sdk.services.payment.AddCardService
import com.ce.sdk.util.LocalBinder
import com.google.android.gms.recaptcha.RecaptchaHandle
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.exceptions.DraviviaException
import sqip.Callback
import sqip.CardDetails
import sqip.CardEntry
import sqip.CardEntryActivityResult

class PaymentSquareEmptyActivity : AppCompatActivity() {

    /**
     * Stays null until onServiceConnected and is cleared again on disconnect, and addCard binds
     * the service whenever it is null.
     */
    private var addCardService: AddCardService? = null
    /**
     * Set only after a successful card entry, then read by getSquareCreditCard.
     */
    private var cardResultSquare: CardDetails? = null
    private var paymentLocationId: String? = null

    /**
     * Filled in asynchronously by the initCaptcha callback, so if addCard runs first the card is
     * sent without a token.
     */
    private var recaptchaHandle: RecaptchaHandle? = null

    private val addCardConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(cName: ComponentName, iBinder: IBinder) {
            val binder = iBinder as LocalBinder<*>
            addCardService = binder.getService() as AddCardService?
            if(addCardService != null) {
                addCardService!!.setAddCardListener(addCardListener)
            }

            // Resumes the submission whose addCard call started the bind.
            addCard()
        }

        override fun onServiceDisconnected(cName: ComponentName) {
            addCardService = null
        }
    }

    private val addCardListener: AddCardListener = object : AddCardListener {
        override fun onAddCardSuccess(success: Boolean) {
            // On success the screen closes with RESULT_OK, while a false result shows a dialog and
            // leaves the activity open.
            if (success) {
                setResult(RESULT_OK)
                onBackPressed()
            } else {
                CommonUtils.displayAlertDialog(supportFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.credit_card_add_error))
            }
        }

        override fun onAddCardError(error: DraviviaException) {
            // With no description the generic add-card text is shown, a message containing
            // INTERNAL_SERVER_ERROR gets the generic dialog, and any other error shows its own
            // description.
            if (error.getErrorDescription(applicationContext) != null) {
                if (error.errorMessage != null && error.errorMessage.contains("INTERNAL_SERVER_ERROR")) {
                    CommonUtils.displayAlertDialog(supportFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)
                } else {
                    CommonUtils.displayAlertDialog(supportFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, error.getErrorDescription(applicationContext))
                }
            } else {
                CommonUtils.displayAlertDialog(supportFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.credit_card_add_error))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        paymentLocationId = intent.getStringExtra("extra_location_id")
        initRecaptcha()
        // The request code 1272 must match the one checked in onActivityResult.
        CardEntry.startCardEntryActivity(this, true, 1272)
    }

    override fun onDestroy() {
        try {
            // unbindService throws when the service was never bound, for example when card entry
            // is cancelled, and that exception is swallowed here.
            unbindService(addCardConnection)
        } catch (e: java.lang.Exception) {
            /** Ignored */
        }

        recaptchaHandle?.also {
            CaptchaManager.closeCaptcha(this, it)
        }

        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK for request 1272 is handled, RESULT_CANCELED for any request closes the
        // screen, and other result codes are ignored.
        if(resultCode == RESULT_OK && requestCode == 1272) {
            CardEntry.handleActivityResult(data, object : Callback<CardEntryActivityResult> {
                override fun onResult(result: CardEntryActivityResult) {
                    // Only a successful card entry adds the card; any other result closes the
                    // screen.
                    if (result.isSuccess()) {
                        cardResultSquare = result.getSuccessValue() as CardDetails?
                        addCard()
                    } else {
                        onBackPressed()
                    }
                }
            })
        } else if(resultCode == RESULT_CANCELED) {
            onBackPressed()
        }
    }

    private fun addCard() {
        // The checks run in order: connectivity, then a bound service, then whether a captcha
        // handle exists to fetch a token.
        if (CommonUtils.isConnectionAvailable(applicationContext)) {
            if (addCardService != null) {
                if(recaptchaHandle != null) {
                    CaptchaManager.getCaptchaToken(this, recaptchaHandle!!) { recaptchaToken: String? ->
                        try {
                            // A null token from the callback is passed on unchanged.
                            addCardService?.addCard(getSquareCreditCard(), recaptchaToken)
                        } catch (e: DraviviaException) {
                            val dialogType = CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR
                            CommonUtils.displayAlertDialog(supportFragmentManager, null, dialogType, null)
                        }
                    }
                } else {
                    try {
                        // With no captcha handle the card goes out with a null token.
                        addCardService!!.addCard(getSquareCreditCard(), null)
                    } catch (e: DraviviaException) {
                        val dialogType = CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR
                        CommonUtils.displayAlertDialog(supportFragmentManager, null, dialogType, null)
                    }
                }
            } else {
                //bind the service; addCard runs again once it is connected
                val intent = Intent(this, AddCardService::class.java)
                // BIND_AUTO_CREATE starts the service if it is not already running.
                bindService(intent, addCardConnection, BIND_AUTO_CREATE)
            }
        } else {
            //displaying connection broken alertDialog
            val dialogType = CustomAlertDialog.CustomAlertDialogType.NO_INTERNET
            CommonUtils.displayAlertDialog(supportFragmentManager, null, dialogType, null)
        }
    }

    private fun getSquareCreditCard(): CreditCard {
        // Combines the intent's location id with the stored card details, either of which may be
        // null.
        return CommonUtils.getSquareCreditCard(paymentLocationId, cardResultSquare)
    }

    private fun initRecaptcha() {
        AppConfigs.getRecaptcha()?.also {
            // A handle is requested only when the config is active, has a non-empty keyId and is
            // enabled for payments, and otherwise cards are submitted without a token.
            if(it.isActive && it.keyId?.isNotEmpty() == true && it.enableFor?.isPayment == true) {
                CaptchaManager.initCaptcha(this, it.keyId) { handle ->
                    recaptchaHandle = handle
                }
            }
        }
    }

}
