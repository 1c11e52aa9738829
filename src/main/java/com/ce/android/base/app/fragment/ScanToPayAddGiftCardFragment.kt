/*
 * Collects a gift card number, an optional security code, a nickname and a primary flag, and
 * submits them as a purchase request through a bound GiftCardPurchaseService. The click handler
 * first fills the shared purchaseRequest field. It then either uses the service that is already
 * bound or starts binding, in which case the connection callback sends that same request once the
 * service arrives. When a reCAPTCHA handle exists, sending goes through triggerPurchaseGifTCards
 * so a token is fetched first; otherwise the token is null. The listener closes the progress
 * dialog and then either finishes the activity with the nickname as its result or shows an error.
 */
package com.ce.android.base.app.fragment

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.FragmentScanToPayAddGiftCardBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.captcha.CaptchaManager
import com.ce.sdk.services.giftcard.GiftCardPurchaseListener
import com.ce.sdk.services.giftcard.GiftCardPurchaseRequest
import com.ce.sdk.services.giftcard.GiftCardPurchaseService
import com.ce.sdk.services.giftcard.GiftCardResponse
import com.ce.sdk.util.LocalBinder
import com.google.android.gms.recaptcha.RecaptchaHandle
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse
import com.dravivia.sdk.data.jackson.appconfig.Recaptcha
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse
import com.dravivia.sdk.exceptions.DraviviaException

class ScanToPayAddGiftCardFragment : BaseFragment() {

    private lateinit var viewBinder: FragmentScanToPayAddGiftCardBinding
    /**
     * Read lazily from the application on first use; a null config, or a null gift card section,
     * hides the security code fields and skips that check in isFormValid.
     */
    private val appConfig: AppConfigResponse? by lazy { DraviviaAplication.getDraviviaAplicationInstance().appConfigs }
    /**
     * Stays null until onServiceConnected and is cleared on disconnect, so the next tap binds
     * again.
     */
    private var giftCardPurchaseService: GiftCardPurchaseService? = null
    /**
     * Set asynchronously by the CaptchaManager callback; if the user taps before it arrives, the
     * request is sent with a null token.
     */
    private var recaptchaHandle: RecaptchaHandle? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        viewBinder = FragmentScanToPayAddGiftCardBinding.inflate(layoutInflater)

        val rootView = viewBinder.root

