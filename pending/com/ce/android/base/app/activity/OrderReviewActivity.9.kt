package com.ce.android.base.app.activity

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import com.bumptech.glide.Glide
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment.ButtonEvent
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CommonUtilsKt
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.brand.IBrandProperties
import com.ce.sdk.services.giftcard.GiftCardListener
import com.ce.sdk.services.giftcard.GiftCardService
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.exceptions.DraviviaException

class OrderReviewActivity : RootActivity() {
    private var paymentType: ButtonEvent? = null
    private var defaultCard: CreditCard? = null
    private var isCardsAvailable: kotlin.Boolean = false
    private var cardResultIntent: Intent? = null
    private var giftCardService: GiftCardService? = null
    private lateinit var imageViewPayment: ImageView
    private lateinit var textViewPaymentDetails: TextView
    private lateinit var textViewPaymentDetailsMessage: TextView
    private lateinit var textViewLowBalance: TextView
    private var giftCardBalance: Double? = null
    /**
     * Only a SUCCESS status reaches the UI; any other status, or a result with no data, leaves the
     * review screen as it is.
     */
    private val paymentResult = registerForActivityResult(StartActivityForResult()) {
        if (it.data?.getSerializableExtra("extra_payment_status") as OrderPaymentStatus? == OrderPaymentStatus.SUCCESS) {
            if (OrderManager.getOrderManagerInstance().isAutoPayOrder) {
                val tableTerminalReceiptFragment = TableTerminalReceiptFragment()
                tableTerminalReceiptFragment.show(supportFragmentManager, TableTerminalReceiptFragment.TAG)
            } else {
                GoogleAnalyticsUtil.sendEventToGoogleAnalytics(this,
                        GoogleAnalyticsConstants.GA_EVENT_CATEGORY_ORDER_PAYMENT,
                        GoogleAnalyticsConstants.GA_EVENT_ACTION_PAYMENT_SUCCESSFUL,
                        if (it.data?.getSerializableExtra("extra_payment_type") is ButtonEvent) GoogleAnalyticsUtil.PAY_BY_GIFT_CARD
                        else GoogleAnalyticsUtil.PAY_BY_CREDIT_CARD)
                val paymentSuccessfulFragment = PaymentSuccessfulFragment()
                val bundle = Bundle()
                bundle.putSerializable(PaymentSuccessfulFragment.ORDER_CONFIRMATION_RESPONSE_EXTRA,
                    it.data?.getSerializableExtra(OrderPaymentActivity.EXTRA_ORDER_CONFIRMATION) as OrderConfirmationResponse?)
                bundle.putBoolean(PaymentSuccessfulFragment.IS_COMPLETE_PAYMENT,
                    it.data?.getBooleanExtra(OrderPaymentActivity.IS_COMPLETE_PAYMENT, false)!!)
                bundle.putBoolean(PaymentSuccessfulFragment.IS_DIRECT_GIFT_CARD_PAYMENT,
                    it.data?.getBooleanExtra(OrderPaymentActivity.IS_DIRECT_GIFT_CARD_PAYMENT, false)!!)
                if (us.dravivia.lib.util.Utils.isValidDouble(it.data?.getStringExtra(OrderPaymentActivity.ORDER_AMOUNT))) {
                    bundle.putDouble(PaymentSuccessfulFragment.REMAIN_AMOUNT,
                        us.dravivia.lib.util.Utils.formatDecimalTwoDigits(it.data?.getStringExtra(OrderPaymentActivity.ORDER_AMOUNT)!!.toDouble()))
                } else {
                    bundle.putDouble(PaymentSuccessfulFragment.REMAIN_AMOUNT, 0.0)
                }
                bundle.putString(PaymentSuccessfulFragment.TOTAL_PAID_AMOUNT, OrderManager.getOrderManagerInstance().displayTotalAmount.toString())
                paymentSuccessfulFragment.arguments = bundle
                paymentSuccessfulFragment.show(supportFragmentManager, PaymentSuccessfulFragment.TAG)
            }
        }
    }

