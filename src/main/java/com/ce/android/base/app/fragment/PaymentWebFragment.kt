/*
 * Hosts a WebView card-entry page for either Vantiv or Clover and turns its outcome into a result
 * for the hosting activity. newInstance packs the arguments, and onCreate unpacks them.
 * onCreateView then configures the WebView. For Vantiv it watches outgoing requests for a
 * completion URL and reads the card fields from it. For Clover it receives a JSON message through
 * a JavaScript bridge. Either path then ends in a one-time payment result, a save-or-not dialog,
 * or addCard. addCard binds AddCardService on demand and may attach a reCAPTCHA token. The fields
 * transactionSetupId, lastFour and cardDetails must be filled by those callbacks before addCard or
 * proceedOneTimePayment reads them.
 */
package com.ce.android.base.app.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.FragmentPaymentWebBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.brand.IBrandProperties
import com.ce.android.base.app.util.captcha.CaptchaManager
import com.ce.sdk.services.payment.AddCardListener
import com.ce.sdk.services.payment.AddCardService
import com.ce.sdk.util.LocalBinder
import com.google.android.gms.recaptcha.RecaptchaHandle
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.exceptions.DraviviaException
import java.io.UnsupportedEncodingException
import java.net.MalformedURLException
import java.net.URL
import org.json.JSONException
import org.json.JSONObject

/**
 * <h1>PaymentWebFragment</h1>
 * <p>
 * <b>PaymentWebFragment</b> for the calling the web view for addin/paying a card.
 */
class PaymentWebFragment : RootFragment() {
    /**
     * Assigned in onCreateView, so it must not be touched before the view exists.
     */
    private lateinit var viewBinder: FragmentPaymentWebBinding
    private var paymentMethod: String? = null
    /**
     * Chooses which response key becomes the token: null reads TransactionSetupID, any other value
     * reads TransactionID. Only the exact value "vantiv-omni" asks the signed-in user whether to
     * save the card.
     */
    private var vantivConnectorType: String? = null
    private var locationId: String? = null
    /**
     * Token taken from the Vantiv completion URL. It is reused both as the one-time payment token
     * and as paymentToken in creditCard.
     */
    private var transactionSetupId: String? = null
    private var paymentAccountID: String? = null
    /**
     * Stays null until onServiceConnected runs. addCard binds the service when it finds this null.
     */
    private var addCardService: AddCardService? = null
    private var isFromSettings: Boolean = false
    private var postalCode: String? = null
    /**
     * Assigned only by the Clover JavaScript bridge, which is why addCard checks isInitialized
     * before choosing it over creditCard.
     */
    private lateinit var cardDetails: CreditCard
    /**
     * For Vantiv this value is loaded directly as the page URL.
     */
    private var paymentKey: String? = null
    private var paymentUrl: String? = null
    /**
     * Stays null until CaptchaManager's init callback fires. While it is null, addCard sends no
     * captcha token.
     */
    private var recaptchaHandle: RecaptchaHandle? = null
    private var lastFour: String? = null

