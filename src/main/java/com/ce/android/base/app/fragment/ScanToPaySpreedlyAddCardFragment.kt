/*
 * Shows a SpreedlyExpress payment form in a WebView and turns the tokenized card the page returns
 * into either a saved card or a one-time guest payment result. The form HTML arrives as a fragment
 * argument and is loaded as Base64 data. Once the page finishes loading, an injected script makes
 * the form post "name&month&year&token" to the JavaScript bridge. With a login session, the
 * fragment binds AddCardService, optionally fetches a reCAPTCHA token, and finishes the activity
 * when the listener reports success. Without one, it writes the card fields into the activity's
 * intent and returns that intent as the result, optionally after a 3DS browser-info step.
 */
package com.ce.android.base.app.fragment

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.activity.PaymentSpreedly3DSActivity
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog.ButtonEvent
import com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogListener
import com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogType
import com.ce.android.base.app.util.HeapEvents
import com.ce.android.base.app.util.SegmentEvents
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.captcha.CaptchaManager
import com.ce.sdk.services.payment.AddCardListener
import com.ce.sdk.services.payment.AddCardService
import com.ce.sdk.util.LocalBinder
import com.google.android.gms.recaptcha.RecaptchaHandle
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.exceptions.DraviviaException

class ScanToPaySpreedlyAddCardFragment : RootFragment() {

    /**
     * Raw form HTML from the "extra_payment_key" argument; a null or empty value means nothing is
     * loaded into the WebView.
     */
    private var htmlContent: String? = null
    private var mWebView: WebView? = null
    private var locationId: String? = null
    private var progressBar: ProgressBar? = null
    private var addCardService: AddCardService? = null
    /**
     * The host activity's own intent, filled with guest card extras in textFromWeb and read again
     * in onActivityResult after the 3DS step.
     */
    private var guestIntentData: Intent? = null
    private var isSecureEnable = false
    /**
     * Set asynchronously by initRecaptcha, so it can still be null when the user submits; addCard
     * then sends no captcha token.
     */
    private var recaptchaHandle: RecaptchaHandle? = null