    private val giftCardConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            try {
                // The progress dialog is dismissed before the binder check, so a binder of another
                // type leaves the screen without a spinner and without loading a gift card.
                stopProgressDialog()
                if (service is GiftCardService.DraviviaGiftCardBinder) {
                    giftCardService = service.service
                    // Binding is started by getGiftCard, so this re-enters it now that the service
                    // is set, which then makes the actual request.
                    getGiftCard()
                }
            } catch (e: Exception) {
                stopProgressDialog()
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Cleared so the next getGiftCard binds again instead of calling a dead service.
            giftCardService = null
        }
    }

    private fun updatePayment() {
        if (paymentType == null) {
            textViewPaymentDetailsMessage.visibility = View.VISIBLE
            textViewPaymentDetailsMessage.text = getString(R.string.please_select_a_payment_method)
        } else if (paymentType == ButtonEvent.PAYMENT_METHOD || paymentType == ButtonEvent.MY_CARD) {
            textViewPaymentDetails.visibility = View.GONE
            textViewPaymentDetailsMessage.visibility = View.GONE
            if (defaultCard == null) {
                imageViewPayment.visibility = View.GONE
                textViewPaymentDetailsMessage.visibility = View.VISIBLE
                if (isCardsAvailable) textViewPaymentDetailsMessage.text =
                    getString(R.string.please_select_a_card_to_pay) else textViewPaymentDetailsMessage.text =
                    getString(R.string.you_dont_have_cards)
            } else {
                textViewPaymentDetails.visibility = View.VISIBLE
                // With no nickname the label falls back to the card kind, e.g. "Gift Card
                // ****1234"; otherwise it is the nickname plus the last four digits.
                if (CommonUtils.isStringEmpty(defaultCard!!.nickname)) {
                    textViewPaymentDetails.text =
                        if (paymentType == ButtonEvent.MY_CARD) (getString(R.string.gift_card) + " ****" + defaultCard!!.lastFour) else (getString(
                            R.string.credit_card
                        ) + " ****" + defaultCard!!.lastFour)
                } else textViewPaymentDetails.text =
                    defaultCard!!.nickname + " ****" + defaultCard!!.lastFour
                if (paymentType == ButtonEvent.MY_CARD) {
                    // Warn when the gift card balance doesn't cover the order total
                    val giftCardBalance = giftCardBalance
                    // A null balance, meaning none loaded yet, never shows the low-balance
                    // warning.
                    if (giftCardBalance != null && giftCardBalance < OrderManager.getOrderManagerInstance().displayTotalAmount) {
                        textViewLowBalance.visibility = View.VISIBLE
                    } else {
                        textViewLowBalance.visibility = View.GONE
                    }
                    if (!defaultCard!!.image.isNullOrEmpty()) {
                        imageViewPayment.visibility = View.VISIBLE
                        Glide.with(this).load(defaultCard!!.image).into(imageViewPayment)
                    } else {
                        imageViewPayment.visibility = View.GONE
                    }
                } else {
                    imageViewPayment.visibility = View.VISIBLE
                    if (defaultCard!!.cardType.isNullOrEmpty()) imageViewPayment.setImageResource(
                        R.drawable.ic_card_default
                    ) else imageViewPayment.setImageResource(CommonUtilsKt.getCreditCardImage(defaultCard!!.cardType!!))
                }
            }
        } else if (paymentType == ButtonEvent.GOOGLE_PAY) {
            imageViewPayment.visibility = View.VISIBLE
            imageViewPayment.setImageResource(R.drawable.ic_google_pay_mark_800_gray)
            textViewPaymentDetails.text = getString(R.string.google_pay)
        } else if (paymentType == ButtonEvent.PAY_IN_STORE) {
            textViewPaymentDetails.text = getString(R.string.custom_dialog_alert_pay_in_store_button_text)
        } else if (paymentType == ButtonEvent.OTHER_CARD) {
            textViewPaymentDetails.text = getString(R.string.other_cards)
        }
    }

    private fun getGiftCard() {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (giftCardService != null) {
                try {
                    showProgressDialog(getString(R.string.loading_cards))
                    giftCardService!!.setGiftCardListener(giftCardListener)
                    // Requires defaultCard to be set before the load; it throws if defaultCard is
                    // null.
                    giftCardService!!.getMyGiftCard(defaultCard!!.paymentInstrumentId)
                } catch (e: DraviviaException) {
                    stopProgressDialog()
                }
            } else  // the gift card service isn't bound yet, bind it to start it
                bindService(
                    Intent(this, GiftCardService::class.java),
                    giftCardConnection,
                    BIND_AUTO_CREATE
                )
        } else  // show alert message for internet issue
            CommonUtils.displayAlertDialog(supportFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null, false)
    }

    private fun openGuestPayment() {
        val intent = Intent(this, OrderPaymentActivity::class.java)
        intent.putExtra("extra_is_guest", true)
        // The review screen's own extras are copied after "extra_is_guest", so an incoming extra
        // with the same key replaces that value.
        intent.putExtras(getIntent())
        paymentResult.launch(intent)
    }

    private fun startPayment(isAutoPay: Boolean = false) {
        when (paymentType) {
            ButtonEvent.GOOGLE_PAY, ButtonEvent.PAY_IN_STORE -> {
                val intent = Intent(this, OrderPaymentActivity::class.java)
                intent.putExtra("extra_from_review", true)
                intent.putExtra("extra_payment_type", paymentType)
                paymentResult.launch(intent)
            }

            // Auto-pay reuses the card extras captured earlier and throws if none were stored in
            // cardResultIntent.
            ButtonEvent.MY_CARD, ButtonEvent.PAYMENT_METHOD -> if (isAutoPay) {
                val intent = Intent(this, OrderPaymentActivity::class.java)
                intent.putExtra("extra_from_review", true)
                intent.putExtras(cardResultIntent!!)
                paymentResult.launch(intent)
            } else if (defaultCard != null) {
                // The card extras are built once and cached; later payments reuse them even if
                // defaultCard changes afterwards.
                if (cardResultIntent == null) {
                    val intent = Intent()
                    val paymentMethodName =
                        getIntent().getStringExtra("extra_payment_method")
                    // Throws if the launching Intent has no "extra_payment_method". Moneris with
                    // zip-code auth sends the instrument id tagged as an DraviviaToken.
                    if (paymentMethodName!! == IBrandProperties.PaymentMethod.MONERIS.name && DraviviaAplication.getDraviviaAplicationInstance().brand.isZipCodeAuthEnabledOnPayment) {
                        intent.putExtra("extra_order_card_token", defaultCard!!.paymentInstrumentId)
                        intent.putExtra("extra_order_payment_method_type", "DraviviaToken")
                    } else if (paymentType == ButtonEvent.MY_CARD) intent.putExtra(
                        "extra_order_card_token", defaultCard!!.paymentInstrumentId
                    ) else intent.putExtra("extra_order_card_token", defaultCard!!.paymentToken)
                    intent.putExtra("extra_card_type", defaultCard!!.cardType)
                    intent.putExtra("extra_expiration_month", defaultCard!!.expirationMonth)
                    intent.putExtra("extra_expiration_year", defaultCard!!.expirationYear)
                    cardResultIntent = intent
                }
                val intent = Intent(this, OrderPaymentActivity::class.java)
                intent.putExtra("extra_from_review", true)
                // Tells the payment screen whether the card being paid with is a gift card.
                intent.putExtra("is_from_gift_card_success", paymentType == ButtonEvent.MY_CARD)
                intent.putExtras(cardResultIntent!!)
                paymentResult.launch(intent)
            } else openCardSelectionScreen()

            else -> {}
        }
    }

    /**
     * Picks the last card in the loaded list that is "Active" with a positive balance; defaultCard
     * is cleared first so a previous card never survives a reload. Throws if giftCard is null.
     */
    private val giftCardListener: GiftCardListener = object : GiftCardListener() {
        override fun onGiftCardLoaded(giftCard: GiftCard?, request: GiftCardRequest<*>?) {
            super.onGiftCardLoaded(giftCard, request)
            defaultCard = null
            for (card in giftCard!!.giftCardData) {
                if ((card.status == "Active" && card.balance > 0)) defaultCard = card
            }
            // With no usable gift card and neither split payment nor Google processing available,
            // the reload alert is shown and the progress dialog is left running; otherwise the
            // else branch dereferences defaultCard, so it is non-null there only when one of those
            // flags kept the alert from showing.
            if (defaultCard == null && !DraviviaAplication.getDraviviaAplicationInstance()
                    .isSplitPaymentAvailable && !DraviviaAplication.getDraviviaAplicationInstance()
                    .isGoogleProcessing
            ) CommonUtils.displayAlertDialog(
                supportFragmentManager, getString(R.string.dravivia_gift_card), CustomAlertDialog.CustomAlertDialogType.FIRST_RELOAD_GIFT, this,
                true
            ) else {
                stopProgressDialog()
                paymentType = ButtonEvent.MY_CARD
                giftCardBalance = defaultCard!!.balance
                // The total is rewritten as a currency-formatted string from its numeric value, so
                // it must hold a plain number before this runs.
                displayTotalAmount = displayPriceWithCurrency(displayTotalAmount.toDouble())
                updatePayment()
            }
        }

        override fun onGiftCardLoadFailed(exception: Exception?, request: GiftCardRequest<*>?) {
            super.onGiftCardLoadFailed(exception, request)
            defaultCard = null
            stopProgressDialog()
            // Clears the card on failure so updatePayment shows the select-card or no-cards
            // message instead of a stale card.
            displayTotalAmount = displayPriceWithCurrency(displayTotalAmount.toDouble())
            updatePayment()
        }
    }
}