    /**
     * Reads the arguments written by newInstance. The literal keys here must match the ones used
     * there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            paymentMethod = it.getString(ARG_PAYMENT_METHOD)
            vantivConnectorType = it.getString(ARG_VANITY_CONNECTION_TYPE)
            locationId = it.getString(ARG_LOCATION_ID)
            isFromSettings = it.getBoolean("from_settings")
            postalCode = it.getString("postal_code")
            paymentKey = it.getString("payment_key")
            paymentUrl = it.getString("payment_url")
        }
    }

    /**
     * Enables the WebView features the hosted pages rely on. It wires the provider-specific hook,
     * loads that provider's URL and then starts reCAPTCHA setup.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinder = FragmentPaymentWebBinding.inflate(layoutInflater)
        val view: View = viewBinder.root

        // JavaScript must be on for the hosted page and for the Clover bridge to call
        // appInterface.postMessage.
        viewBinder.paymentWebView.settings.javaScriptEnabled = true
        viewBinder.paymentWebView.settings.loadWithOverviewMode = true
        viewBinder.paymentWebView.settings.useWideViewPort = true
        viewBinder.paymentWebView.settings.builtInZoomControls = true
        viewBinder.paymentWebView.settings.setSupportZoom(true)


        // The comparison ignores case, so "clover" matches CLOVER. A null paymentMethod matches
        // neither provider, which leaves the WebView without a hook or a page.
        if (paymentMethod.equals(IBrandProperties.PaymentMethod.CLOVER.name, true)) {
            viewBinder.paymentWebView.addJavascriptInterface(JavaScriptInterface(), "appInterface")
        }

        // Only Vantiv needs the request watcher, because its result arrives as query data in a URL
        // rather than through JavaScript.
        if (paymentMethod.equals(IBrandProperties.PaymentMethod.VANTIV.name, true)) {
            viewBinder.paymentWebView.webViewClient = object : WebViewClient() {
                override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest?
                ): WebResourceResponse? {
                    // WebView calls this method off the UI thread, which is why view changes below
                    // are posted with runOnUiThread.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        request?.url?.let {
                            // Every request is inspected, but only a URL containing
                            // HostedPaymentStatus=Complete triggers processing. Other requests
                            // pass through untouched.
                            if (it.toString().contains("HostedPaymentStatus=Complete")) {
                                try {
                                    // The page is hidden only on Android P and later. Older
                                    // devices keep showing it while the result is handled.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                        requireActivity().runOnUiThread {
                                            viewBinder.paymentWebView.visibility =
                                                View.INVISIBLE
                                        }
                                    }
                                    // The URL constructor can throw MalformedURLException, which
                                    // is caught below. Example: if the map holds
                                    // TransactionSetupID=abc and TransactionID=xyz, a null
                                    // connector type stores abc and a non-null one stores xyz.
                                    val responseMap =
                                        CommonUtils.getResponseMap(URL(it.toString()))
                                    transactionSetupId = if (vantivConnectorType == null) {
                                        responseMap["TransactionSetupID"]
                                    } else {
                                        responseMap["TransactionID"]
                                    }
                                    // Either value is null when its key is absent from the map.
                                    // creditCard copies it as-is.
                                    lastFour = responseMap["LastFour"]
                                    paymentAccountID = responseMap["PaymentAccountID"]
                                    // A signed-in session allows the card to be saved. Guests
                                    // always fall through to a one-time payment.
                                    if (DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null) {
                                        // The dialog must be built on the UI thread because this
                                        // callback runs on a WebView worker thread.
                                        if (vantivConnectorType != null && vantivConnectorType == "vantiv-omni") {
                                            //Show popup
                                            requireActivity().runOnUiThread {
                                                val alertDialog =
                                                    AlertDialog.Builder(requireContext())
                                                        .setMessage(
                                                            getString(
                                                                R.string.card_save_confirmation_message
                                                            )
                                                        )
                                                        .setCancelable(false)
                                                        .setPositiveButton(
                                                            getString(R.string.card_save_confirmation_yes_button_caption)
                                                        ) { dialog, which ->
                                                            dialog.dismiss()
                                                            //Save card API
                                                            addCard()
                                                        }
                                                        .setNegativeButton(
                                                            getString(R.string.card_save_confirmation_no_button_caption)
                                                        ) { dialog, which ->
                                                            dialog.dismiss()
                                                            //One time payment
                                                            proceedOneTimePayment()
                                                        }
                                                        .create()
                                                // Button colours are set after show(), because
                                                // AlertDialog creates its buttons only when the
                                                // dialog is shown.
                                                alertDialog.show()
                                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                                    .setTextColor(
                                                        resources.getColor(
                                                            R.color.squre_payment_add_card_to_wallet_popup_button_text_color
                                                        )
                                                    )
                                                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                                                    .setTextColor(
                                                        resources.getColor(
                                                            R.color.squre_payment_add_card_to_wallet_popup_button_text_color
                                                        )
                                                    )
                                            }
                                        } else {
                                            // Signed-in users with any other connector type save
                                            // the card without being asked.
                                            addCard()
                                        }
                                    } else {
                                        //Do One time payment
                                        proceedOneTimePayment()
                                    }
                                } catch (ex: UnsupportedEncodingException) {
                                    // A parse failure is only printed. No result is set, and the
                                    // page stays open.
                                    ex.printStackTrace()
                                } catch (ex1: MalformedURLException) {
                                    ex1.printStackTrace()
                                }
                            }
                        }
                    }
                    // The base result leaves loading to the WebView, so the hook only observes
                    // requests and never replaces a response.
                    return super.shouldInterceptRequest(view, request)
                }

                //Backward compatibility for versions below Lollipop
                @Suppress("DEPRECATION")
                override fun shouldInterceptRequest(
                    view: WebView?,
                    url: String?
                ): WebResourceResponse? {
                    // On newer devices the base request-based overload forwards to this URL
                    // overload. Without this version check, a completed payment would be processed
                    // twice.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        url?.let {
                            if (it.contains("HostedPaymentStatus=Complete")) {
                                try {
                                    val responseMap =
                                        CommonUtils.getResponseMap(URL(url))
                                    transactionSetupId = if (vantivConnectorType == null) {
                                        responseMap["TransactionSetupID"]
                                    } else {
                                        responseMap["TransactionID"]
                                    }
                                    lastFour = responseMap["LastFour"]
                                    paymentAccountID = responseMap["PaymentAccountID"]
                                    if (DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null) {
                                        // Below Lollipop a signed-in user always saves the card,
                                        // even for "vantiv-omni", because no confirmation dialog
                                        // is offered on this path.
                                        addCard()
                                    } else {
                                        //Proceed payment
                                        proceedOneTimePayment()
                                    }
                                } catch (ex: UnsupportedEncodingException) {
                                    ex.printStackTrace()
                                } catch (ex1: MalformedURLException) {
                                    ex1.printStackTrace()
                                }
                            }
                        }
                    }
                    return super.shouldInterceptRequest(view, url)
                }
            }
        }

        // Vantiv loads paymentKey and Clover loads paymentUrl. Any other method loads nothing.
        if (paymentMethod.equals(IBrandProperties.PaymentMethod.VANTIV.name, true)) {
            viewBinder.paymentWebView.loadUrl(paymentKey!!)
        } else if (paymentMethod.equals(IBrandProperties.PaymentMethod.CLOVER.name, true)) {
            viewBinder.paymentWebView.loadUrl(paymentUrl!!)
        }

        // Runs after the page load starts. If addCard is reached before the init callback sets
        // recaptchaHandle, the card is sent without a token.
        initRecaptcha()
        return view
    }

    /**
     * Handles three cases. Offline, it shows a NO_INTERNET dialog whose OK leaves the screen. With
     * no bound service, it binds, and onServiceConnected calls back into this method. With a bound
     * service, it shows progress and sends the card, with results arriving through
     * addCardListener.
     */
    private fun addCard() {
        if (CommonUtils.isConnectionAvailable(requireContext())) {
            if (addCardService != null) {
                // Progress appears only once the service is available. On the bind path, it
                // therefore shows during the second call.
                showCustomProgressDialog(getString(R.string.prog_title_add_card))
                if (recaptchaHandle != null) {
                    // The token arrives asynchronously, so the card is sent from inside the
                    // callback rather than right away.
                    CaptchaManager.getCaptchaToken(
                            requireContext(),
                            recaptchaHandle
                    ) { captchaToken ->
                        try {
                            // When opened from settings with a Clover card, the card comes from the
                            // Clover JSON (cardDetails). Otherwise it is built from the Vantiv result fields.
                            if (isFromSettings && ::cardDetails.isInitialized) {
                                addCardService!!.addCard(cardDetails, captchaToken)
                            } else {
                                addCardService!!.addCard(creditCard, captchaToken)
                            }
                        } catch (e: DraviviaException) {
                            // This catch only covers exceptions thrown synchronously by addCard.
                            // Later failures come through onAddCardError.
                            closeCustomProgressDialog()
                            CommonUtils.displayAlertDialog(
                                    requireActivity().supportFragmentManager,
                                    null,
                                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                                    null
                            )
                        }
                    }
                } else {
                    // Without a handle, the service receives a null token.
                    try {
                        // Without a reCAPTCHA handle, no token is sent. The card source follows the
                        // same rule as above.
                        if (isFromSettings && ::cardDetails.isInitialized) {
                            addCardService!!.addCard(cardDetails, null)
                        } else {
                            addCardService!!.addCard(creditCard, null)
                        }
                    } catch (e: DraviviaException) {
                        closeCustomProgressDialog()
                        CommonUtils.displayAlertDialog(
                                requireActivity().supportFragmentManager,
                                null,
                                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                                null
                        )
                    }
                }
            } else {
                // BIND_AUTO_CREATE starts the service if it is not already running. The card is
                // then sent from onServiceConnected.
                val intent = Intent(requireContext(), AddCardService::class.java)
                requireContext().bindService(
                    intent, addCardConnection,
                    Context.BIND_AUTO_CREATE
                )
            }
        } else {
            // Closes any progress dialog still open from an earlier attempt before telling the
            // user there is no connection.
            closeCustomProgressDialog()
            CommonUtils.displayAlertDialog(
                requireActivity().supportFragmentManager,
                customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.NO_INTERNET,
                null
            )

        }
    }