    /**
     * Set only by the JavaScript bridge and always read after it, since addCard and the guest flow
     * run only from textFromWeb.
     */
    private lateinit var  dataArray: Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            htmlContent = it.getString("extra_payment_key")
            locationId = it.getString("extra_location_id")

        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // The theme is set before inflation so the inflated layout picks up the material styles.
        requireActivity().setTheme(R.style.AppThemeMaterial)
        val rootView = inflater.inflate(R.layout.fragment_add_card_spreedly, container, false)
        mWebView = rootView.findViewById(R.id.payment_web_view)
        progressBar = rootView.findViewById(R.id.payment_pb)
        showProgress()
        // JavaScript must be on, or the script injected in onPageFinished and the bridge callback
        // would never run.
        mWebView!!.settings.javaScriptEnabled = true
        mWebView!!.settings.loadWithOverviewMode = true
        mWebView!!.settings.useWideViewPort = true
        mWebView!!.settings.builtInZoomControls = true
        mWebView!!.settings.setSupportZoom(true)
        mWebView!!.settings.domStorageEnabled = true
        mWebView!!.webViewClient = object: WebViewClient(){
            // This runs after every finished page load, so the tokenization hook is registered
            // again on each load, and only then is the form shown in place of the spinner.
            override fun onPageFinished(view: WebView, url: String) {
                injectJsScript()
                stopProgress()
                super.onPageFinished(view, url)
            }

            // Any failed resource request, not only the main page, raises the error dialog, which
            // backs out of the screen.
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                showErrorDialog()
                super.onReceivedError(view, request, error)
            }
        }
        // The bridge name must match the key_js_obj identifier used by the injected script and the
        // name removed in onDestroyView.
        mWebView!!.addJavascriptInterface(JavaScriptInterface(), "key_js_obj")
        htmlContent?.let {
            if (it.isNotEmpty()) {
                // Base64 encoding lets characters such as '#' and '%' in the HTML pass through
                // loadData without being read as URL syntax.
                val data = Base64.encodeToString(it.toByteArray(), Base64.DEFAULT)
                mWebView!!.loadData(data, "text/html; charset=UTF-8", "base64")
            }
        }
        initRecaptcha()
        return rootView
    }

    // Hooks Spreedly tokenization so name, month, year and token are sent back through the JS bridge
    private fun injectJsScript() {
        // The callback joins the fields with '&' so textFromWeb can split them into exactly four
        // parts, in the order name, month, year, token.
        mWebView!!.loadUrl("javascript:var onTokenizationSuccess = function(token, formData) { var data = formData;"+ "data['token']=token; key_js_obj.textFromWeb(data['full_name']+'&'+data['month']+'&'+data['year']+'&'+data['token'])};"
                + "SpreedlyExpress.onPaymentMethod(onTokenizationSuccess);")
    }

    /**
     * Needs two passes the first time: with no service bound it only binds, and onServiceConnected
     * calls addCard again once the service and listener are in place.
     */
    private fun addCard() {
        if (CommonUtils.isConnectionAvailable(activity)) {
            if (addCardService != null) {
                showProgress()
                if (recaptchaHandle != null) {
                    // The captcha token arrives in a callback, and the card is added from there; a
                    // thrown exception hides the spinner and shows a generic error.
                    CaptchaManager.getCaptchaToken(activity, recaptchaHandle) {
                        try {
                            addCardService!!.addCard(creditCard, it)
                        } catch (e1: DraviviaException) {
                            stopProgress()
                            CommonUtils.displayAlertDialog(requireActivity().supportFragmentManager,
                                    null, CustomAlertDialogType.GENERIC_ERROR, null)
                        }
                    }
                }else {
                    try {
                        addCardService!!.addCard(creditCard, null)
                    } catch (e: DraviviaException) {
                        stopProgress()
                        CommonUtils.displayAlertDialog(requireActivity().supportFragmentManager,
                                null, CustomAlertDialogType.GENERIC_ERROR, null)
                    }
                }
            } else {
                val intent = Intent(activity, AddCardService::class.java)
                requireActivity().bindService(intent, addCardConnection, Context.BIND_AUTO_CREATE)
            }
        } else {
            // Offline, the NO_INTERNET dialog uses customAlertDialogListener, so pressing OK
            // leaves the screen.
            stopProgress()
            CommonUtils.displayAlertDialog(requireActivity().supportFragmentManager,
                    customAlertDialogListener, CustomAlertDialogType.NO_INTERNET, null)
        }
    }

    /**
     * Builds a new CreditCard from dataArray on every read. For example, "Jo&12&2027&tok" gives
     * nickname "Jo", month 12, year 2027 and token "tok". If month or year is not numeric, the
     * exception is logged and both fields keep their defaults.
     */
    private val creditCard: CreditCard
        get() {
            val creditCard = CreditCard()
            creditCard.paymentType = "Card"
            creditCard.nickname = dataArray[0]
            try {
                creditCard.expirationMonth = dataArray[1].toInt()
                creditCard.expirationYear = dataArray[2].toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            creditCard.paymentToken = dataArray[3]
            creditCard.locationId = locationId
            creditCard.isDefault = true
            return creditCard
        }

    /**
     * showProgress and stopProgress always switch the spinner and the WebView together, so exactly
     * one of them is visible.
     */
    private fun showProgress() {
        progressBar!!.visibility = View.VISIBLE
        mWebView!!.visibility = View.GONE
    }

    private fun stopProgress() {
        progressBar!!.visibility = View.GONE
        mWebView!!.visibility = View.VISIBLE
    }

    private fun showErrorDialog(){
        stopProgress()
        CommonUtils.displayAlertDialog(requireActivity().supportFragmentManager,
                CustomAlertDialogListener { buttonEvent, customAlertDialogType -> requireActivity().onBackPressed() },
                CustomAlertDialogType.CUSTOM_ERROR,
                getString(R.string.credit_card_secure_error), false)
    }

    private val addCardConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(component: ComponentName, binder: IBinder) {
            addCardService = (binder as LocalBinder<*>).service as AddCardService
            // The listener is attached before addCard runs, so the service result always has a
            // receiver.
            if (addCardService != null){
                addCardService!!.setAddCardListener(addCardListener)
            }
            addCard()
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            addCardService = null
        }
    }

    private val addCardListener: AddCardListener = object : AddCardListener {
        override fun onAddCardSuccess(result: Boolean) {
            stopProgress()
            if (result) {
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isSegmentEventsTrackEnabled){
                    SegmentEvents.getInstance().callPaymentInfoAdd(activity!!.applicationContext)
                }
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isHeapAnalyticsEnabled){
                    HeapEvents.getInstance().callPaymentInfoAdd()
                }
                val intent = Intent()
                // Reading creditCard here rebuilds it from dataArray only to return the nickname
                // with the result.
                intent.putExtra("added_card_nickname", creditCard.nickname)
                activity!!.setResult(Activity.RESULT_OK, intent)
                activity!!.finish()
            } else {
                CommonUtils.displayAlertDialog(activity!!.supportFragmentManager,
                        customAlertDialogListener, CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.credit_card_add_error))
            }
        }

        override fun onAddCardError(error: DraviviaException) {
            stopProgress()
            // If there is no error description, a generic add-card message is shown. Messages
            // containing INTERNAL_SERVER_ERROR get the generic dialog, whose OK leaves the screen.
            // Any other described error shows its description and keeps the user on the form.
            if (error.getErrorDescription(activity as Context?) != null) {
                if (error.errorMessage != null) {
                    val errorMessage: String = error.errorMessage!!
                    if (errorMessage.contains("INTERNAL_SERVER_ERROR")) {
                        CommonUtils.displayAlertDialog(activity!!.supportFragmentManager,
                                customAlertDialogListener, CustomAlertDialogType.GENERIC_ERROR, null)
                        return
                    }
                }
                CommonUtils.displayAlertDialog(activity!!.supportFragmentManager,
                        null, CustomAlertDialogType.CUSTOM_ERROR,
                        error.getErrorDescription(activity as Context?))
            } else {
                CommonUtils.displayAlertDialog(activity!!.supportFragmentManager,
                        null, CustomAlertDialogType.CUSTOM_ERROR,
                        getString(R.string.credit_card_add_error))
            }
        }
    }

    /**
     * Only the OK button backs out of the screen; other buttons just close the dialog.
     */
    private val customAlertDialogListener: CustomAlertDialogListener =
        CustomAlertDialogListener { buttonEvent, customAlertDialogType ->
            if (buttonEvent == ButtonEvent.OK) {
                requireActivity().onBackPressed()
            }
        }

    private inner class JavaScriptInterface {
        /**
         * WebView calls this on a background thread, not the UI thread, so the logged-in path
         * posts addCard to the UI thread.
         */
        @JavascriptInterface
        fun textFromWeb(html: String?) {
            if (html == null || html.isEmpty()) return
            // Trailing empty parts are dropped, so "a&b&c&d&" still gives four parts. A name
            // containing '&' gives more than four parts and takes the error branch, which shows
            // the first part as the message.
            dataArray =  html.split("&").dropLastWhile { it.isEmpty() }.toTypedArray()
            if (dataArray.isNotEmpty()) {
                if (dataArray.size == 4){
                    // A login session means the card is saved to the account; otherwise the card
                    // details go back to the caller as a one-time payment.
                    if (DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null){
                        activity?.runOnUiThread { addCard() }
                    } else {
                        guestIntentData = activity!!.intent
                        guestIntentData!!.putExtra("extra_is_onetime_payment", true)
                        guestIntentData!!.putExtra("extra_expiration_month", dataArray[1].toInt())
                        guestIntentData!!.putExtra("extra_expiration_year", dataArray[2].toInt())
                        guestIntentData!!.putExtra("extra_order_card_token", dataArray[3])
                        // When isSecureEnable is true, the result waits for the 3DS activity's
                        // browser info, which onActivityResult adds; otherwise the guest intent is
                        // returned right away.
                        if (isSecureEnable) {
                            val intent = Intent(activity, PaymentSpreedly3DSActivity::class.java)
                            startActivityForResult(intent, 1282)
                        } else {
                            activity!!.setResult(Activity.RESULT_OK, guestIntentData)
                            activity!!.finish()
                        }
                    }
                } else {
                    CommonUtils.displayAlertDialog(activity!!.supportFragmentManager,
                            null, CustomAlertDialogType.CUSTOM_ERROR, dataArray[0])
                }
            } else {
                CommonUtils.displayAlertDialog(activity!!.supportFragmentManager,
                        customAlertDialogListener, CustomAlertDialogType.CUSTOM_ERROR,
                        getString(R.string.credit_card_add_error))
            }
        }
    }
    override fun onDestroyView() {
        // unbindService throws if the connection was never bound, for example on the guest path;
        // catching it lets the captcha cleanup and super call still run.
        try {
            mWebView!!.removeJavascriptInterface("key_js_obj")
            requireActivity().unbindService(addCardConnection)
        }catch (e: Exception){
            e.printStackTrace()
        }
        if (recaptchaHandle != null) {
            CaptchaManager.closeCaptcha(activity, recaptchaHandle)
        }
        super.onDestroyView()
    }

    private fun initRecaptcha() {
        val recaptcha = AppConfigs.getRecaptcha()
        // Captcha starts only when the remote config is active, has a non-empty key id and enables
        // it for payment.
        if (recaptcha != null && recaptcha.getIsActive() && recaptcha.getKeyId() != null && recaptcha.getKeyId().isNotEmpty() 
                && recaptcha.getEnableFor() != null && recaptcha.getEnableFor().isPayment) {
            CaptchaManager.initCaptcha(activity, recaptcha.getKeyId()) {
                recaptchaHandle = it
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code matches the one used to start the 3DS activity; a cancelled or failed
        // 3DS step leaves the screen open without a result.
        if (requestCode == 1282 && resultCode == Activity.RESULT_OK){
            val browserInfo = data!!.getStringExtra(PaymentSpreedly3DSActivity.EXTRA_SPREEDLY_BROWSER_INFO)
            guestIntentData!!.putExtra("spreedly_browser_info_extra", browserInfo)
            requireActivity().setResult(Activity.RESULT_OK, guestIntentData)
            requireActivity().finish()
        }
    }

    companion object {
        /**
         * Same value as the literal bridge name used in onCreateView, onDestroyView and the
         * injected script.
         */
        const val KEY_JS_OBJ = "key_js_obj"
        @JvmStatic
        fun newInstance(htmlContent: String, locationId: String): ScanToPaySpreedlyAddCardFragment {
            val args = Bundle()
            args.putString("extra_payment_key", htmlContent)
            args.putString("extra_location_id", locationId)
            val fragment = ScanToPaySpreedlyAddCardFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
