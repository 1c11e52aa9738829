package com.ce.android.base.app.activity

import android.content.Intent
import android.content.ServiceConnection
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.brand.IBrandProperties
import com.ce.android.base.app.util.captcha.CaptchaManager
import com.ce.sdk.services.giftcard.GiftCardPurchaseListener
import com.ce.sdk.services.giftcard.GiftCardPurchaseRequest
import com.ce.sdk.services.giftcard.GiftCardPurchaseService
import com.ce.sdk.services.payment.PaymentService
import com.ce.sdk.services.payment.PreparePaymentGiftCardListener
import com.google.android.gms.recaptcha.RecaptchaHandle
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.data.jackson.payment.PaymentType
import com.dravivia.sdk.exceptions.DraviviaException

// Gift card top-up flow of OrderReviewActivity: building the purchase request from the
// chosen payment source, then purchasing through the gift card or Stripe payment service,
// and setting up the reCAPTCHA handle.
class OrderReviewActivity : RootActivity() {
    private var creditCardResultIntent: Intent? = null
    private var defaultCard: CreditCard? = null
    private var defaultCreditCard: CreditCard? = null
    private lateinit var giftCardPurchaseRequest: GiftCardPurchaseRequest
    private var paymentService: PaymentService? = null
    private var purchaseService: GiftCardPurchaseService? = null
    private var recaptchaHandle: RecaptchaHandle? = null
    private lateinit var giftCardTopUpAmount: String
    private lateinit var purchaseGiftCardConnection: ServiceConnection
    private lateinit var giftCardPurchaseListener: GiftCardPurchaseListener
    private lateinit var paymentServiceConnection: ServiceConnection
    private lateinit var preparePaymentGiftCardListener: PreparePaymentGiftCardListener