    /**
     * Returns the Clover card to the caller instead of saving it here. A signed-in user picks
     * whether save_the_card_key is true or false. A guest always gets false with no dialog.
     */
    private fun showCardSaveDialog(cardDetails: CreditCard) {
        if (DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null) {
            //Show popup
            val alertDialog = AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.card_save_confirmation_message))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.card_save_confirmation_yes_button_caption)) { dialog, which ->
                    val result = Intent()
                    result.putExtra("save_the_card_key", true)
                    // The cast requires CreditCard to implement Parcelable so the card can travel
                    // in the result Intent.
                    result.putExtra("card_details_extra", cardDetails as Parcelable)
                    requireActivity().setResult(Activity.RESULT_OK, result)
                    dialog.dismiss()
                    // The result is set before finish so the caller receives it.
                    requireActivity().finish()
                }
                .setNegativeButton(getString(R.string.card_save_confirmation_no_button_caption)) { dialog, which ->
                    val result = Intent()
                    result.putExtra("save_the_card_key", false)
                    result.putExtra("card_details_extra", cardDetails as Parcelable)
                    requireActivity().setResult(Activity.RESULT_OK, result)
                    dialog.dismiss()
                    requireActivity().finish()
                }
                .create()
            alertDialog.show()
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(resources.getColor(R.color.squre_payment_add_card_to_wallet_popup_button_text_color))
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(resources.getColor(R.color.squre_payment_add_card_to_wallet_popup_button_text_color))
        } else {
            val result = Intent()
            result.putExtra("save_the_card_key", false)
            result.putExtra("card_details_extra", cardDetails as Parcelable)
            requireActivity().setResult(Activity.RESULT_OK, result)
            requireActivity().finish()
        }

    }

    /**
     * Sends the Vantiv token back as a one-time payment. postalCode is passed through unchanged
     * from the arguments.
     */
    private fun proceedOneTimePayment() {
        val result = Intent()
        result.putExtra("extra_order_card_token", transactionSetupId)
        result.putExtra("extra_is_onetime_payment", true)
        result.putExtra("postal_code", postalCode)
        requireActivity().setResult(Activity.RESULT_OK, result)
        requireActivity().finish()
    }

    /**
     * The connection object for binding with [AddCardService].
     */
    private val addCardConnection: ServiceConnection = object : ServiceConnection {
        // Stores the service, attaches the listener before retrying addCard so that its callbacks
        // are delivered, and then resumes the pending save.
        override fun onServiceConnected(
            className: ComponentName?,
            service: IBinder
        ) {
            addCardService = (service as LocalBinder<*>).getService() as AddCardService
            addCardService?.setAddCardListener(addCardListener)
            addCard()
        }

        override fun onServiceDisconnected(arg0: ComponentName?) {
            // Clearing the field makes the next addCard bind again.
            addCardService = null
        }
    }
    /**
     * The callback listener for add card service.
     */
    private val addCardListener = object : AddCardListener {
        /**
         * The card added success callback handler method.
         *
         * @param response True if success.
         */
        override fun onAddCardSuccess(response: Boolean) {
            // Closes the progress opened in addCard, whether the outcome is success or failure.
            closeCustomProgressDialog()
            if (response) {
                val result = Intent()
                // The caller only receives a fixed nickname and RESULT_OK, not the card itself.
                result.putExtra("added_card_nickname", "xxxx")
                requireActivity().setResult(Activity.RESULT_OK, result)
                requireActivity().finish()
            } else {
                // A false response shows an error whose OK button runs onBackPressed and closes
                // the screen as cancelled.
                CommonUtils.displayAlertDialog(
                    requireActivity().supportFragmentManager,
                    customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    getString(R.string.credit_card_add_error)
                )
            }
        }

        // Picks a message in three cases. With no description, it shows the generic add-card
        // string. A description plus a message containing INTERNAL_SERVER_ERROR gives
        // GENERIC_ERROR. Any other description is shown as-is. None of these dialogs has a
        // listener, so the screen stays open.
        override fun onAddCardError(error: DraviviaException) {
            closeCustomProgressDialog()
            if (error.getErrorDescription(requireContext()) != null) {
                if (error.getErrorMessage() != null && error.getErrorMessage()
                        .contains("INTERNAL_SERVER_ERROR")
                ) {
                    CommonUtils.displayAlertDialog(
                        requireActivity().supportFragmentManager,
                        null,
                        CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                        null
                    )
                } else {
                    CommonUtils.displayAlertDialog(
                        requireActivity().supportFragmentManager,
                        null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        error.getErrorDescription(requireContext())
                    )
                }
            } else {
                CommonUtils.displayAlertDialog(
                    requireActivity().supportFragmentManager,
                    null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    getString(R.string.credit_card_add_error)
                )
            }
        }
    }

    /**
     * Gets [CreditCard] object from card details.
     * @return The given credit card details in [CreditCard] format.
     */
    private val creditCard: CreditCard
        get() {
            // Built fresh on each read from the Vantiv fields. It carries no expiry date and is
            // always marked default.
            val card = CreditCard()
            card.paymentType = "Card"
            card.paymentToken = transactionSetupId
            card.lastFour = lastFour
            card.nickname = "xxxx"
            card.setIsDefault(true)
            card.locationId = locationId
            return card
        }

    /**
     * Finishes with RESULT_CANCELED and cancel_by_back_press_key set to true. The no-internet and
     * failed-save dialogs route here through customAlertDialogListener.
     */
    fun onBackPressed() {
        // Plays the back transition before the activity finishes.
        CommonUtils.makeScreenBackTransitionAnimation(requireActivity())
        val result1 = Intent()
        result1.putExtra("cancel_by_back_press_key", true)
        requireActivity().setResult(Activity.RESULT_CANCELED, result1)
        requireActivity().finish()
    }

    /**
     * CustomAlertDialogListener instance for handling the alert OK button click.
     */
    private val customAlertDialogListener =
        CustomAlertDialog.CustomAlertDialogListener { buttonEvent, extraParam ->
            if (buttonEvent == CustomAlertDialog.ButtonEvent.OK) {
                onBackPressed()
            }
        }

    /**
     * Builds the details of the card to be saved.
     * @param token The given token used for requesting the payment.
     */
    private fun createCardDetails(
        token: String,
        expMonth: String,
        expYear: String,
        lastFour: String
    ): CreditCard {
        // Builds the Clover card from the bridge values. Month and year must be digit strings, so
        // "07" and "2027" become 7 and 2027.
        val card = CreditCard()
        card.paymentType = "Card"
        card.paymentToken = token
        card.expirationMonth = expMonth.toInt()
        card.expirationYear = expYear.toInt()
        card.nickname = "xxxx"
        card.lastFour = lastFour
        card.setIsDefault(true)
        card.locationId = locationId
        return card
    }

    /**
     * Initialises reCAPTCHA only when the brand config exists, is active, has a non-empty keyId
     * and enables captcha for payment. Otherwise the handle stays null.
     */
    private fun initRecaptcha() {
        with(AppConfigs.getRecaptcha()) {
            if (this != null && isActive && keyId != null && keyId.isNotEmpty() && enableFor != null && enableFor.isPayment) {
                // The handle is stored from the callback, so it is available only after
                // initialisation completes.
                CaptchaManager.initCaptcha(requireContext(), keyId) { recaptchaHandle ->
                    this@PaymentWebFragment.recaptchaHandle = recaptchaHandle
                }
            }
        }
    }

    /**
     * An inner class, so postMessage can write cardDetails and call the fragment's methods. It is
     * registered as appInterface only for Clover.
     */
    inner class JavaScriptInterface {
        @JavascriptInterface
        fun postMessage(jsonStringDetails: String) {
            try {
                val jsonObject = JSONObject(jsonStringDetails)
                val token = jsonObject.getString("token")
                val month = jsonObject.getString("month")
                val year = jsonObject.getString("year")
                val lastFour = jsonObject.getString("lastFour")
                // Stored in the field so addCard can prefer it over the Vantiv-built creditCard.
                cardDetails = createCardDetails(token, month, year, lastFour)
                // Opened from settings, the card is saved directly through addCard. Otherwise the
                // caller is asked through showCardSaveDialog.
                if (isFromSettings) {
                    addCard()
                } else {
                    showCardSaveDialog(cardDetails)
                }
            } catch (e: JSONException) {
                CommonUtils.displayAlertDialog(
                    requireActivity().supportFragmentManager,
                    null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    requireActivity().getString(R.string.credit_card_add_error)
                )
            }

        }
    }

    /**
     * Only three keys are constants. The others are literals repeated in onCreate and newInstance
     * and must stay identical in both.
     */
    companion object {
        /** The argument keys. */
        private const val ARG_PAYMENT_METHOD = "paymentMethod"
        private const val ARG_VANITY_CONNECTION_TYPE = "vanity"
        private const val ARG_LOCATION_ID = "location_id"

        /**
         * Use this factory method to create a new instance of this fragment using the provided parameters.
         *
         * @param paymentMethod        The payment method.
         * @param vanityConnectionType The vanity connection type.
         * @param locationId           The location id.
         * @param postalCode           The postal code.
         * @param paymentKey           The URL loaded for Vantiv payments.
         * @param paymentUrl           The URL loaded for Clover payments.
         * @param isFromSettings       Whether opened from settings or not.
         * @return A new instance of fragment PaymentWebFragment.
         */
        @JvmStatic
        fun newInstance(
            paymentMethod: String, vanityConnectionType: String?,
            locationId: String, postalCode: String?, paymentKey: String?, paymentUrl: String?,
            isFromSettings: Boolean
        ): PaymentWebFragment {
            // Every parameter goes into the arguments Bundle, so the values are read back in
            // onCreate rather than passed to a constructor.
            val fragment = PaymentWebFragment()
            val args = Bundle()
            args.putString(ARG_PAYMENT_METHOD, paymentMethod)
            args.putString(ARG_VANITY_CONNECTION_TYPE, vanityConnectionType)
            args.putString(ARG_LOCATION_ID, locationId)
            // The value is read back with getBoolean in onCreate. If the key were missing there,
            // it would default to false.
            args.putBoolean("from_settings", isFromSettings)
            args.putString("postal_code", postalCode)
            args.putString("payment_key", paymentKey)
            args.putString("payment_url", paymentUrl)
            fragment.arguments = args
            return fragment
        }

    }

}
