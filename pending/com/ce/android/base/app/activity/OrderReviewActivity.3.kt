package com.ce.android.base.app.activity

import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.widget.ImageButton
import android.widget.TextView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.captcha.CaptchaManager
import com.google.android.gms.recaptcha.RecaptchaHandle
import com.dravivia.sdk.data.jackson.order.OrderTotal
import com.dravivia.sdk.data.jackson.stores.Store

class OrderReviewActivity : RootActivity() {

    private val tag = OrderReviewActivity::class.java.simpleName

    private var recaptchaHandle: RecaptchaHandle? = null

    private var isGooglePayEnable = false
    private var isGuest = false

    private lateinit var orderTotal: OrderTotal
    private lateinit var store: Store

    private var paymentType: PaymentSelectionBottomSheetFragment.ButtonEvent? = null
    private var merchantId: String = ""
    private var selectedStoreId: String = ""


    private lateinit var cardListConnection: ServiceConnection
    private lateinit var giftCardConnection: ServiceConnection
    private lateinit var purchaseGiftCardConnection: ServiceConnection

    /**
     * @param savedInstanceState Bundle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate so the inflated views pick it up.
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_review)

        val extras: Bundle? = intent.extras

        // With no extras, store and orderTotal stay uninitialized, and onResume reads orderTotal,
        // which throws UninitializedPropertyAccessException.
        if (extras != null) {
            isGooglePayEnable = extras.getBoolean("extra_is_google_pay_enable")
            // On API 33 and later the typed getParcelable is used; older levels use the untyped
            // call with a safe cast. Either way a missing or wrong-typed extra ends in a
            // NullPointerException from the !!, so this screen requires a Store.
            store = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                extras.getParcelable("location.store", Store::class.java)
            } else {
                extras.getParcelable<Parcelable>("location.store") as? Store
            }!!
            paymentType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                extras.getSerializable("extra_payment_type", PaymentSelectionBottomSheetFragment.ButtonEvent::class.java) as PaymentSelectionBottomSheetFragment.ButtonEvent?
            } else {
                extras.getSerializable("extra_payment_type") as? PaymentSelectionBottomSheetFragment.ButtonEvent
            }
        }

        // A null authentication session means no signed-in user, so the order is treated as a
        // guest order.
        isGuest = DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null

        initActionBar()
        initUI()
        initRecaptcha()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the order manager holds this screen's total after returning
        // from another screen.
        var orderManagerInstance = OrderManager.getOrderManagerInstance()
        orderManagerInstance.setOrderTotal(orderTotal)


        // An empty merchantId means none was chosen here, so the order manager keeps its current
        // merchant and selected store id.
        if (merchantId.isNotEmpty()) {
            OrderManager.getOrderManagerInstance().setMerchantId(merchantId)
            OrderManager.getOrderManagerInstance().getSelectedStore().storeId = selectedStoreId
        }

        updateUI()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Each unbind is wrapped separately so one failure, such as a connection never bound or
        // never initialized, does not skip the later unbinds or the captcha close.
        try {
            unbindService(cardListConnection)
        } catch (exception: Exception) {
            Log.d(tag, "Exception Occurred:${exception.message}")
        }

        try {
            unbindService(giftCardConnection)
        } catch (exception: Exception) {
            Log.d(tag, "Exception Occurred:${exception.message}")
        }

        try {
            unbindService(purchaseGiftCardConnection)
        } catch (exception: Exception) {
            Log.d(tag, "Exception Occurred:${exception.message}")
        }

        // The captcha is closed only if a handle was obtained.
        recaptchaHandle?.let {
            CaptchaManager.closeCaptcha(this@OrderReviewActivity, it)
        }
    }

    /**
     * This method initialize action bar
     */
    private fun initActionBar() {
        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }
        val titleTextView: TextView = findViewById(R.id.action_bar_title)
        CommonUtils.setTextViewStyle(applicationContext, titleTextView, TextViewUtils.TextViewTypes.ACTION_BAR)

        titleTextView.text = CommonUtils.getFormattedText(getString(R.string.order_review))
        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            titleTextView.isAllCaps = true
        }

        val backImageButton: ImageButton = findViewById(R.id.action_bar_back_image_button)
        backImageButton.setOnClickListener { finish() }

    }

}