    private fun startGiftCardTopUp(isAutoPay: Boolean) {
        giftCardPurchaseRequest = GiftCardPurchaseRequest()
        giftCardPurchaseRequest.setClientId(DraviviaAplication.getDraviviaAplicationInstance().clientID)
        giftCardPurchaseRequest.setUserId(OrderManager.getOrderManagerInstance().customer.customerId)
        // Amount is scaled by 1000 and truncated, not rounded: "12.34" becomes 12340, and "0.0015"
        // becomes 1, dropping the remainder. A non-numeric string throws NumberFormatException
        // here.
        giftCardPurchaseRequest.setAmount(((giftCardTopUpAmount.toDouble() * 1000)).toInt().toString())
        // With isAutoPay the card data comes from creditCardResultIntent, otherwise from
        // defaultCreditCard; whichever source is chosen must be non-null or this throws. A missing
        // expiry extra yields -1.
        giftCardPurchaseRequest.setExpirationYear(if (isAutoPay) creditCardResultIntent!!.getIntExtra(
            "extra_expiration_year",
            -1
        ) else defaultCreditCard!!.expirationYear)
        giftCardPurchaseRequest.setExpirationMonth(if (isAutoPay) creditCardResultIntent!!.getIntExtra(
            "extra_expiration_month",
            -1
        ) else defaultCreditCard!!.expirationMonth)
        giftCardPurchaseRequest.setPaymentType(PaymentType.CARD_NOT_PRESENT.name)
        giftCardPurchaseRequest.setLocationId(OrderManager.getOrderManagerInstance().selectedStore.storeId)
        giftCardPurchaseRequest.setPaymentToken(if (isAutoPay) creditCardResultIntent!!.getStringExtra(
            "extra_order_card_token"
        ) else defaultCreditCard!!.paymentToken)
        giftCardPurchaseRequest.setCardType(if (isAutoPay) creditCardResultIntent!!.getStringExtra(
            "extra_card_type"
        ) else defaultCreditCard!!.cardType)
        giftCardPurchaseRequest.setSourceType("MOBILE")
        giftCardPurchaseRequest.setZipCode(if (isAutoPay) creditCardResultIntent!!.getStringExtra("extra_order_payment_zip_code") else defaultCreditCard!!.zipCode)
        if (isAutoPay) {
            giftCardPurchaseRequest.setOneTimeTransaction(
                creditCardResultIntent!!.getBooleanExtra(
                    "extra_is_onetime_payment", false
                )
            )

            val txId = creditCardResultIntent!!.getStringExtra("riskTransactionId")
            // The risk attribute is only attached when a transaction id is present; an empty or
            // absent id leaves additional attributes unset.
            if (!txId.isNullOrEmpty()) {
                val map: MutableMap<String, String> = HashMap<String, String>()
                map["RISK_TX_ID"] = txId
                giftCardPurchaseRequest.setAdditionalAttributes(map)
            }
        }
        // The card identifier always comes from defaultCard, even on the auto-pay path where the
        // other card fields come from the result intent, so defaultCard must be set in both modes.
        giftCardPurchaseRequest.setCardIdentifier(defaultCard!!.paymentInstrumentId)
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.paymentMethod == IBrandProperties.PaymentMethod.STRIPE) {
            if (isAutoPay) {
                // For Stripe auto-pay the token read from the intent above is replaced, and the
                // one-time flag is forced true whatever the intent's "extra_is_onetime_payment"
                // held.
                giftCardPurchaseRequest.setPaymentToken("ONE_TIME_PAYMENT")
                giftCardPurchaseRequest.setOneTimeTransaction(true)
            }
            topUpGiftCardWithStripe()
        } else {
            topUpGiftCard()
        }
    }

    private fun topUpGiftCard() {
        if (CommonUtils.isConnectionAvailable(this)) {
            // When the service is not yet bound, this only binds it; no purchase is made on this
            // call, so the connection callback is expected to carry the flow on.
            if (purchaseService != null) {
                val progressTitle = getString(R.string.prog_title_topup_gift_card)
                showProgressDialog(progressTitle)
                purchaseService!!.setGiftCardPurchaseListener(giftCardPurchaseListener)
                // Without a reCAPTCHA handle the purchase is sent with a null token; with one, the
                // request waits for the token callback.
                if (recaptchaHandle != null) {
                    CaptchaManager.getCaptchaToken(
                        this,
                        this.recaptchaHandle
                    ) { token ->
                        try {
                            purchaseService!!.purchaseGiftCard(giftCardPurchaseRequest, token)
                        } catch (e: DraviviaException) {
                            stopProgressDialog()
                        }
                    }
                } else {
                    try {
                        purchaseService!!.purchaseGiftCard(giftCardPurchaseRequest, null)
                    } catch (e: DraviviaException) {
                        stopProgressDialog()
                    }
                }
            } else {
                val serviceIntent = Intent(this, GiftCardPurchaseService::class.java)
                bindService(serviceIntent, purchaseGiftCardConnection, BIND_AUTO_CREATE)
            }
        } else {
            CommonUtils.displayAlertDialog(
                supportFragmentManager,
                null,
                CustomAlertDialog.CustomAlertDialogType.NO_INTERNET,
                null,
                false
            )
        }
    }

    private fun topUpGiftCardWithStripe() {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (paymentService != null) {
                val progressTitle = getString(R.string.prog_title_topup_gift_card)
                showProgressDialog(progressTitle)
                // The listener is set before the request is sent so the prepare-payment result has
                // a receiver.
                paymentService!!.setPreparePaymentGiftCardListener(preparePaymentGiftCardListener)
                if (recaptchaHandle != null) {
                    CaptchaManager.getCaptchaToken(
                        this,
                        this.recaptchaHandle
                    ) { token ->
                        try {
                            paymentService!!.giftCardPreparePayment(
                                giftCardPurchaseRequest, token
                            )
                        } catch (e: DraviviaException) {
                            stopProgressDialog()
                        }
                    }
                } else {
                    try {
                        paymentService!!.giftCardPreparePayment(giftCardPurchaseRequest, null)
                    } catch (e: DraviviaException) {
                        stopProgressDialog()
                    }
                }
            } else {
                // Same bind-first pattern as the gift card service: this call starts no payment.
                val serviceIntent = Intent(this, PaymentService::class.java)
                bindService(serviceIntent, paymentServiceConnection, BIND_AUTO_CREATE)
            }
        } else {
            CommonUtils.displayAlertDialog(
                supportFragmentManager,
                null,
                CustomAlertDialog.CustomAlertDialogType.NO_INTERNET,
                null,
                false
            )
        }
    }

    private fun initRecaptcha() {
        val recaptcha = AppConfigs.getRecaptcha()
        // Captcha is set up only when config is active, has a non-empty key id, and enables it for
        // payments; otherwise recaptchaHandle stays null and purchases go out without a token.
        if (recaptcha != null && recaptcha.isActive && recaptcha.keyId != null && recaptcha.keyId.length > 0
            && recaptcha.enableFor != null && recaptcha.enableFor.isPayment
        ) {
            // The handle arrives asynchronously, so a top-up started before this callback runs
            // proceeds without a captcha token.
            CaptchaManager.initCaptcha(this, recaptcha.keyId) { handle ->
                recaptchaHandle = handle
            }
        }
    }

    companion object
}