        // The views must be styled and the security code visibility set before the click listener
        // is attached, because isFormValid relies on the same config flag.
        initialization()
        initRecaptcha()
        onClickAddGiftCard()
        return rootView
    }

    fun initialization() {
        CommonUtils.setTextViewStyle(context, viewBinder.cardNumberEditText, TextViewUtils.TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(context, viewBinder.securityCodeEditText, TextViewUtils.TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(context, viewBinder.nickNameEditText, TextViewUtils.TextViewTypes.EDIT_TEXT)
        CommonUtils.setTextViewStyle(requireActivity().applicationContext, viewBinder.addGiftCardButton, TextViewUtils.TextViewTypes.BUTTON)
        CommonUtils.setTextViewStyle(context, viewBinder.makePrimaryCheckboxText, TextViewUtils.TextViewTypes.LABELS)

        viewBinder.cardNumberEditText.setShowDrawable(false)

        // Only an exact true shows the fields; false or a null at any level of the chain hides
        // them.
        if (appConfig?.giftCard?.isSecurityCodeEnabled == true) {

            viewBinder.securityCodeImageView.visibility = View.VISIBLE
            viewBinder.securityCodeEditText.visibility = View.VISIBLE
        } else {
            viewBinder.securityCodeImageView.visibility = View.GONE
            viewBinder.securityCodeEditText.visibility = View.GONE
        }
    }

    // Captcha is only prepared when it is active and enabled for payments
    private fun initRecaptcha() {
        val recaptcha: Recaptcha? = AppConfigs.getRecaptcha()
        // Every condition must hold, so an active captcha with an empty keyId, or one not enabled
        // for payments, leaves recaptchaHandle null.
        if (recaptcha != null && recaptcha.isActive && recaptcha.keyId != null
                && recaptcha.keyId.isNotEmpty() && recaptcha.enableFor != null
                && recaptcha.enableFor.isPayment) {
            CaptchaManager.initCaptcha(requireContext(), recaptcha.keyId) { handle ->
                recaptchaHandle = handle
            }
        }
    }

    /**
     * Returns true when the card number is non-empty and the security code is either not required
     * or filled. For example, a filled card with the code enabled and left blank returns false.
     */
    private fun isFormValid(): Boolean {
        if (viewBinder.cardNumberEditText.text.length > 0) {
            if (appConfig?.giftCard?.isSecurityCodeEnabled != true) {
                return true
            } else if (viewBinder.securityCodeEditText.text.toString().isNotEmpty()) {
                return true
            }
        }
        return false
    }

    private fun onClickAddGiftCard() {
        viewBinder.addGiftCardButton.setOnClickListener {
            if (isFormValid()) {

                // The request is rebuilt on every valid tap. Both the bound-service path and
                // onServiceConnected read this field, so it must be assigned before bindService is
                // called.
                purchaseRequest = GiftCardPurchaseRequest()
                purchaseRequest.setClientId(DraviviaAplication.getDraviviaAplicationInstance().clientID)
                val userDetailsResponse: UserDetailsResponse =
                        DraviviaAplication.getDraviviaAplicationInstance().simpleCacheManager.get("user_details_cache") as UserDetailsResponse
                purchaseRequest.setUserId(userDetailsResponse.userId)

                val defaultLocation: String? = appConfig?.giftCard?.defaultLocation
                purchaseRequest.setLocationId(defaultLocation)

                val cardNumber: String = viewBinder.cardNumberEditText.text.toString().trim()
                // Inner spaces are stripped, so "6006 1234 5678" becomes "600612345678".
                purchaseRequest.setPaymentToken(cardNumber.replace(" ", ""))

                if (appConfig?.giftCard?.isSecurityCodeEnabled != null) {
                    purchaseRequest.setCardSecurityCode(viewBinder.securityCodeEditText.text.toString())
                }

                purchaseRequest.setPaymentType("CARD_NOT_PRESENT")
                purchaseRequest.setSourceType("MOBILE")
                // Kept in a field so the success listener can return it to the calling activity.
                addedNicName = viewBinder.nickNameEditText.text.toString()
                purchaseRequest.setNickname(addedNicName)
                purchaseRequest.setDefault(viewBinder.makePrimaryCheckbox.isChecked)
                purchaseRequest.setLastFour(viewBinder.cardNumberEditText.text.toString().takeLast(4))

                // Only the listener callbacks close this dialog.
                showCustomProgressDialog("Adding Gift Card")
                // The listener is registered in onServiceConnected, so a service that is already
                // bound has it in place before this path sends.
                giftCardPurchaseService?.run {
                    if (recaptchaHandle != null) {
                        triggerPurchaseGifTCards()
                    } else {
                        purchaseGiftCard(purchaseRequest, null)
                    }
                } ?: run {
                    // BIND_AUTO_CREATE creates the service if it is not running; sending then
                    // continues in purchaseGiftTopUpConnection.
                    val intent = Intent(requireActivity(), GiftCardPurchaseService::class.java)
                    requireActivity().bindService(
                            intent,
                            purchaseGiftTopUpConnection,
                            Context.BIND_AUTO_CREATE
                    )
                }
            } else {
                CommonUtils.displayAlertDialog(parentFragmentManager,
                        null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        getString(R.string.invalid_card_details),
                        false)
            }
        }
    }


    private val gifCardPurchaseListener = object : GiftCardPurchaseListener {
        override fun onGiftCardPurchaseSuccess(response: GiftCardResponse?) {
            closeCustomProgressDialog()
            // A non-null paymentInstrumentId counts as success. The calling activity receives
            // RESULT_OK with the nickname under "added_card_nickname", and this activity finishes.
            if (response?.paymentInstrumentId != null) {
                val intent = Intent()
                intent.putExtra("added_card_nickname", addedNicName)
                requireActivity().setResult(Activity.RESULT_OK, intent)
                requireActivity().finish()
            } else {
                CommonUtils.displayAlertDialog(parentFragmentManager,
                        null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                        null,
                        false)
            }
        }

        // The message shown is the exception's description resolved against the current context; a
        // null exception gives a null message.
        override fun onGiftCardPurchaseError(ex: DraviviaException?) {
            closeCustomProgressDialog()
            CommonUtils.displayAlertDialog(parentFragmentManager,
                    null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    ex?.getErrorDescription(requireContext()),
                    false)
        }
    }

    private val purchaseGiftTopUpConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // The listener is set before the request is sent, so the result of this first call
            // reaches gifCardPurchaseListener.
            giftCardPurchaseService = (binder as LocalBinder<*>).service as GiftCardPurchaseService
            giftCardPurchaseService?.run {
                setGiftCardPurchaseListener(gifCardPurchaseListener)
                if (recaptchaHandle != null) {
                    triggerPurchaseGifTCards()
                } else {
                    purchaseGiftCard(purchaseRequest, null)
                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            giftCardPurchaseService = null
        }
    }

    /**
     * Fetches a captcha token and then sends purchaseRequest with it. A DraviviaException thrown
     * while sending is logged under this class name and not shown to the user.
     */
    private fun triggerPurchaseGifTCards() {
        recaptchaHandle?.run {
            CaptchaManager.getCaptchaToken(requireContext(), this@run, { captchaToken ->
                try {
                    giftCardPurchaseService!!.purchaseGiftCard(
                            purchaseRequest,
                            captchaToken
                    )
                } catch (e: DraviviaException) {
                    Log.e(ScanToPayAddGiftCardFragment::class.java.name, e.errorMessage)
                }
            })
        } ?: run {
            giftCardPurchaseService!!.purchaseGiftCard(purchaseRequest, null)
        }
    }

    /**
     * Read only after the click handler has assigned it, either directly or later in the service
     * connection callback.
     */
    private lateinit var purchaseRequest: GiftCardPurchaseRequest

    /**
     * Null until the first valid submit; holds the nickname text that was last sent.
     */
    private var addedNicName: String? = null
}
