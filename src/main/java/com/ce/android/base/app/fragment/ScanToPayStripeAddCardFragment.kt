/*
 * Collects card details in a Stripe card widget and, depending on whether the application holds an
 * authentication session, either returns the raw payment-method params to the hosting activity or
 * confirms a Stripe setup intent with the client secret from the fragment arguments. Saving a card
 * record on the backend goes through AddCardService. addCard binds the service when needed, the
 * connection callback installs addCardListener and calls addCard again, and the listener turns the
 * service result into an activity result or an alert. An optional reCAPTCHA handle is created
 * asynchronously when configuration enables it for payments, and it supplies a token to the save
 * call once it exists.
 */
package com.ce.android.base.app.fragment

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.captcha.CaptchaManager
import com.ce.sdk.services.payment.AddCardListener
import com.ce.sdk.services.payment.AddCardService
import com.ce.sdk.util.LocalBinder
import com.facebook.FacebookSdk
import com.google.android.gms.recaptcha.RecaptchaHandle
import com.google.android.material.button.MaterialButton
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.exceptions.DraviviaException
import com.stripe.android.Stripe
import com.stripe.android.model.ConfirmSetupIntentParams
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.view.CardMultilineWidget

class ScanToPayStripeAddCardFragment : RootFragment() {
    /**
     * With a session, selects between confirming the card straight away (true) and first asking
     * whether to save it (false).
     */
    private var isFromSettings = true
    /**
     * Stripe setup-intent client secret read from the arguments; openAddCardView asserts it is
     * non-null.
     */
    private var stripClientSecret: String? = null
    /**
     * Copied into the CreditCard that createCardDetails builds for AddCardService.
     */
    private var locationId: String? = null
    private var cardInputWidget: CardMultilineWidget? = null
    private var stripe: Stripe? = null
    private var submitPaymentButton: MaterialButton? = null
    /**
     * Set asynchronously by initRecaptcha; while it is still null, addCard sends a null captcha
     * token.
     */
    private var recaptchaHandle: RecaptchaHandle? = null

