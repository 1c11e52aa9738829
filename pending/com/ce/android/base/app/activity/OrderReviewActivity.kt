package com.ce.android.base.app.activity

import android.content.Intent
import android.content.ServiceConnection
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import com.ce.android.base.app.fragment.GiftCardTopUpBottomSheet
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment
import com.ce.sdk.services.giftcard.GiftCardListener
import com.ce.sdk.services.giftcard.GiftCardPurchaseListener
import com.ce.sdk.services.giftcard.GiftCardPurchaseRequest
import com.ce.sdk.services.giftcard.GiftCardPurchaseService
import com.ce.sdk.services.giftcard.GiftCardService
import com.ce.sdk.services.payment.CardListListener
import com.ce.sdk.services.payment.CardListService
import com.ce.sdk.services.payment.PaymentService
import com.ce.sdk.services.payment.PreparePaymentGiftCardListener
import com.google.android.gms.recaptcha.RecaptchaHandle
import com.dravivia.sdk.data.jackson.order.OrderTotal
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.data.jackson.stores.Store
import java.text.NumberFormat

/**
 * Order review screen: its state is held in nullable fields, so each view and service reference
 * stays null until it is assigned and must be null-checked before use.
 */
class OrderReviewActivity : RootActivity() {

    /**
     * Log tag taken from the class name, so it follows a rename of the class.
     */
    private val tag: String = OrderReviewActivity::class.java.simpleName

    /**
     * Intent extra keys shared with callers; a sender and this screen must use the same constant,
     * or the value reads back as the default.
     */
    companion object {
        const val EXTRA_IS_AUTO_PAY = "extra_is_auto_pay"
        const val EXTRA_IS_GOOGLE_PAY_ENABLE = "extra_is_google_pay_enable"
        const val EXTRA_IS_CARDS_AVAILABLE = "extra_is_cards_available"
        const val EXTRA_PAYMENT_CONFIG = "extra_payment_config"
        const val EXTRA_FROM_REVIEW = "extra_from_review"
        const val EXTRA_PAYMENT_TYPE = "extra_payment_type"
        const val EXTRA_IS_GUEST = "extra_is_guest"
    }

    /**
     * Formats amounts in the device's default locale, so currency symbol and decimal separator
     * follow the user's settings rather than one fixed currency.
     */
    private val formatter: NumberFormat = NumberFormat.getCurrencyInstance()

    // card service
    private var cardListService: CardListService? = null

    // giftcard service
    private var giftCardService: GiftCardService? = null

    // giftcard purchase service
    private var purchaseService: GiftCardPurchaseService? = null

    // payment service
    private var paymentService: PaymentService? = null

    // view bindings
    private var valSubTotal: TextView? = null
    private var offerSavingsLayout: LinearLayout? = null
    private var valOfferSavings: TextView? = null
    private var valOfferSavingsPrice: TextView? = null
    private var layoutPickup: LinearLayout? = null
    private var lblCharges: TextView? = null
    private var lblPickUp: TextView? = null
    private var lblPickUpTime: TextView? = null
    private var lblStore: TextView? = null
    private var textViewTipValue: TextView? = null
    private var orderSummary: LinearLayout? = null

    private var layoutPayment: LinearLayout? = null

    private var textViewPaymentDetails: TextView? = null
    private var textViewLowBalance: TextView? = null
    private var textViewPaymentDetailsMessage: TextView? = null
    private var imageViewPayment: ImageView? = null
    private var imageViewPaymentArrow: ImageView? = null

    private var imageViewPickupArrow: ImageView? = null
    private var textViewPickup: TextView? = null
    private var textViewPickupAddress: TextView? = null
    private var textViewPickupInformation: TextView? = null
    private var buttonCheckout: Button? = null
    private var totalEditText: EditText? = null
    private var editTextOrderInstructions: EditText? = null
    private var layoutOrderInstructions: LinearLayout? = null
    private var layoutDeliveryInstructions: LinearLayout? = null
    private var editTextDeliveryInstructions: EditText? = null
    /**
     * Stays null until a reCAPTCHA handle has been obtained.
     */
    private var recaptchaHandle: RecaptchaHandle? = null
    private var merchantId: String? = null

    private var store: Store? = null

    private var defaultCard: CreditCard? = null

    // card selected
    private var cardResultIntent: Intent? = null

    /**
     * Held apart from defaultCard, so the two can point at different cards.
     */
    private var defaultCreditCard: CreditCard? = null
    private var isGooglePayEnable = false
    private var isCardsAvailable = false
    private var isCreditCardsAvailable = false
    private var isGuest = false
    /**
     * Launchers for card selection and payment; registration has to happen before the activity is
     * started, so these cannot be created lazily on demand.
     */
    private var cardSelectionResult: ActivityResultLauncher<Intent>? = null
    private var paymentResult: ActivityResultLauncher<Intent>? = null
    private var selectedStoreId: String? = null
    private var creditCardResultIntent: Intent? = null
    /**
     * Null until the user chooses a payment option in the bottom sheet.
     */
    private var paymentType: PaymentSelectionBottomSheetFragment.ButtonEvent? = null

    // order data
    private var orderTotal: OrderTotal? = null

    // giftcard topup
    private var giftCardTopUpAmount: String? = null

    /**
     * Null means no balance is known yet, which is distinct from a zero balance.
     */
    private var giftCardBalance: Double? = null
    private var giftCardPurchaseRequest: GiftCardPurchaseRequest? = null

    /**
     * Two separate flags, so a top-up origin and a gift card top-up can each be set without the
     * other.
     */
    private var isFromTopUp = false
    private var isGiftCardTopUp = false

    private var giftCardTopUpBottomSheet: GiftCardTopUpBottomSheet? = null

}
