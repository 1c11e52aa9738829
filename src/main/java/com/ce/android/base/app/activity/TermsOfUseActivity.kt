/*
 * Shows a terms-of-use screen with checkboxes for accepting the terms, subscribing to email and
 * agreeing to SMS messaging. The content comes from one of three sources, chosen by brand flags
 * and bundled assets: a remote web page, a bundled HTML asset picked by language, or a string
 * resource. onCreate builds the whole screen: it restores the three checkbox states from the
 * launch extras, picks the content source and records in isWebViewLoaded whether a web view was
 * used. Tapping the SMS label opens SMSMessagingTermsOfUseActivity with the current states, and
 * onActivityResult copies the returned states back. onBackPressed hands the states to the caller
 * under the companion keys, but only when isWebViewLoaded is set.
 */
package com.ce.android.base.app.activity

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat

import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.TextViewUtils

import java.io.IOException
import java.util.Locale

/**
 * The checkbox and label fields stay null until onCreate assigns them, so every !! on them below
 * relies on onCreate having run first.
 */
class TermsOfUseActivity : RootActivity() {

    /**
     * Holds the launch intent's extras; it is read once near the top of onCreate and read again in
     * the remote-page branch.
     */
    private var extras: Bundle? = null
    private var touCheckBox: CheckBox? = null
    private var smCheckBox: CheckBox? = null
    private var smCheckBoxLabel: TextView? = null
    private var smCheckBoxLinearLayout: LinearLayout? = null
    private var esCheckBox: CheckBox? = null
    /**
     * Set to true when content goes into the web view, whether from the remote page or a bundled
     * asset. It stays false for the plain-text fallback, so onBackPressed then returns no checkbox
     * extras.
     */
    private var isWebViewLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.terms_of_use)
        val mainFrameLayout = findViewById<FrameLayout>(R.id.terms_of_use_main_layout)
        mainFrameLayout.setPadding(0, 0, 0, 0)

        initActionBar()

        val linearLayout = findViewById<LinearLayout>(R.id.terms_of_use_linear_layout)
        val linearLayoutWithWebView =
            findViewById<LinearLayout>(R.id.terms_of_use_linear_layout_with_web_view)
        val textView = findViewById<TextView>(R.id.terms_of_use_text_view)

        val termsOfUseVersion = findViewById<TextView>(R.id.terms_of_use_version)
        // The label shows the resource prefix, then versionName and the long version code in
        // parentheses; for example, name "2.3" and code 45 give "<prefix> 2.3(45)".
        try {
            val pInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
            val versionCode = PackageInfoCompat.getLongVersionCode(pInfo)
            CommonUtils.setTextViewStyle(
                this,
                termsOfUseVersion,
                TextViewUtils.TextViewTypes.EDIT_TEXT
            )
            termsOfUseVersion.text =
                this.getString(R.string.terms_of_use_version) + " " + pInfo.versionName + "(" + versionCode + ")"
        } catch (e: PackageManager.NameNotFoundException) {
            termsOfUseVersion.visibility = View.GONE
            e.printStackTrace()
        }

        // These settings are applied before a content source is chosen, so they hold for both the
        // remote page and the bundled asset. JavaScript must be enabled for the header and footer
        // hiding scripts further down to run.
        val webView = findViewById<WebView>(R.id.terms_of_use_web_view)
        webView.settings.loadsImagesAutomatically = true
        webView.settings.javaScriptEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        webView.setBackgroundColor(Color.TRANSPARENT)

        smCheckBoxLinearLayout =
            findViewById(R.id.sms_messaging_checkbox_linear_layout)

        smCheckBoxLabel = findViewById(R.id.check_box_sms_messaging_label)

        touCheckBox = findViewById<CheckBox>(R.id.check_box_terms_of_use)
        val touCheckBoxText = findViewById<TextView>(R.id.check_box_terms_of_use_text)
        esCheckBox = findViewById<CheckBox>(R.id.check_box_email_subscribe)
        val esCheckBoxText = findViewById<TextView>(R.id.check_box_email_subscribe_text)

        smCheckBox = findViewById<CheckBox>(R.id.check_box_sms_messaging)

        // The email row starts hidden. Only the brand email flag or the remote-page branch below
        // makes it visible again.
        findViewById<View>(R.id.check_box_email_subscribe_layout).visibility = View.GONE

        // The whole row acts as a toggle, so tapping its text also flips the box.
        findViewById<View>(R.id.check_box_terms_of_use_layout).setOnClickListener {
            touCheckBox!!.isChecked = !touCheckBox!!.isChecked
        }

        findViewById<View>(R.id.check_box_email_subscribe_layout).setOnClickListener {
            esCheckBox!!.isChecked = !esCheckBox!!.isChecked
        }

        // On tap, the caption is rebuilt with a background highlight and the label is made
        // non-clickable. The SMS terms screen is then opened with all three current states.
        // onActivityResult restores the plain caption and clickability only for an OK result.
        smCheckBoxLabel!!.setOnClickListener {
            val bgColorSpan: Spannable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Spannable.Factory.getInstance()
                    .newSpannable(
                        Html.fromHtml(
                            this.resources.getString(
                                R.string.sign_up_sms_messaging_caption,
                                this.resources.getString(R.string.app_name)
                            ),
                            Html.FROM_HTML_MODE_LEGACY
                        )
                    )
            } else {
                Spannable.Factory.getInstance()
                    .newSpannable(
                        Html.fromHtml(
                            this.resources.getString(
                                R.string.sign_up_sms_messaging_caption,
                                this.resources.getString(R.string.app_name)
                            )
                        )
                    )
            }
            // The highlight runs from the index stored in sms_termsofuse_span_text_start_position
            // to the end of the caption; for example, a start of 20 on a 50-character caption
            // covers characters 20 to 49. The resource must parse as an integer no larger than the
            // caption length, or parseInt or setSpan throws.
            bgColorSpan.setSpan(
                BackgroundColorSpan(-0xff5c34),
                Integer.parseInt(getString(R.string.sms_termsofuse_span_text_start_position)),
                bgColorSpan.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            smCheckBoxLabel!!.text = bgColorSpan
            smCheckBoxLabel!!.isClickable = false

            val smsMessagingTouIntent =
                Intent(
                    applicationContext,
                    SMSMessagingTermsOfUseActivity::class.java
                )
            // The same three keys are read back from the result in onActivityResult.
            smsMessagingTouIntent.putExtra(TOU_KEY_IS_CHECKED, touCheckBox!!.isChecked)
            smsMessagingTouIntent.putExtra(ES_KEY_IS_CHECKED, esCheckBox!!.isChecked)
            smsMessagingTouIntent.putExtra(SM_KEY_IS_CHECKED, smCheckBox!!.isChecked)
            startActivityForResult(
                smsMessagingTouIntent,
                TOU_REQUEST_CODE
            )
        }

        // Html.fromHtml with a flags argument exists only from API 24; older devices use the
        // one-argument form. The same split is repeated wherever captions are built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            touCheckBoxText.text = Html.fromHtml(
                getString(R.string.sign_up_terms_caption_text_only),
                Html.FROM_HTML_MODE_LEGACY
            )
            esCheckBoxText.text =
                Html.fromHtml(
                    this.resources.getString(
                        R.string.sign_up_email_subscribe_label_caption,
                        this.resources.getString(R.string.app_name)
                    ), Html.FROM_HTML_MODE_LEGACY
                )
            smCheckBoxLabel!!.text =
                Html.fromHtml(
                    this.resources.getString(
                        R.string.sign_up_sms_messaging_caption,
                        this.resources.getString(R.string.app_name)
                    ), Html.FROM_HTML_MODE_LEGACY
                )
        } else {
            touCheckBoxText.text =
                Html.fromHtml(this.getString(R.string.sign_up_terms_caption_text_only))
            esCheckBoxText.text =
                Html.fromHtml(
                    this.resources.getString(
                        R.string.sign_up_email_subscribe_label_caption,
                        this.resources.getString(R.string.app_name)
                    )
                )
            smCheckBoxLabel!!.text =
                Html.fromHtml(
                    this.resources.getString(
                        R.string.sign_up_sms_messaging_caption,
                        this.resources.getString(R.string.app_name)
                    )
                )
        }

        CommonUtils.setTextViewStyle(this, touCheckBoxText, TextViewUtils.TextViewTypes.EDIT_TEXT)
        CommonUtils.setTextViewStyle(this, esCheckBoxText, TextViewUtils.TextViewTypes.EDIT_TEXT)
        CommonUtils.setTextViewStyle(this, smCheckBoxLabel, TextViewUtils.TextViewTypes.EDIT_TEXT)

        // When the intent has no extras, all boxes stay unchecked. getBoolean returns false for
        // absent keys, so a missing key also unchecks its box.
        extras = this.intent.extras
        if (extras != null) {
            val isChecked = extras!!.getBoolean(TOU_KEY_IS_CHECKED)
            touCheckBox!!.isChecked = isChecked
            // The email and SMS rows are shown, and their states restored, only when their brand
            // flag is on; otherwise their saved state is ignored here.
            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isEmailSubscribeRequired()) {
                findViewById<View>(R.id.check_box_email_subscribe_layout).visibility = View.VISIBLE
                val isEsChecked = extras!!.getBoolean(ES_KEY_IS_CHECKED)
                esCheckBox!!.isChecked = isEsChecked
            }
            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isSMSMessagingTermsOfUseEnabled()) {
                smCheckBoxLinearLayout!!.visibility = View.VISIBLE
                val isSmChecked = extras!!.getBoolean(SM_KEY_IS_CHECKED)
                smCheckBox!!.isChecked = isSmChecked
            }
        }

        // Remote-page branch: the terms row is forced visible and a progress dialog stays up until
        // the page has loaded.
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.loadWebPageInTermsOfUse()) {
            val progress_title = getString(R.string.prog_title_loading)
            showProgressDialog(progress_title)
            findViewById<View>(R.id.check_box_terms_of_use_layout).visibility = View.VISIBLE
            // When an authentication session exists, the email row is hidden; otherwise it is
            // shown. This overrides the flag-based visibility chosen above.
            if (DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null) {
                findViewById<View>(R.id.check_box_email_subscribe_layout).visibility = View.GONE
            } else {
                findViewById<View>(R.id.check_box_email_subscribe_layout).visibility = View.VISIBLE
            }
            // The web view stays invisible while loading, so the header and footer are never seen
            // before the scripts hide them.
            webView.visibility = View.INVISIBLE
            webView.loadUrl(this.getString(R.string.web_page_link_to_load_on_terms_of_use))
            // Each progress report of 100 runs both scripts again and posts another delayed
            // reveal.
            webView.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    if (newProgress == 100) {
                        // Hide the loaded page's header and footer, then reveal the web view
                        webView.loadUrl("javascript:(function() { document.getElementById('header').style.display='none';})()")
                        webView.loadUrl("javascript:(function() { document.getElementById('footer').style.display='none';})()")
                        // The one-second delay on the main looper lets the injected scripts take
                        // effect before the dialog closes and the page appears.
                        Handler(Looper.getMainLooper()).postDelayed({
                            stopProgressDialog()
                            webView.visibility = View.VISIBLE
                        }, 1000)
                    }
                }
            }
            // Applies the launch extras again in this branch under the same brand flags, but
            // without changing row visibility.
            extras = this.intent.extras
            if (extras != null) {
                val isChecked = extras!!.getBoolean(TOU_KEY_IS_CHECKED)
                touCheckBox!!.isChecked = isChecked
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isEmailSubscribeRequired()) {
                    val isEsChecked = extras!!.getBoolean(ES_KEY_IS_CHECKED)
                    esCheckBox!!.isChecked = isEsChecked
                }
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isSMSMessagingTermsOfUseEnabled()) {
                    val isSmChecked = extras!!.getBoolean(SM_KEY_IS_CHECKED)
                    smCheckBox!!.isChecked = isSmChecked
                }
            }
            isWebViewLoaded = true
        } else {
            try {
                // Lists the root of the app's assets folder. A null result leaves both layouts as
                // the layout file declared them.
                val files = this.resources.assets.list("")
                if (files != null) {
                    val termsAssetFile = "termsofuse.html"
                    if (files.contains(termsAssetFile)) {
                        // A language code of EN, in any case, loads termsofuse.html. Any other
                        // code loads a suffixed file; for example, "DE" loads termsofuse_de.html.
                        // Locale.ROOT keeps the lowercasing free of device-locale rules.
                        if (DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode()
                                .equals("EN", ignoreCase = true)
                        ) {
                            webView.loadUrl("file:///android_asset/" + termsAssetFile)
                        } else {
                            webView.loadUrl(
                                "file:///android_asset/termsofuse_" + DraviviaAplication.getDraviviaAplicationInstance()
                                    .getLanguageCode().lowercase(Locale.ROOT) + ".html"
                            )
                        }
                        // Shows the layout that holds the web view and hides the text layout.
                        linearLayoutWithWebView.visibility = View.VISIBLE
                        linearLayout.visibility = View.GONE
                        isWebViewLoaded = true
                    } else {
                        // No bundled terms file: the terms_of_use_text string is rendered as HTML
                        // in the plain text view.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            textView.text =
                                Html.fromHtml(
                                    this.getString(R.string.terms_of_use_text),
                                    Html.FROM_HTML_MODE_LEGACY
                                )
                        } else {
                            textView.text =
                                Html.fromHtml(this.getString(R.string.terms_of_use_text))
                        }
                        // LinkMovementMethod makes links in the rendered HTML tappable.
                        textView.movementMethod = LinkMovementMethod.getInstance()
                        textView.isClickable = true
                        linearLayout.visibility = View.VISIBLE
                        linearLayoutWithWebView.visibility = View.GONE
                    }
                }
            } catch (e: IOException) {
                // An asset listing failure is only logged, and neither layout is switched.
                e.printStackTrace()
            }
        }
    }

    /**
     * Hides the support action bar and styles the layout's own title and back button in its place.
     */
    private fun initActionBar() {
        var supportActionBar: ActionBar?
        supportActionBar = getSupportActionBar()
        if (supportActionBar != null) {
            supportActionBar.hide()
        }
        val actionBartitle = findViewById<TextView>(R.id.action_bar_title)

        CommonUtils.setTextViewStyle(
            applicationContext,
            actionBartitle,
            TextViewUtils.TextViewTypes.ACTION_BAR
        )

        actionBartitle.text = CommonUtils.getFormattedText(getString(R.string.terms_of_use_title))

        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            actionBartitle.setAllCaps(true)
        }

        val backImageButton = findViewById<ImageButton>(R.id.action_bar_back_image_button)

        // Brand-specific colours apply only when the flag is on; otherwise the title and arrow
        // keep their layout colours.
        if (DraviviaAplication.getDraviviaAplicationInstance()
                .brand.isTermsOfUseActionBarCustomColorPropertyEnabled()
        ) {
            actionBartitle.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.terms_of_use_action_bar_text_color
                )
            )
            backImageButton.setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.terms_of_use_back_navigation_arrow_tint_color
                )
            )
        }

        // The back arrow goes through onBackPressed, so the result is set the same way as for the
        // system back key.
        backImageButton.setOnClickListener { onBackPressed() }
    }

    /**
     * Always finishes with RESULT_OK. The three states are added only when isWebViewLoaded is set;
     * in the text fallback, the caller gets an intent with no extras. Email and SMS states are
     * included even if their rows were hidden.
     */
    override fun onBackPressed() {
        val returnIntent = Intent()
        if (isWebViewLoaded) {
            returnIntent.putExtra(
                TOU_KEY_IS_CHECKED,
                touCheckBox!!.isChecked
            )
            returnIntent.putExtra(
                ES_KEY_IS_CHECKED,
                esCheckBox!!.isChecked
            )
            returnIntent.putExtra(
                SM_KEY_IS_CHECKED,
                smCheckBox!!.isChecked
            )
        }
        setResult(RESULT_OK, returnIntent)
        finish()
    }

    private fun showProgressDialog(progress_title: String) {
        showCustomProgressDialog(progress_title)
    }

    /**
     * Called from the delayed runnable in onCreate once the remote page has loaded.
     */
    internal fun stopProgressDialog() {
        closeCustomProgressDialog()
    }

    /**
     * The home item is handled like back, so it returns the same result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        CommonUtils.makeScreenUpTransitionAnimation(this)
    }

    /**
     * Because this override runs the up animation after launching, the SMS terms screen opened
     * from the label gets it too.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        CommonUtils.makeScreenUpTransitionAnimation(this)
    }

    /**
     * Runs the back animation after every finish, including the one in onBackPressed.
     */
    override fun finish() {
        super.finish()
        CommonUtils.makeScreenBackTransitionAnimation(this)
    }

    /**
     * Only TOU_REQUEST_CODE together with RESULT_OK copies the states back. A result without data
     * leaves the boxes unchanged, and missing keys default to false, which unchecks. Any other
     * combination, including a cancelled result, shows the generic error alert. In that case the
     * label keeps its highlighted caption and stays non-clickable.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == TOU_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                val isChecked = data.getBooleanExtra(TOU_KEY_IS_CHECKED, false)
                touCheckBox!!.isChecked = isChecked
                // The email and SMS boxes are updated only under the same brand flags that control
                // their rows in onCreate.
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isEmailSubscribeRequired()) {
                    if (esCheckBox != null) {
                        val isEsChecked = data.getBooleanExtra(ES_KEY_IS_CHECKED, false)
                        esCheckBox!!.isChecked = isEsChecked
                    }
                }
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isSMSMessagingTermsOfUseEnabled()) {
                    if (smCheckBox != null) {
                        val isSmChecked = data.getBooleanExtra(SM_KEY_IS_CHECKED, false)
                        smCheckBox!!.isChecked = isSmChecked
                    }
                }
            }
            // Rebuilding the caption from the string resource drops the highlight span added when
            // the label was tapped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                smCheckBoxLabel!!.text =
                    Html.fromHtml(
                        this.resources.getString(
                            R.string.sign_up_sms_messaging_caption,
                            this.resources.getString(R.string.app_name)
                        ), Html.FROM_HTML_MODE_LEGACY
                    )
            } else {
                smCheckBoxLabel!!.text =
                    Html.fromHtml(
                        this.resources.getString(
                            R.string.sign_up_sms_messaging_caption,
                            this.resources.getString(R.string.app_name)
                        )
                    )
            }
            smCheckBoxLabel!!.isClickable = true
        } else {
            CommonUtils.displayAlertDialog(
                supportFragmentManager, null,
                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null
            )
        }
    }

    /**
     * These keys carry the checkbox states in three places: the launch extras, the SMS screen
     * request and result, and the result returned by onBackPressed. TOU_REQUEST_CODE links the SMS
     * launch to its handling in onActivityResult.
     */
    companion object {
        const val TOU_KEY_IS_CHECKED = "tou_key_is_checked"
        const val ES_KEY_IS_CHECKED = "es_key_is_checked"
        const val SM_KEY_IS_CHECKED = "sm_key_is_checked"
        const val TOU_REQUEST_CODE = 0x2100
    }
}