    /**
     * Binding callback: once the service is up, it receives the listener and addCard runs again,
     * this time taking the bound-service branch.
     */
    private val addCardConnection: ServiceConnection? = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            addCardService = (service as LocalBinder<*>).getService() as AddCardService
            addCardService?.setAddCardListener(addCardListener)
            addCard()
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            // Clearing the reference makes the next addCard call bind again instead of using a
            // dead service.
            addCardService = null
        }
    }
    private var addCardService: AddCardService? = null

    /**
     * Translates the service outcome: on success the activity finishes with RESULT_OK, and on any
     * failure an alert is shown while the activity stays open.
     */
    private val addCardListener: AddCardListener = object : AddCardListener {
        override fun onAddCardSuccess(success: Boolean) {
            closeCustomProgressDialog()
            if (success) {
                val intent = Intent()
                // The nickname comes from the same helper used for the billing name and for
                // createCardDetails, so the caller receives the name that was sent.
                intent.putExtra("added_card_nickname", CommonUtils.setupStripCardName())
                requireActivity().setResult(RESULT_OK, intent)
                requireActivity().finish()
            } else {
                CommonUtils.displayAlertDialog(
                        requireActivity().supportFragmentManager, null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.credit_card_add_error))
            }
        }


        override fun onAddCardError(error: DraviviaException) {
            closeCustomProgressDialog()
            // Three outcomes: with no description, the generic add-card message is shown; a
            // message containing INTERNAL_SERVER_ERROR gives the generic error dialog with no
            // text; otherwise the description itself is shown.
            if (error.getErrorDescription(requireActivity()) != null) {
                if (error.errorMessage != null) {
                    val errorMessage = error.errorMessage
                    if (errorMessage.contains("INTERNAL_SERVER_ERROR")) {
                        CommonUtils.displayAlertDialog(
                                requireActivity().supportFragmentManager, null,
                                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)
                        // Returning here keeps the custom-error dialog below from also appearing.
                        return
                    }
                }
                CommonUtils.displayAlertDialog(
                        requireActivity().supportFragmentManager, null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, error.getErrorDescription(requireContext()))
            } else {
                CommonUtils.displayAlertDialog(
                        requireActivity().supportFragmentManager, null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.credit_card_add_error))
            }
        }
    }
    /**
     * Sent as the payment token by createCardDetails; it stays null unless something assigns it.
     */
    var paymentMethodId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // The keys match those written by newInstance; without arguments, both values stay
            // null.
            stripClientSecret = bundle.getString("extra_client_secret")
            locationId = bundle.getString("extra_location_id")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The theme is set before inflating so that the Material button and the Stripe widget are
        // built with it.
        requireActivity().setTheme(R.style.AppThemeMaterial)
        val view = inflater.inflate(R.layout.fragment_add_card_stripe, container, false)
        // Must run before onClickSubmitPayment, which dereferences submitPaymentButton with !!.
        initialization(view)
        onClickSubmitPayment()
        initRecaptcha()
        return view
    }

    override fun onDestroyView() {
        // unbindService throws if this connection was never bound, for example when addCard never
        // reached its bind branch, so the failure is caught and only printed.
        try {
            requireActivity().unbindService(addCardConnection!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (recaptchaHandle != null) {
            CaptchaManager.closeCaptcha(requireActivity(), recaptchaHandle)
        }
        super.onDestroyView()
    }

    private fun initRecaptcha() {
        val reCaptcha = AppConfigs.getRecaptcha()
        // Captcha starts only when the config is active, has a non-empty key and enables it for
        // payments; otherwise recaptchaHandle stays null.
        if (reCaptcha != null && reCaptcha.getIsActive() == true) {
            val keyId = reCaptcha!!.getKeyId()
            if (keyId != null && keyId.length > 0 && reCaptcha.getEnableFor() != null) {
                val enableFor = reCaptcha.getEnableFor()
                if (enableFor!!.isPayment) {
                    CaptchaManager.initCaptcha(requireActivity(), reCaptcha.getKeyId()) { handle ->
                        recaptchaHandle = handle
                    }
                }
            }
        }

    }


    private fun initialization(view: View) {
        submitPaymentButton = view.findViewById(R.id.submit_payment_button) as MaterialButton?
        cardInputWidget = view.findViewById(R.id.card_input_widget) as CardMultilineWidget?
        CommonUtils.setTextViewStyle(FacebookSdk.getApplicationContext(), submitPaymentButton as TextView?, TextViewUtils.TextViewTypes.BUTTON)

        //Initialize stripe
        val sharedPref = requireActivity().getSharedPreferences("myPreference", Context.MODE_PRIVATE)
        // An absent preference counts as Production; any value other than a case-insensitive
        // "Production" selects the development key.
        val appEnv = sharedPref.getString("app_environment", "Production")

        val stripePublishableKey: String?
        if (appEnv.equals("Production", ignoreCase = true)) {
            stripePublishableKey = DraviviaAplication.getDraviviaAplicationInstance().brand.stripePublishableProductionKey
        } else {
            stripePublishableKey = DraviviaAplication.getDraviviaAplicationInstance().brand.stripePublishableDevelopmentKey
        }
        // The !! throws if the brand has no publishable key for the chosen environment.
        stripe = Stripe(
                requireActivity(),
                stripePublishableKey!!
        )
    }

    private fun onClickSubmitPayment() {
        submitPaymentButton!!.setOnClickListener {
            it.let {
                // This progress dialog is closed on a null card or inside openAddCardView; the
                // no-session branch finishes the activity without closing it first.
                showCustomProgressDialog(getString(R.string.prog_title_add_card))

                val sharedPref = DraviviaAplication.getDraviviaAplicationInstance().authenticationSession
                // With a session, the card goes to Stripe setup-intent confirmation; without one,
                // the entered params are handed back to the caller instead.
                if (sharedPref != null) {
                    if (isFromSettings) {
                        // paymentMethodCard is null when the widget input is invalid, and then
                        // only the progress dialog is closed.
                        val card: PaymentMethodCreateParams.Card? = cardInputWidget!!.paymentMethodCard
                        card?.let { nonNullCard ->
                            openAddCardView(nonNullCard)
                        } ?: closeCustomProgressDialog()
                    } else {
                        showCardSaveDialog()
                    }
                } else {
                    // May be null for invalid input; it is put into the result as is.
                    val paymentMethodParams: PaymentMethodCreateParams? = cardInputWidget!!.paymentMethodCreateParams
                    val intent = Intent()
                    intent.putExtra("payment_method_create_param", paymentMethodParams)
                    requireActivity().setResult(RESULT_OK, intent)
                    requireActivity().finish()
                }
            }
        }
    }

    private fun showCardSaveDialog() {
        // Not cancelable, so the user has to choose between saving and not saving.
        val alertDialog = AlertDialog.Builder(requireActivity())
                .setTitle(getString(R.string.save_card_dialog_titile))
                .setMessage(getString(R.string.card_save_confirmation_message))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.card_save_confirmation_yes_button_caption)) { dialog, which ->
                    val card: PaymentMethodCreateParams.Card? = cardInputWidget!!.paymentMethodCard
                    // With invalid card input this handler does nothing further.
                    card?.let { nonNullCard ->
                        showCustomProgressDialog(null)
                        openAddCardView(nonNullCard)
                        dialog.dismiss()
                    }

                }.setNegativeButton(getString(R.string.card_save_confirmation_no_button_caption)) { dialog, _ ->
                    val paymentMethodParams: PaymentMethodCreateParams? = cardInputWidget!!.paymentMethodCreateParams
                    val intent = Intent()
                    // Tells the caller not to store the card; only the params are returned.
                    intent.putExtra("save_the_card_key", false)
                    intent.putExtra("payment_method_create_param", paymentMethodParams)
                    requireActivity().setResult(RESULT_OK, intent)
                    requireActivity().finish()
                    dialog.dismiss()
                }.create()
        alertDialog.show()

        // AlertDialog creates its buttons only on show(), so the colors can be applied only after
        // that call.
        val positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        positiveButton.setTextColor(resources.getColor(R.color.squre_payment_add_card_to_wallet_popup_button_text_color))
        val negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        negativeButton.setTextColor(resources.getColor(R.color.squre_payment_add_card_to_wallet_popup_button_text_color))
    }
    private fun openAddCardView(card: PaymentMethodCreateParams.Card) {
        // A billing name is attached only when the widget has an address; otherwise empty billing
        // details are sent.
        val address = cardInputWidget?.cardParams?.address

        val billing =
                address?.let {
                    PaymentMethod.BillingDetails(
                            it,
                            null,
                            CommonUtils.setupStripCardName(),
                            null
                    )
                } ?: PaymentMethod.BillingDetails()


        val params = PaymentMethodCreateParams.create(card, billing)
        // The !! throws if the fragment was created without a client secret.
        val confirmParams = ConfirmSetupIntentParams.create(params, stripClientSecret!!)
        val activity = requireActivity() as ComponentActivity?
        if (activity != null) {
            // Starts Stripe's confirmation; the progress dialog below closes as soon as this call
            // returns, not when the confirmation finishes.
            stripe!!.confirmSetupIntent(activity, confirmParams)
        }
        closeCustomProgressDialog()
    }

    /**
     * Builds the record AddCardService stores: type "Card", paymentMethodId as the token, the
     * helper-built nickname, not default, and this fragment's location.
     */
    private fun createCardDetails(): CreditCard {
        val creditCard = CreditCard()
        creditCard.setPaymentType("Card")
        creditCard.setPaymentToken(paymentMethodId)
        creditCard.setNickname(CommonUtils.setupStripCardName())
        creditCard.setIsDefault(false)
        creditCard.setLocationId(locationId)
        return creditCard
    }

    /**
     * Public so the host can call it; it cancels with a flag marking the cancel as coming from
     * back navigation.
     */
    fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("cancel_by_back_press_key", true)
        requireActivity().setResult(RESULT_CANCELED, intent)
        requireActivity().finish()
    }

    companion object {
        /**
         * Creates a new instance of this fragment for the given Stripe client secret and location id.
         */
        @JvmStatic
        fun newInstance(stripClientSecret: String, locationId: String): ScanToPayStripeAddCardFragment {
            val fragment = ScanToPayStripeAddCardFragment()
            val args = Bundle()
            args.putString("extra_client_secret", stripClientSecret)
            args.putString("extra_location_id", locationId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Adds the card through the bound service, binding the service first if needed.
     * If internet is not available shows the NO_INTERNET alert.
     */
    fun addCard() {
        // Two-pass flow: the first call binds, and onServiceConnected calls back in once
        // addCardService is set.
        if (CommonUtils.isConnectionAvailable(requireContext())) {
            if (addCardService != null) {
                showCustomProgressDialog(getString(R.string.prog_title_add_card))
                if (recaptchaHandle != null) {
                    // The token arrives in a callback, so the save runs only after the captcha
                    // answer comes back.
                    CaptchaManager.getCaptchaToken(requireContext(), recaptchaHandle) { token ->
                        try {
                            addCardService!!.addCard(createCardDetails(), token)
                        } catch (exception: DraviviaException) {
                            closeCustomProgressDialog()
                            CommonUtils.displayAlertDialog(
                                    requireActivity().supportFragmentManager, null,
                                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)
                        }
                    }
                } else {
                    try {
                        addCardService!!.addCard(createCardDetails(), null)
                    } catch (exception: DraviviaException) {
                        closeCustomProgressDialog()
                        CommonUtils.displayAlertDialog(
                                requireActivity().supportFragmentManager, null,
                                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)
                    }
                }
            } else {
                // BIND_AUTO_CREATE creates the service if it is not running; addCardConnection
                // then finishes the add.
                val intent = Intent(requireContext(), AddCardService::class.java)
                requireActivity().bindService(intent, addCardConnection!!, Context.BIND_AUTO_CREATE)
            }
        } else {
            // if internet is not available then show no internet connection alert dialog
            closeCustomProgressDialog()
            CommonUtils.displayAlertDialog(
                    requireActivity().supportFragmentManager, null,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null)
        }
    }
}
