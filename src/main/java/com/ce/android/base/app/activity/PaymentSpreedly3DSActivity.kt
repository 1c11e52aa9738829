/*
 * Runs one web step of a Spreedly 3-D Secure payment in a WebView and hands the outcome back to
 * the caller through setResult and finish. If the intent carries a challenge URL, that page is
 * loaded and the activity waits for it to post a message whose action is not "challenge".
 * Otherwise an inline HTML page is loaded, and its script serializes browser info and posts it
 * back under EXTRA_SPREEDLY_BROWSER_INFO. Both paths expose a bridge object named "appInterface"
 * to page scripts. A progress bar shows until a page finishes loading, and a load error opens a
 * dialog that backs out.
 */
package com.ce.android.base.app.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.ActivityPaymentSpreedly3dsBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.TextViewUtils
import org.json.JSONObject

class PaymentSpreedly3DSActivity : AppCompatActivity() {

    private lateinit var viewBinding: ActivityPaymentSpreedly3dsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies when the layout is inflated.
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        viewBinding = ActivityPaymentSpreedly3dsBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        initActionBar()

        // The WebView stays hidden behind the progress bar until onPageFinished or showErrorDialog
        // calls stopProgress.
        showProgress()
        // Remote inspection of the WebView contents is switched on only in debuggable builds.
        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // JavaScript must be on because both the inline script and the challenge page call into
        // the "appInterface" bridge.
        viewBinding.paymentWebView.settings.javaScriptEnabled = true
        viewBinding.paymentWebView.settings.loadWithOverviewMode = true
        viewBinding.paymentWebView.settings.useWideViewPort = true
        viewBinding.paymentWebView.settings.builtInZoomControls = true
        viewBinding.paymentWebView.settings.setSupportZoom(true)
        viewBinding.paymentWebView.settings.domStorageEnabled = true
        /**
         * With a challenge URL extra, the spreedly challenge flow is resolved by loading
         * the challenge URL and awaiting the callback from spreedly through the
         * javascript interface
         */
        if (intent.hasExtra("challenge URL extra")) {
            // The bridge is registered before the load call so that the page sees appInterface
            // once it loads.
            viewBinding.paymentWebView.addJavascriptInterface(ChallengeJavaScriptInterface(), "appInterface")
            viewBinding.paymentWebView.loadUrl(intent.extras!!.getString("challenge URL extra")!!)
        } else {
            /**
             * No challenge URL extra: the spreedly javascript method is used to gather
             * browser information to send to spreedly
             */
            viewBinding.paymentWebView.addJavascriptInterface(JavaScriptInterface(), "appInterface")
            // The markup is base64-encoded so that loadData takes characters such as '#' or '%'
            // verbatim instead of as URL escapes.
            val base64: String = Base64.encodeToString(getSpreedly3DSHTMLContent().toByteArray(), Base64.DEFAULT)
            viewBinding.paymentWebView.loadData(base64, "text/html; charset=UTF-8", "base64")
        }

        viewBinding.paymentWebView.webViewClient = object: WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                stopProgress()
                super.onPageFinished(view, url)
            }

            // This overload also fires for failing subresources, so a failed script or image opens
            // the error dialog too.
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                showErrorDialog()
                super.onReceivedError(view, request, error)
            }
        }
    }

    /**
     * Receives the serialized browser info from the spreedly script and returns it
     * as the activity result
     */
    inner class JavaScriptInterface {

        @JavascriptInterface
        fun postMessageToNativeApp(browserInfo: String) {
            val returnIntent = Intent()
            // The serialized string is passed on unchanged and unparsed for the caller to read.
            returnIntent.putExtra(EXTRA_SPREEDLY_BROWSER_INFO, browserInfo)
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }
    }

    /**
     * Awaits the callback from the challenge page and finishes with RESULT_OK once a
     * message arrives whose action is not "challenge"
     */
    inner class ChallengeJavaScriptInterface {
        @JavascriptInterface
        fun postMessage(payload: String) {
            println()
            // A payload such as {"action":"challenge"} is ignored and the activity keeps waiting,
            // while any other action value finishes it.
            val json = JSONObject(payload)
            if(json.getString("action") != "challenge") {
                val returnIntent = Intent()
                // The result intent carries no extras, so the caller learns only that the
                // challenge ended.
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }
        }
    }

    private fun initActionBar() {
        supportActionBar?.hide()
        viewBinding.actionbarView.actionBarTitle?.also {
            CommonUtils.setTextViewStyle(applicationContext, it, TextViewUtils.TextViewTypes.ACTION_BAR)
            it.text = getString(R.string.activity_title_spreedly_3ds)
            if(CommonUtils.isUpperCaseTitlesEnabled()) {
                it.isAllCaps = true
            }
        }
        // Going back without a result leaves the activity's default RESULT_CANCELED for the
        // caller.
        viewBinding.actionbarView.actionBarBackImageButton.setOnClickListener { onBackPressed() }
    }

    private fun showProgress() {
        viewBinding.paymentPb.visibility = View.VISIBLE
        viewBinding.paymentWebView.visibility = View.GONE
    }

    private fun stopProgress() {
        viewBinding.paymentPb.visibility = View.GONE
        viewBinding.paymentWebView.visibility = View.VISIBLE
    }

    private fun showErrorDialog() {
        stopProgress()
        // Confirming the dialog goes back, so a load error returns RESULT_CANCELED to the caller.
        CommonUtils.displayAlertDialog(supportFragmentManager, { _, _ ->
            onBackPressed()
        }, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.credit_card_secure_error), false)
    }

    private fun getSpreedly3DSHTMLContent(): String {
        // The script runs as soon as the page loads and calls the bridge's postMessageToNativeApp,
        // which works only while JavaScriptInterface is registered as appInterface.
        return "<html lang=\"en\">\n" +
            "    <head>\n" +
            "      <!-- load spreedly iframe -->\n" +
            "      <script src=\"https://core.spreedly.com/iframe/iframe-v1.min.js\"></script>\n" +
            "    </head>\n" +
            "\n" +
            "    <body>\n" +
            "    <script type=\"text/javascript\">\n" +
            "      (function() {\n" +
            "        var challengeWindowSize = \"05\";\n" +
            "        var browserInfo = Spreedly.ThreeDS.serialize(challengeWindowSize);\n" +
            "        appInterface.postMessageToNativeApp(browserInfo);\n" +
            "      })();\n" +
            "    </script>\n" +
            "    </body>\n" +
            "  </html>"
    }

    companion object {
        /**
         * The intent key under which postMessageToNativeApp returns the browser info.
         */
        val EXTRA_SPREEDLY_BROWSER_INFO = "spreedly_browser_info_extra"
    }

}
