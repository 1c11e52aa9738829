/*
 * Shows the order review screen before checkout and takes the user through payment. The store and
 * payment type come from the launching Intent. The order type, time, store, address, subtotal,
 * tip, taxes, charges and total are filled from the OrderManager singleton. Card lists, gift card
 * balances and top-ups come from bound local services: when a service is not yet bound, the
 * request method only binds it, and the connection callback sets the listener and calls that same
 * method again. Listener callbacks close the progress dialog and call updatePayment, which redraws
 * the payment row from paymentType, defaultCard and giftCardBalance. After a successful top-up,
 * isGiftCardTopUp is set and the balance is fetched again, and that balance response then either
 * reopens the top-up sheet or continues to OrderPaymentActivity.
 */
package com.ce.android.base.app.activity

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.bumptech.glide.Glide
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.fragment.GiftCardTopUpBottomSheet
import com.ce.android.base.app.fragment.OrdersBaseFragment
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment.ButtonEvent
import com.ce.android.base.app.fragment.StoresTabFragment
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CommonUtilsKt
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.CustomTwoColTableRow
import com.ce.android.base.app.util.NumberTextWatcher
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.brand.IBrandProperties
import com.ce.android.base.app.util.captcha.CaptchaManager
import com.ce.sdk.services.giftcard.GiftCardListener
import com.ce.sdk.services.giftcard.GiftCardPurchaseListener
import com.ce.sdk.services.giftcard.GiftCardPurchaseRequest
import com.ce.sdk.services.giftcard.GiftCardPurchaseService
import com.ce.sdk.services.giftcard.GiftCardResponse
import com.ce.sdk.services.giftcard.GiftCardService
import com.ce.sdk.services.payment.CardListListener
import com.ce.sdk.services.payment.CardListService
import com.ce.sdk.services.payment.PaymentService
import com.ce.sdk.services.payment.PreparePaymentGiftCardListener
import com.ce.sdk.util.LocalBinder
import com.google.android.flexbox.FlexboxLayout
import com.google.android.gms.recaptcha.RecaptchaHandle
import com.dravivia.sdk.data.jackson.order.OrderTotal
import com.dravivia.sdk.data.jackson.payment.CardListResponse
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse
import com.dravivia.sdk.data.jackson.payment.PaymentType
import com.dravivia.sdk.data.jackson.stores.Store
import com.dravivia.sdk.exceptions.DraviviaException
import java.io.Serializable
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Objects
import org.springframework.util.StringUtils

/**
 * Order review screen: shows the order summary. The views are bound in initUI and the store and
 * order total are set during onCreate, so those fields are lateinit; services, cards and values
 * that arrive later stay nullable and are null-checked before use.
 */
class OrderReviewActivity : RootActivity() {

    /**
     * Log tag for every Log call in this class; it is the class's simple name.
     */
    private val tag: String = OrderReviewActivity::class.java.simpleName

    /**
     * Extra keys for callers of this screen. Inside this class the same keys are written as string
     * literals, such as "extra_is_auto_pay" and "extra_payment_type", so a key that changes here
     * must also change where the literal is used.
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
     * Number format built from the pattern "#0.00". Every money string in setUiValues adds the "$"
     * sign itself in front of the formatted value.
     */
    private val formatter: NumberFormat = CommonUtils.getLocale("#0.00")

    // card service
    private var cardListService: CardListService? = null

    // giftcard service
    private var giftCardService: GiftCardService? = null

    // giftcard purchase service
    private var purchaseService: GiftCardPurchaseService? = null

    // payment service
    private var paymentService: PaymentService? = null

    // view bindings
    private lateinit var valSubTotal: TextView
    /**
     * Made visible by setUiValues only when the order has a first discount. Nothing in this class
     * hides it again afterwards.
     */
    private lateinit var offerSavingsLayout: LinearLayout
    private lateinit var valOfferSavings: TextView
    private lateinit var valOfferSavingsPrice: TextView
    private lateinit var layoutPickup: LinearLayout
    /**
     * Heading above the tax and charge rows. setUiValues shows it only when at least one row was
     * added and the brand does not hide the charges text.
     */
    private lateinit var lblCharges: TextView
    /**
     * Underlined label for the order type (pickup or delivery). Tapping it opens the order method
     * screen; initUI disables it for locked easy orders.
     */
    private lateinit var lblPickUp: TextView
    /**
     * Shows either the requested time or the ASAP text. initUI writes it first, and each updateUI
     * call writes it again through updateOrderPickupTime.
     */
    private lateinit var lblPickUpTime: TextView
    /**
     * Underlined store name. A tap either asks the user to confirm a store change or opens the
     * store list, depending on how many items are in the cart.
     */
    private lateinit var lblStore: TextView
    /**
     * Tip amount, with the tip percentage appended when one is set, as built in setUiValues.
     */
    private lateinit var textViewTipValue: TextView
    /**
     * Holds one CustomTwoColTableRow per tax and per charge. setUiValues empties and refills it.
     */
    private lateinit var orderSummary: LinearLayout

    /**
     * Payment row. It is tappable only for the PAYMENT_METHOD and MY_CARD payment types.
     */
    private lateinit var layoutPayment: LinearLayout

    private lateinit var textViewPaymentDetails: TextView
    /**
     * Its visibility also works as the low-balance state. The checkout button and the gift card
     * success listener read it to choose between the top-up sheet and payment, so updatePayment
     * has to run before either reads it.
     */
    private lateinit var textViewLowBalance: TextView
    private lateinit var textViewPaymentDetailsMessage: TextView
    private lateinit var imageViewPayment: ImageView
    private lateinit var imageViewPaymentArrow: ImageView

    private lateinit var imageViewPickupArrow: ImageView
    private lateinit var textViewPickup: TextView
    private lateinit var textViewPickupAddress: TextView
    private lateinit var textViewPickupInformation: TextView
    private lateinit var buttonCheckout: Button
    /**
     * Order total, shown in an EditText that has a NumberTextWatcher attached with the "$,##0.00"
     * pattern.
     */
    private lateinit var totalEditText: EditText
    private lateinit var editTextOrderInstructions: EditText
    private lateinit var layoutOrderInstructions: LinearLayout
    private lateinit var layoutDeliveryInstructions: LinearLayout
    private lateinit var editTextDeliveryInstructions: EditText
    /**
     * Set later by the callback in initRecaptcha. While it is null, both top-up calls send a null
     * captcha token.
     */
    private var recaptchaHandle: RecaptchaHandle? = null
    /**
     * Stays "" until the payment row is tapped. onResume restores the merchant and store id only
     * when this is non-empty.
     */
    private var merchantId: String = ""

    /**
     * Store taken from the launching Intent under "location.store". Its first display-info title
     * names the store, and openOrderMethodScreen passes it on again.
     */
    private lateinit var store: Store

    /**
     * Card that pays for the order: a credit card for PAYMENT_METHOD, or a gift card for MY_CARD.
     * Its paymentInstrumentId chooses which gift card balance getGiftCard fetches, and it is the
     * card identifier in every top-up request.
     */
    private var defaultCard: CreditCard? = null

    // card selected
    private var cardResultIntent: Intent? = null

    /**
     * This card is used only for gift card top-ups and is passed to the top-up bottom sheet.
     * Held apart from defaultCard, so the two can point at different cards.
     */
    private var defaultCreditCard: CreditCard? = null
    /**
     * Read from "extra_is_google_pay_enable" in onCreate and passed only to the top-up sheet.
     */
    private var isGooglePayEnable = false
    /**
     * Chooses between the "select a card" and "no cards" messages in updatePayment. The card list,
     * the card picker result and every gift card success can set it.
     */
    private var isCardsAvailable = false
    /**
     * Plays the same role for the card that pays for a top-up. It is passed to the top-up sheet
     * and updated with each picker result for a top-up.
     */
    private var isCreditCardsAvailable = false
    /**
     * True when no authentication session exists at creation time. Guests skip the card list
     * request, and both the payment row and checkout send them to the guest payment screen.
     */
    private var isGuest = false
    /**
     * Store id captured with merchantId when the payment row is tapped. onResume writes it back
     * into OrderManager's selected store.
     */
    private var selectedStoreId: String = ""
    /**
     * Picker result for the card that pays a top-up. startGiftCardTopUp reads it only when
     * isAutoPay is true.
     */
    private var creditCardResultIntent: Intent? = null
    /**
     * Read from "extra_payment_type". When it is null, updatePayment asks the user to choose a
     * payment method and startPayment does nothing.
     */
    private var paymentType: PaymentSelectionBottomSheetFragment.ButtonEvent? = null

    // order data
    private lateinit var orderTotal: OrderTotal

    // giftcard topup
    private var giftCardTopUpAmount: String = ""

    /**
     * Null means no balance is known yet, which is distinct from a zero balance.
     * The value stays null until the first successful gift card response.
     */
    private var giftCardBalance: Double? = null
    /**
     * Built in startGiftCardTopUp before either top-up call. The connection callbacks that call
     * topUpGiftCard or topUpGiftCardWithStripe are only reached after that, so the request is set
     * by the time they run.
     */
    private lateinit var giftCardPurchaseRequest: GiftCardPurchaseRequest

    /**
     * Two separate flags, so a top-up origin and a gift card top-up can each be set without the
     * other.
     *
     * isFromTopUp is set before launching the card picker from the top-up sheet and is read once
     * when the result returns.
     */
    private var isFromTopUp = false
    /**
     * Set by both top-up success listeners. The next gift card success clears it and continues
     * checkout, so fetching the balance after a top-up also resumes the payment.
     */
    private var isGiftCardTopUp = false

    /**
     * Created in openGiftCardTopUpScreen. The top-up branch of the picker result and both top-up
     * success listeners use it with !!, so those paths expect the sheet to have been opened first.
     */
    private var giftCardTopUpBottomSheet: GiftCardTopUpBottomSheet? = null

    /**
     * Launchers for card selection and payment; registration has to happen before the activity is
     * started, so these cannot be created lazily on demand.
     *
     * One launcher serves two pickers: a card chosen for a gift card top-up and a card chosen for
     * the order payment. isFromTopUp decides which branch and which fields a result updates.
     */
    private val cardSelectionResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // Card picked for a gift card top-up rather than for the order payment
            if (isFromTopUp){
                // Cleared first, so a later picker launch from the payment row goes to the order
                // branch below.
                isFromTopUp = false
                // With RESULT_OK and extras present, the result either asks for an immediate
                // top-up (auto-pay) or names a new default card for the top-up.
                if (result.resultCode == RESULT_OK && result.data != null && result.data?.extras != null) {
                    creditCardResultIntent = result.data
                    // Auto-pay: the card data stays in creditCardResultIntent, and the top-up runs
                    // at once from those extras instead of from defaultCreditCard.
                    if (result.data?.extras?.getBoolean("extra_is_auto_pay") == true) {
                        startGiftCardTopUp(true)
                    } else if (result.data?.extras?.containsKey("extra_default_card") == true) {
                        defaultCreditCard =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                result.data?.extras?.getParcelable(
                                    "extra_default_card",
                                    CreditCard::class.java
                                )
                            } else {
                                result.data?.extras?.getParcelable<Parcelable>("extra_default_card") as? CreditCard
                            }
                    }
                } else if (result.data != null && result.data?.extras != null) {
                    // A result that is not OK but still carries extras refreshes availability and
                    // the card. getBoolean gives false for a missing "extra_is_cards_available",
                    // and getParcelable gives null for a missing card, which then clears
                    // defaultCreditCard.
                    isCreditCardsAvailable =
                        result.data?.extras?.getBoolean("extra_is_cards_available")!!
                    defaultCreditCard =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            result.data?.extras?.getParcelable(
                                "extra_default_card",
                                CreditCard::class.java
                            )
                        } else {
                            result.data?.extras?.getParcelable<Parcelable>("extra_default_card") as? CreditCard
                        }
                }
                // Runs for every top-up result, including one with no data at all, so the sheet
                // always shows the current defaultCreditCard and availability.
                giftCardTopUpBottomSheet!!.updateSelectedCard(
                    defaultCreditCard,isCreditCardsAvailable
                )
            }else{
                // Order branch: the same checks as the top-up branch, but the results go to
                // defaultCard, cardResultIntent and isCardsAvailable.
                if (result.resultCode == RESULT_OK && result.data != null && result.data?.extras != null) {
                    // Kept so that startPayment forwards the picker's own extras to
                    // OrderPaymentActivity instead of building them again from defaultCard.
                    cardResultIntent = result.data
                    if (result.data?.extras?.getBoolean("extra_is_auto_pay") == true) {
                        // Auto-pay skips the review and launches payment straight away with the
                        // picker's extras.
                        startPayment(true)
                    } else if (result.data?.extras?.containsKey("extra_default_card") == true) {
                        defaultCard =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                result.data?.extras?.getParcelable(
                                    "extra_default_card",
                                    CreditCard::class.java
                                )
                            } else {
                                result.data?.extras?.getParcelable<Parcelable>("extra_default_card") as? CreditCard
                            }
                        // A gift card choice needs its balance before the low-balance warning can
                        // be right. getGiftCard fetches it, and its success listener then calls
                        // updatePayment.
                        if (paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.MY_CARD) {
                            getGiftCard()
                        } else {
                            updatePayment()
                        }
                    }
                    // Leaving here skips the updatePayment call at the end, because each OK branch
                    // has already redrawn the row or started a request that will.
                    return@registerForActivityResult
                } else if (result.data != null && result.data?.extras != null) {
                    // A result that is not OK but carries extras refreshes the order card. A
                    // missing "extra_default_card" sets defaultCard to null, which updatePayment
                    // then shows as no card chosen.
                    isCardsAvailable =
                        result.data?.extras?.getBoolean("extra_is_cards_available")!!
                    defaultCard =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            result.data?.extras?.getParcelable(
                                "extra_default_card",
                                CreditCard::class.java
                            )
                        } else {
                            result.data?.extras?.getParcelable<Parcelable>("extra_default_card") as? CreditCard
                        }
                }
                // Reached on every result that is not OK, so the payment row is redrawn even when
                // the user backs out of the picker without extras.
                updatePayment()
            }
        }

    /**
     * Only RESULT_OK moves on to the confirmation screen and finishes this one. Any other result
     * leaves the review open, so the user can change the payment and try again.
     */
    private val paymentResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                startActivity(Intent(this@OrderReviewActivity, OrderConfirmationActivity::class.java))
                finish()
            }
        }

    /**
     * getCardsRequestProcess starts this bind when cardListService is null. Once connected, the
     * callback stores the service, attaches the listener and calls getCardsRequestProcess again,
     * which now finds the service and asks for the list.
     */
    private val cardListConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            cardListService = (iBinder as LocalBinder<CardListService>).service
            cardListService?.setCardListListener(cardListListener)
            getCardsRequestProcess()
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            // Clearing the reference means the next getCardsRequestProcess call binds again
            // instead of using a service that is gone.
            cardListService = null
        }
    }

    private val cardListListener = object : CardListListener {
        override fun onGetOCardListSuccess(response: CardListResponse) {
            Log.d(tag, "[onGetOCardListSuccess] Received response:$response")
            stopProgressDialog()
            // setDefaultCard separates gift cards from credit cards, picks the defaults, and then
            // continues to updatePayment or getGiftCard.
            setDefaultCard(response.paymentInstruments)
        }

        override fun onGetCardListError(error: DraviviaException) {
            Log.d(tag, "[onGetCardListError]Exception Occurred:$error")
            stopProgressDialog()
            // The server's description is shown in a CUSTOM_ERROR dialog only when both the error
            // message and the localized description are non-null and non-empty. Otherwise a
            // GENERIC_ERROR dialog with no text is shown.
            if (error.errorMessage != null && error.errorMessage != "" &&
                error.getErrorDescription(applicationContext) != null &&
                error.getErrorDescription(applicationContext) != ""){
                CommonUtils.displayAlertDialog(supportFragmentManager, null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR , error.getErrorDescription(applicationContext))

            }else{
                CommonUtils.displayAlertDialog(supportFragmentManager, null,
                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR , null)
            }
        }
    }

    private val giftCardConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(arg0: ComponentName, binder: IBinder) {
            giftCardService = (binder as LocalBinder<GiftCardService>).service
            if (giftCardService != null) {
                giftCardService?.setGiftCardListener(giftCardListener)
                // The callback calls getGiftCard again, which now finds the service bound and
                // sends the request that caused the bind.
                getGiftCard()
            }
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            giftCardService = null
        }
    }

    private val giftCardListener = object : GiftCardListener {
        override fun onGiftCardSuccess(response: GiftCardResponse) {
            Log.d(tag, "[onGiftCardSuccess] Received response:$response")
            stopProgressDialog()
            // The balance is stored before updatePayment runs, so the low-balance comparison there
            // uses the new value rather than the old one or null.
            giftCardBalance = response.cardAccountBalance.toDouble()
            // A successful gift card response counts as an available card, so updatePayment shows
            // no "no cards" text for this card.
            isCardsAvailable = true
            updatePayment()
            // When this response follows a top-up, checkout resumes: if the balance is still too
            // low the top-up sheet opens again, otherwise payment starts.
            if (isGiftCardTopUp) {
                isGiftCardTopUp = false
                // Read after updatePayment has set the warning's visibility against the new
                // balance. Moving this check above updatePayment would base the choice on the old
                // balance.
                if (textViewLowBalance.visibility == View.VISIBLE) {
                    openGiftCardTopUpScreen()
                } else {
                    startPayment()
                }
            }
        }

        override fun onGiftCardError(error: DraviviaException) {
            Log.d(tag, "[onGiftCardError]Exception Occurred:$error")
            stopProgressDialog()

            if (error.errorMessage != null && error.errorMessage != "" &&
                error.getErrorDescription(applicationContext) != null &&
                error.getErrorDescription(applicationContext) != ""){
                // Same error handling as the card list: a CUSTOM_ERROR dialog when a description
                // exists, otherwise GENERIC_ERROR.
                CommonUtils.displayAlertDialog(supportFragmentManager, null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR , error.getErrorDescription(applicationContext))

            }else{
                CommonUtils.displayAlertDialog(supportFragmentManager, null,
                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR , null)
            }
        }

    }

    private val purchaseGiftCardConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(arg0: ComponentName, binder: IBinder) {
            purchaseService = (binder as LocalBinder<GiftCardPurchaseService>).service
            if (purchaseService != null) {
                purchaseService?.setGiftCardPurchaseListener(giftCardPurchaseListener)
                // Sends the purchase that caused the bind, using the giftCardPurchaseRequest that
                // startGiftCardTopUp has already built.
                topUpGiftCard()
            }
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            purchaseService = null
        }
    }

    private val giftCardPurchaseListener = object : GiftCardPurchaseListener {
        override fun onGiftCardPurchaseSuccess(response: GiftCardResponse) {
            stopProgressDialog()
            // The sheet is dismissed before the refresh. If the new balance is still too low, the
            // success listener opens a new sheet.
            giftCardTopUpBottomSheet!!.dismiss()
            // Set before getGiftCard, so the balance response continues to top-up or payment
            // instead of only redrawing the row.
            isGiftCardTopUp = true
            getGiftCard()

        }

        override fun onGiftCardPurchaseError(ex: DraviviaException) {
            stopProgressDialog()
            // Shows a toast only. The sheet stays open, so the user can change the amount or card
            // and try again.
            Toast.makeText(
                this@OrderReviewActivity,
                ex.getErrorDescription(this@OrderReviewActivity),
                Toast.LENGTH_SHORT
            ).show()
        }

    }

    private val paymentServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            paymentService = (iBinder as LocalBinder<PaymentService?>).service
            if (paymentService != null) {
                paymentService?.setPreparePaymentGiftCardListener(preparePaymentGiftCardListener)
                // Calls topUpGiftCardWithStripe again, which now finds the payment service and
                // sends giftCardPurchaseRequest.
                topUpGiftCardWithStripe()
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            paymentService = null
        }
    }

    private val preparePaymentGiftCardListener: PreparePaymentGiftCardListener =
        object : PreparePaymentGiftCardListener {
            override fun onPreparePaymentGiftCardSuccess(giftCardPreparePaymentResponse: GiftCardPreparePaymentResponse) {
                stopProgressDialog()
                // Same continuation as a successful gift card purchase: close the sheet, mark the
                // top-up and fetch the balance again.
                giftCardTopUpBottomSheet!!.dismiss()
                isGiftCardTopUp = true
                getGiftCard()
            }

            override fun onPreparePaymentGiftCardError(error: DraviviaException) {
                // As with the purchase error, only a toast is shown and the sheet stays open for
                // another try.
                stopProgressDialog()
                Toast.makeText(
                    this@OrderReviewActivity,
                    error.getErrorDescription(this@OrderReviewActivity),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    /**
     * @param savedInstanceState Bundle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView, so it applies to the views
        // inflated from activity_order_review.
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_review)

        val extras: Bundle? = intent.extras

        // With no extras, store stays uninitialized, and initUI reads store, which throws
        // UninitializedPropertyAccessException.
        if (extras != null) {
            // A missing key reads as false, which hides the Google Pay choice that the top-up
            // sheet receives.
            isGooglePayEnable = extras.getBoolean("extra_is_google_pay_enable")
            // On API 33 and later the typed getParcelable is used; older versions cast the untyped
            // result. In both cases the !! throws if there is no Store under "location.store".
            store = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                extras.getParcelable("location.store", Store::class.java)
            } else {
                extras.getParcelable<Parcelable>("location.store") as? Store
            }!!
            // A missing or mistyped extra leaves paymentType null. That makes updatePayment ask
            // for a payment method and makes startPayment do nothing.
            paymentType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                extras.getSerializable("extra_payment_type", PaymentSelectionBottomSheetFragment.ButtonEvent::class.java) as PaymentSelectionBottomSheetFragment.ButtonEvent?
            } else {
                extras.getSerializable("extra_payment_type") as? PaymentSelectionBottomSheetFragment.ButtonEvent
            }
        }

        // Guest status is fixed here, once per creation. It is not checked again when the screen
        // resumes.
        isGuest = DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null

        // initUI must come after the extras are read because it uses store and paymentType.
        // initRecaptcha runs last, and its handle arrives later in a callback.
        initActionBar()
        initUI()
        initRecaptcha()
    }

    override fun onResume() {
        super.onResume()

        // Writes the total saved by initUI back into the shared OrderManager every time the screen
        // comes back to the front.
        var orderManagerInstance = OrderManager.getOrderManagerInstance()
        orderManagerInstance.setOrderTotal(orderTotal)


        // merchantId is non-empty only after the payment row has been tapped. In that case the
        // merchant and store id captured at the tap are written back before the UI refresh.
        if (merchantId.isNotEmpty()) {
            OrderManager.getOrderManagerInstance().setMerchantId(merchantId)
            OrderManager.getOrderManagerInstance().getSelectedStore().storeId = selectedStoreId
        }

        // Rewrites the checkout label, time, order type label, store name and pickup or delivery
        // block from OrderManager's current state.
        updateUI()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Each unbind is wrapped separately so one failure, such as a connection never bound,
        // does not skip the later unbinds or the captcha close.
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

        // The handle is closed only if the callback in initRecaptcha has delivered one.
        recaptchaHandle?.let {
            CaptchaManager.closeCaptcha(this@OrderReviewActivity, it)
        }
    }

    /**
     * This method initialize action bar
     */
    private fun initActionBar() {
        // The system action bar is hidden. The layout's own title view and back button take its
        // place.
        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }
        val titleTextView: TextView = findViewById(R.id.action_bar_title)
        CommonUtils.setTextViewStyle(applicationContext, titleTextView, TextViewUtils.TextViewTypes.ACTION_BAR)

        // Title text from R.string.order_review, shown in all caps when the brand turns upper-case
        // titles on.
        titleTextView.text = CommonUtils.getFormattedText(getString(R.string.order_review))
        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            titleTextView.isAllCaps = true
        }

        val backImageButton: ImageButton = findViewById(R.id.action_bar_back_image_button)
        // Back only finishes this screen. Any notes typed but not yet checked out are not saved
        // into OrderManager.
        backImageButton.setOnClickListener { finish() }

    }

    /**
     * Binds and styles every view, fills the time label, connects the tap targets, saves the order
     * total, and sets up the payment row and the checkout button. It must run after onCreate has
     * read store and paymentType.
     */
    private fun initUI() {
        val orderDetailsContainerLayout = findViewById<FlexboxLayout>(R.id.order_details_container_layout)
        orderDetailsContainerLayout.visibility = View.VISIBLE

        lblPickUp = findViewById(R.id.tv_pick_up)
        // Setting paintFlags to UNDERLINE_TEXT_FLAG alone replaces any other paint flags the label
        // had.
        with(lblPickUp) { paintFlags = Paint.UNDERLINE_TEXT_FLAG }

        lblStore = findViewById(R.id.tv_store_text)
        val imageViewPickupInformationEditIcon = findViewById<ImageView>(R.id.ll_pickup_details_container_edit_icon)
        val atLabel = findViewById<TextView>(R.id.tv_hyphen_text)
        val includeAt = findViewById<TextView>(R.id.tv_at_text)
        lblPickUpTime = findViewById(R.id.tv_pick_up_time)

        textViewPickupInformation = findViewById(R.id.text_view_activity_order_review_pickup_information)
        CommonUtils.setTextViewStyle(
            this,
            textViewPickupInformation,
            TextViewUtils.TextViewTypes.LABELS
        )

        layoutPickup = findViewById(R.id.layout_activity_order_review_pickup)

        layoutDeliveryInstructions =
            findViewById(R.id.layout_activity_order_review_delivery_instructions)

        imageViewPickupArrow = findViewById(R.id.image_view_activity_order_review_pickup_arrow)

        textViewPickup = findViewById(R.id.text_view_activity_order_review_pickup)
        CommonUtils.setTextViewStyle(
            this,
            textViewPickup,
            TextViewUtils.TextViewTypes.TITLE
        )

        textViewPickupAddress = findViewById(R.id.text_view_activity_order_review_pickup_address)
        CommonUtils.setTextViewStyle(
            this,
            textViewPickupAddress,
            TextViewUtils.TextViewTypes.LABELS
        )

        CommonUtils.setTextViewStyle(
            this,
            findViewById(R.id.text_view_activity_order_review_delivery_instructions),
            TextViewUtils.TextViewTypes.TITLE
        )

        editTextDeliveryInstructions =
            findViewById(R.id.edit_text_activity_order_review_delivery_instructions)
        CommonUtils.setTextViewStyle(
            this,
            editTextDeliveryInstructions,
            TextViewUtils.TextViewTypes.EDIT_TEXT
        )

        layoutOrderInstructions =
            findViewById(R.id.layout_activity_order_review_order_instructions)

        CommonUtils.setTextViewStyle(
            this,
            findViewById(R.id.text_view_activity_order_review_order_instructions),
            TextViewUtils.TextViewTypes.TITLE
        )

        editTextOrderInstructions =
            findViewById(R.id.edit_text_activity_order_review_order_instructions)
        CommonUtils.setTextViewStyle(
            this,
            editTextOrderInstructions,
            TextViewUtils.TextViewTypes.EDIT_TEXT
        )

        CommonUtils.setTextViewStyle(
            this,
            findViewById(R.id.text_view_activity_order_review_order_summary),
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(this, findViewById(R.id.lbl_sub_total), TextViewUtils.TextViewTypes.LABELS)
        valSubTotal = findViewById(R.id.val_sub_total)
        CommonUtils.setTextViewStyle(this, valSubTotal, TextViewUtils.TextViewTypes.LABELS)

        lblCharges = findViewById(R.id.lbl_charges)
        CommonUtils.setTextViewStyle(this, lblCharges, TextViewUtils.TextViewTypes.TITLE)
        // The charges heading follows the brand's upper-case titles setting, the same as the
        // action bar title.
        lblCharges.isAllCaps = CommonUtils.isUpperCaseTitlesEnabled()

        orderSummary = findViewById(R.id.order_summary)
        CommonUtils.setTextViewStyle(
            this,
            findViewById(R.id.label_discount),
            TextViewUtils.TextViewTypes.LABELS
        )

        offerSavingsLayout = findViewById(R.id.ll_offer_savings)
        valOfferSavings = findViewById(R.id.val_offer_savings)
        valOfferSavingsPrice = findViewById(R.id.val_offer_savings_price)
        CommonUtils.setTextViewStyle(
            this,
            valOfferSavings,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            this,
            valOfferSavingsPrice,
            TextViewUtils.TextViewTypes.LABELS
        )

        CommonUtils.setTextViewStyle(
            this,
            findViewById(R.id.text_view_activity_order_review_total),
            TextViewUtils.TextViewTypes.TITLE
        )

        totalEditText = findViewById(R.id.edit_text_activity_order_review_total)
        CommonUtils.setTextViewStyle(
            this,
            totalEditText,
            TextViewUtils.TextViewTypes.TITLE
        )

        CommonUtils.setTextViewStyle(
            this,
            findViewById(R.id.text_view_activity_order_review_tip),
            TextViewUtils.TextViewTypes.LABELS
        )

        textViewTipValue = findViewById(R.id.text_view_activity_order_review_tip_value)
        CommonUtils.setTextViewStyle(
            this,
            textViewTipValue,
            TextViewUtils.TextViewTypes.LABELS
        )

        CommonUtils.setTextViewStyle(
            this,
            findViewById(R.id.text_view_activity_order_review_payment_information),
            TextViewUtils.TextViewTypes.LABELS
        )

        CommonUtils.setTextViewStyle(
            this,
            findViewById(R.id.text_view_activity_order_review_payment_method),
            TextViewUtils.TextViewTypes.TITLE
        )

        imageViewPayment = findViewById(R.id.image_view_activity_order_review_payment)

        textViewPaymentDetails =
            findViewById(R.id.text_view_activity_order_review_payment_details)

        textViewPaymentDetailsMessage =
            findViewById(R.id.text_view_activity_order_review_payment_details_message)

        CommonUtils.setTextViewStyle(
            this,
            textViewPaymentDetails,
            TextViewUtils.TextViewTypes.LABELS
        )

        CommonUtils.setTextViewStyle(
            this,
            textViewPaymentDetailsMessage,
            TextViewUtils.TextViewTypes.LABELS
        )

        textViewLowBalance = findViewById(R.id.text_view_activity_order_review_low_balance)
        CommonUtils.setTextViewStyle(
            this,
            textViewLowBalance,
            TextViewUtils.TextViewTypes.LABELS
        )

        layoutPayment = findViewById(R.id.layout_activity_order_review_payment)

        imageViewPaymentArrow = findViewById(R.id.image_view_activity_order_review_payment_arrow)

        // The callback is empty, so any effect comes from NumberTextWatcher itself acting on
        // totalEditText with the "$,##0.00" pattern.
        totalEditText.addTextChangedListener(
            NumberTextWatcher(
                totalEditText,
                "\$,##0.00",
                NumberTextWatcher.NumberTextWatcherListener { text ->

                }
            )
        )

        // For locked easy orders (see isOrderEditable), the order type label, store, time and edit
        // icon are disabled, so none of their click listeners fire.
        if (!isOrderEditable()) {
            lblPickUp.isEnabled = false
            lblStore.isEnabled = false
            lblPickUpTime.isEnabled = false
            imageViewPickupInformationEditIcon.isEnabled = false
        }

        // First pass at the time label, using pickupTime and falling back to deliveryTime.
        // updateUI, called further down, sets the label again following updateOrderPickupTime's
        // rules.
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextLowerCaseEnabled) {
            if (OrderManager.getOrderManagerInstance().pickupTime != null) {
                val pickUpTime = OrderManager.getOrderManagerInstance().pickupTime
                val text = getDateHeaderTitle(pickUpTime).lowercase(Locale.getDefault())
                lblPickUpTime.text = text

            } else if (OrderManager.getOrderManagerInstance().pickupTime == null &&
                OrderManager.getOrderManagerInstance().deliveryTime != null) {
                val pickUpTime = OrderManager.getOrderManagerInstance().deliveryTime
                val text = getDateHeaderTitle(pickUpTime).lowercase(Locale.getDefault())
                lblPickUpTime.text = text

            }

        } else if(DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextUpperCaseEnabled){
            if (OrderManager.getOrderManagerInstance().pickupTime != null) {
                val pickUpTime = OrderManager.getOrderManagerInstance().pickupTime
                val text = getDateHeaderTitle(pickUpTime).uppercase(Locale.getDefault())
                lblPickUpTime.text = text
                // isAllCaps is set along with the upper-cased text, so the label stays upper case
                // even if later code writes mixed-case text into it.
                lblPickUpTime.isAllCaps = true

            } else if (OrderManager.getOrderManagerInstance().pickupTime == null &&
                OrderManager.getOrderManagerInstance().deliveryTime != null) {
                val pickUpTime = OrderManager.getOrderManagerInstance().deliveryTime
                val text = getDateHeaderTitle(pickUpTime).uppercase(Locale.getDefault())
                lblPickUpTime.text = text
                lblPickUpTime.isAllCaps = true


            }

        }else{

            if (OrderManager.getOrderManagerInstance().pickupTime != null) {
                // With the AM/PM flag, the camel-cased text has "Am" and "Pm" put back in
                // capitals, so a result ending in "09:30 Am" is shown ending in "09:30 AM".
                val text =
                    when (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTimeAmPmUpperCaseEnable) {
                        true -> {
                            val text1 =
                                CommonUtils.convertToCamelCase(
                                    getDateHeaderTitle(OrderManager.getOrderManagerInstance().pickupTime)
                                )
                                    .replace("Am", "AM")
                                    .replace("Pm", "PM")

                            text1

                        }
                        false -> {

                            CommonUtils.convertToCamelCase(
                                getDateHeaderTitle(OrderManager.getOrderManagerInstance().pickupTime)
                            )
                        }
                    }
                lblPickUpTime.text = text

            } else if (OrderManager.getOrderManagerInstance().pickupTime == null && OrderManager
                    .getOrderManagerInstance().deliveryTime != null
            ) {
                val text =
                    when (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTimeAmPmUpperCaseEnable) {

                        true -> {
                            val text1 =
                                CommonUtils.convertToCamelCase(
                                    getDateHeaderTitle(OrderManager.getOrderManagerInstance().deliveryTime)
                                )
                                    .replace("Am", "AM")
                                    .replace("Pm", "PM")
                            text1


                        }
                        false -> {

                            CommonUtils.convertToCamelCase(
                                getDateHeaderTitle(OrderManager.getOrderManagerInstance().deliveryTime)
                            )

                        }
                    }
                lblPickUpTime.text = text

            }
        }



        // The label and the edit icon both open the order method screen. When the order is locked
        // they are disabled above.
        lblPickUp.setOnClickListener { openOrderMethodScreen() }
        imageViewPickupInformationEditIcon.setOnClickListener { openOrderMethodScreen() }
        // With at least one item in the cart, a CHANGE_STORE alert comes first. An empty cart goes
        // straight to the store list, which finishes this screen.
        lblStore.setOnClickListener {
            if (OrderManager.getOrderManagerInstance().totalItemCount > 0)
                showLocationChangeAlert()
            else
                openStoreList()
        }

        CommonUtils.setTextViewStyle(this, lblPickUp, TextViewUtils.TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(this, includeAt, TextViewUtils.TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(this, lblPickUpTime, TextViewUtils.TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(this, lblStore, TextViewUtils.TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(this, atLabel, TextViewUtils.TextViewTypes.LABELS)



        // The button's text comes from CommonUtils.getCheckoutButtonText, set again on every
        // updateUI call.
        buttonCheckout = findViewById(R.id.button_layout_checkout)

        CommonUtils.setTextViewStyle(
            this,
            buttonCheckout,
            TextViewUtils.TextViewTypes.BUTTON
        )
        // Saves OrderManager's order total. onResume writes this saved value back each time the
        // screen comes to the front.
        orderTotal = OrderManager.getOrderManagerInstance().orderTotal
        // Stores with tipping turned off hide the tip row. The tip text is still filled in by
        // setUiValues.
        if (store.isDisableTipping) {
            val layoutActivityOrderReviewTip = findViewById<LinearLayout>(R.id.layout_activity_order_review_tip)
            layoutActivityOrderReviewTip.visibility = View.GONE
        }
        // updateUI runs before setUiValues. setUiValues fills the order note, the amounts and the
        // summary rows from OrderManager's current total.
        updateUI()
        setUiValues()




        // The card-based types make the payment row tappable. Registered users load their cards,
        // and guests just redraw the row. All other types hide the arrow and show a fixed label.
        if (paymentType != null && paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.PAYMENT_METHOD
            || paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.MY_CARD) {

            // Guests have no saved cards, so no card list request is made for them.
            if (isGuest)
                updatePayment()
            else
                getCardsRequestProcess()

            layoutPayment.setOnClickListener {
                // merchantId and selectedStoreId are only assigned here, on a tap. Before the first
                // tap they hold "", which onResume reads as no merchant chosen.
                merchantId = OrderManager.getOrderManagerInstance().merchantId
                selectedStoreId = OrderManager.getOrderManagerInstance().selectedStore.storeId
                if (isGuest) {
                    openGuestPayment()
                } else {
                    openCardSelectionScreen()
                }
            }
        } else {
            imageViewPaymentArrow.visibility = View.GONE
            updatePayment()
        }

        // Saves the notes, then picks one of three routes: the top-up sheet when the low-balance
        // warning is visible, guest payment, or startPayment.
        buttonCheckout.setOnClickListener {
            CommonUtils.vibrateTheDevice(this)

            // Only non-empty text is saved. Emptying a field leaves any earlier value in
            // OrderManager as it was.
            if (editTextDeliveryInstructions.getText().toString().length > 0)
                OrderManager.getOrderManagerInstance()
                    .setDeliveryInstructions(editTextDeliveryInstructions.getText().toString())
            if (editTextOrderInstructions.getText().toString().length > 0)
                OrderManager.getOrderManagerInstance()
                    .setOrderNote(editTextOrderInstructions.getText().toString())

            // The low-balance check comes before the guest check, so a visible warning leads to
            // the top-up sheet whatever the guest status.
            if (textViewLowBalance.visibility == View.VISIBLE)
                openGiftCardTopUpScreen()
            else if (isGuest)
                openGuestPayment()
            else
                startPayment()
        }
    }

    private fun updateUI() {
        // The button text is refreshed here rather than in initUI, so it is set again each time
        // the screen comes back.
        buttonCheckout.text = CommonUtils.getCheckoutButtonText(this)

        updateOrderPickupTime()
        updateStoreName()
        updatePickupLayout()
    }

    /**
     * Fills the pickup/delivery label and its time from OrderManager and the brand and app
     * configuration.
     *
     * Brand casing flags are checked in a fixed order: lowercase wins over uppercase, and the
     * AM/PM flag applies only when neither is set. Each case uses the matching ASAP string
     * resource so the fallback text is cased the same way.
     */
    private fun updateOrderPickupTime() {
        // Easy orders whose date selection mode is "FIXED" or "TODAY" take the time from
        // requestedFulFillTime, a string parsed by getDate, instead of pickupTime or deliveryTime.
        if (OrderManager.getOrderManagerInstance().isEasyOrder && OrderManager.getOrderManagerInstance().presetOrderConfig != null && (OrderManager.getOrderManagerInstance().presetOrderConfig!!.dateSelectionMode == "FIXED" || OrderManager.getOrderManagerInstance().presetOrderConfig!!.dateSelectionMode == "TODAY")) {
            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextLowerCaseEnabled) {
                if (OrderManager.getOrderManagerInstance().requestedFulFillTime != null && OrderManager.getOrderManagerInstance().requestedFulFillTime!!.isNotEmpty()) {
                    // getDate never returns null: a string it cannot parse yields the current
                    // time.
                    val date: Calendar? = getDate(OrderManager.getOrderManagerInstance().requestedFulFillTime!!)
                    // An unparseable requestedFulFillTime therefore shows the current time instead
                    // of the ASAP text; the ASAP text appears only when the string itself is null
                    // or empty.
                    lblPickUpTime.text = if (date != null) getDateHeaderTitle(date)!!.lowercase(Locale.getDefault()) else null
                } else setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase))
            } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextUpperCaseEnabled) {
                if (OrderManager.getOrderManagerInstance().requestedFulFillTime != null && OrderManager.getOrderManagerInstance().requestedFulFillTime!!.isNotEmpty()) {
                    val date: Calendar? = getDate(OrderManager.getOrderManagerInstance().requestedFulFillTime!!)
                    lblPickUpTime.text = if (date != null) getDateHeaderTitle(date)!!.uppercase(Locale.getDefault()) else null
                } else setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text))
            } else {
                if (OrderManager.getOrderManagerInstance().requestedFulFillTime != null && OrderManager.getOrderManagerInstance().requestedFulFillTime!!.isNotEmpty()) {
                    var date: Calendar? = getDate(OrderManager.getOrderManagerInstance().requestedFulFillTime!!)
                    // With the AM/PM flag, "Am" and "Pm" are replaced in capitals before
                    // convertToCamelCase runs. The regular-order branches below do the replacement
                    // after it instead.
                    if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTimeAmPmUpperCaseEnable) {
                        var hourPeriod: String? = null
                        if (date != null) {
                            hourPeriod = getDateHeaderTitle(date)!!.replace("Am", "AM", false).replace("Pm", "PM", false)
                        }
                        lblPickUpTime.text = CommonUtils.convertToCamelCase(hourPeriod)
                    } else {
                        var hourPeriod: String? = null
                        if (date != null) {
                            hourPeriod = getDateHeaderTitle(date)
                        }
                        lblPickUpTime.text = CommonUtils.convertToCamelCase(hourPeriod)
                    }
                } else setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case))
            }
            // Delivery label: appConfigs.orderTypeLabels.delivery is a per-language map looked up
            // with the app's languageCode. A missing config, map or entry falls back to the
            // bundled delivery string.
            if (OrderManager.getOrderManagerInstance().orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                if (DraviviaAplication.getDraviviaAplicationInstance().appConfigs != null) {
                    if (DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels != null && DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels.delivery != null && !DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels.delivery.isEmpty()) {
                        val label = DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels.delivery[DraviviaAplication.getDraviviaAplicationInstance().languageCode]
                        if (!label.isNullOrEmpty()) {
                            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedDeliveryTextUpperCaseEnabled) {
                                // The whole label is underlined, with the span running from 0 to
                                // its length. For example, a "Delivery" entry under the upper-case
                                // flag becomes an underlined "DELIVERY".
                                val spanString = SpannableString(label.uppercase(Locale.getDefault()))
                                spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
                                lblPickUp.text = spanString
                            } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedDeliveryTextLowerCaseEnabled) {
                                val spanString = SpannableString(label.lowercase(Locale.getDefault()))
                                spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
                                lblPickUp.text = spanString
                            } else {
                                // With neither casing flag, StringUtils.capitalize upper-cases
                                // only the first character, so "delivery" becomes "Delivery" and
                                // the rest stays as given.
                                val spanString = SpannableString(StringUtils.capitalize(label))
                                spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
                                lblPickUp.text = spanString
                            }
                        } else {
                            lblPickUp.setText(R.string.order_details_container_delivery_up_label_text)
                        }
                    } else {
                        lblPickUp.setText(R.string.order_details_container_delivery_up_label_text)
                    }
                } else {
                    lblPickUp.setText(R.string.order_details_container_delivery_up_label_text)
                }
            } else {
                // Pickup label: the same lookup in orderTypeLabels.pickup, with the same casing
                // flags and underline as the delivery label.
                if (DraviviaAplication.getDraviviaAplicationInstance().appConfigs != null) {
                    if (DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels != null && DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels.pickup != null && !DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels.pickup.isEmpty()) {
                        val label = DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels.pickup[DraviviaAplication.getDraviviaAplicationInstance().languageCode]
                        if (!label.isNullOrEmpty()) {
                            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled) {
                                val spanString = SpannableString(label.uppercase(Locale.getDefault()))
                                spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
                                lblPickUp.text = spanString
                            } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled) {
                                val spanString = SpannableString(label.lowercase(Locale.getDefault()))
                                spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
                                lblPickUp.text = spanString
                            } else {
                                val spanString = SpannableString(StringUtils.capitalize(label))
                                spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
                                lblPickUp.text = spanString
                            }
                        }
                    } else {
                        lblPickUp.setText(R.string.order_details_container_pick_up_label_text)
                    }
                }
            }
        } else {
            // Regular orders: the time comes from deliveryTime for delivery or pickupTime for
            // pickup. A null time shows the ASAP text in the matching case.
            if (OrderManager.getOrderManagerInstance().orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextLowerCaseEnabled) {
                    if (OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
                        val timeStr = OrderManager.getOrderManagerInstance().getDeliveryTime()
                        lblPickUpTime.text = getDateHeaderTitle(timeStr!!)!!.lowercase(
                            Locale.getDefault())
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase))
                    }
                } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextUpperCaseEnabled) {
                    if (OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
                        val timeStr = OrderManager.getOrderManagerInstance().getDeliveryTime()
                        lblPickUpTime.text = getDateHeaderTitle(timeStr!!)!!.uppercase(
                            Locale.getDefault())
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text))
                    }
                } else {
                    if (OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
                        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTimeAmPmUpperCaseEnable) {
                            val timeStr = OrderManager.getOrderManagerInstance().getDeliveryTime()
                            // convertToCamelCase runs first, and then "Am" and "Pm" are put back
                            // in capitals.
                            val formattedTime = CommonUtils.convertToCamelCase(getDateHeaderTitle(timeStr!!))
                                .replace("Am", "AM", false)
                                .replace("Pm", "PM", false)
                            lblPickUpTime.text = formattedTime
                        } else {
                            val timeStr = OrderManager.getOrderManagerInstance().getDeliveryTime()
                            val formattedTime = CommonUtils.convertToCamelCase(getDateHeaderTitle(timeStr!!))
                            lblPickUpTime.text = formattedTime
                        }
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case))
                    }
                }
                // Same delivery label lookup as for easy orders, falling back to
                // R.string.order_details_container_delivery_up_label_text.
                if (DraviviaAplication.getDraviviaAplicationInstance().appConfigs != null) {
                    if (DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels != null && DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels.delivery != null && !DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels.delivery.isEmpty()) {
                        val label = DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels.delivery[DraviviaAplication.getDraviviaAplicationInstance().languageCode]
                        if (!label.isNullOrEmpty()) {
                            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedDeliveryTextUpperCaseEnabled) {
                                val spanString = SpannableString(label.uppercase(Locale.getDefault()))
                                spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
                                lblPickUp.text = spanString
                            } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedDeliveryTextLowerCaseEnabled) {
                                val spanString = SpannableString(label.lowercase(Locale.getDefault()))
                                spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
                                lblPickUp.text = spanString
                            } else {
                                val spanString = SpannableString(StringUtils.capitalize(label))
                                spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
                                lblPickUp.text = spanString
                            }
                        } else {
                            lblPickUp.setText(R.string.order_details_container_delivery_up_label_text)
                        }
                    } else {
                        lblPickUp.setText(R.string.order_details_container_delivery_up_label_text)
                    }
                } else {
                    lblPickUp.setText(R.string.order_details_container_delivery_up_label_text)
                }

            } else {
                // Pickup orders follow the same casing order as delivery: lower case, then upper
                // case, then camel case with the optional AM/PM capitals.
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextLowerCaseEnabled) {
                    if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
                        val timeStr = OrderManager.getOrderManagerInstance().getPickupTime()
                        lblPickUpTime.text = getDateHeaderTitle(timeStr!!)!!.lowercase(
                            Locale.getDefault())
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase))
                    }
                } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextUpperCaseEnabled) {
                    if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
                        val timeStr = OrderManager.getOrderManagerInstance().getPickupTime()
                        lblPickUpTime.text = getDateHeaderTitle(timeStr!!)!!.uppercase(
                            Locale.getDefault())
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text))
                    }
                } else {
                    if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
                        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTimeAmPmUpperCaseEnable) {
                            val timeStr = OrderManager.getOrderManagerInstance().getPickupTime()
                            val formattedTime = CommonUtils.convertToCamelCase(getDateHeaderTitle(timeStr!!))
                                .replace("Am", "AM", false)
                                .replace("Pm", "PM", false)
                            lblPickUpTime.text = formattedTime
                        } else {
                            val timeStr = OrderManager.getOrderManagerInstance().getPickupTime()
                            val formattedTime = CommonUtils.convertToCamelCase(getDateHeaderTitle(timeStr!!))
                            lblPickUpTime.text = formattedTime
                        }
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case))
                    }
                }
                // Same pickup label lookup and casing as for easy orders.
                if (DraviviaAplication.getDraviviaAplicationInstance().appConfigs != null) {
                    if (DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels != null && DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels.pickup != null && !DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels.pickup.isEmpty()) {
                        val label = DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels.pickup[DraviviaAplication.getDraviviaAplicationInstance().languageCode]
                        if (!label.isNullOrEmpty()) {
                            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled) {
                                val spanString = SpannableString(label.uppercase(Locale.getDefault()))
                                spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
                                lblPickUp.text = spanString
                            } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled) {
                                val spanString = SpannableString(label.lowercase(Locale.getDefault()))
                                spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
                                lblPickUp.text = spanString
                            } else {
                                val spanString = SpannableString(StringUtils.capitalize(label))
                                spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
                                lblPickUp.text = spanString
                            }
                        }
                    } else {
                        lblPickUp.setText(R.string.order_details_container_pick_up_label_text)
                    }
                }
            }
        }
    }

    private fun updateStoreName() {
        val isOrderDetailsContainerStoreNameTextLowerCaseEnabled =
            DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerStoreNameTextLowerCaseEnabled
        // The first display-info entry's title is used in every branch. An empty getDisplayInfo()
        // list throws IndexOutOfBoundsException here and in updatePickupLayout.
        if (isOrderDetailsContainerStoreNameTextLowerCaseEnabled) {
            val content = store.getDisplayInfo()[0].title.lowercase(Locale.getDefault())
            val underlinedContent = SpannableString(content)
            // Each branch underlines the whole name by spanning it from 0 to its length.
            underlinedContent.setSpan(UnderlineSpan(), 0, underlinedContent.length, 0)
            lblStore.text = underlinedContent
        } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerStoreNameTextUpperCaseEnabled) {
            val content = store.getDisplayInfo()[0].title.uppercase(Locale.getDefault())
            val underlinedContent = SpannableString(content)
            underlinedContent.setSpan(UnderlineSpan(), 0, underlinedContent.length, 0)
            lblStore.text = underlinedContent
        } else {
            val underlinedContent =
                SpannableString(CommonUtils.convertToCamelCase(store.getDisplayInfo()[0].title))
            underlinedContent.setSpan(UnderlineSpan(), 0, underlinedContent.length, 0)
            lblStore.text = underlinedContent
        }
    }

    /**
     * Pickup shows the store's address and takes away the row's tap action. Delivery shows the
     * alias and address, the optional delivery instructions, and lets the row open the order
     * method screen.
     */
    private fun updatePickupLayout() {
        if (OrderManager.getOrderManagerInstance()
                .orderType === OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP
        ) {
            textViewPickupInformation.text =
                this.resources.getString(R.string.pick_up_information)
            // The heading is the "pickup at" string, a space, and the first display-info title of
            // the store field.
            textViewPickup.text =
                this.resources.getString(R.string.pickup_at) + " " + store.getDisplayInfo()[0].title
            layoutDeliveryInstructions.visibility = View.GONE
            imageViewPickupArrow.visibility = View.GONE
            // The address comes from OrderManager's selected store, not from the store field used
            // for the heading.
            textViewPickupAddress.text = this.storePickupAddress
            // Clearing the field in pickup mode means checkout has nothing to save, since it
            // stores delivery instructions only when the text is non-empty.
            editTextDeliveryInstructions.text.clear()
            layoutPickup.setOnClickListener(null)
        } else {
            textViewPickupInformation.text =
                this.resources.getString(R.string.delivery_information)
            var text = this.resources.getString(R.string.deliver_to)
            // A null addressAlias leaves only the "deliver to" text. An alias is added after one
            // space.
            if (OrderManager.getOrderManagerInstance().addressAlias != null) {
                text = text + " " + OrderManager.getOrderManagerInstance().addressAlias
            }
            textViewPickup.text = text
            imageViewPickupArrow.visibility = View.VISIBLE
            if (OrderManager.getOrderManagerInstance().fullAddress != null) {
                // A non-empty aptSuite goes in front: aptSuite "A" and fullAddress "B" give "A,
                // B". A null or empty aptSuite adds nothing.
                val addressWithSuite =
                    if (OrderManager.getOrderManagerInstance().aptSuite.isNullOrEmpty()) "" else OrderManager.getOrderManagerInstance().aptSuite + ", "
                textViewPickupAddress.text =
                    addressWithSuite + OrderManager.getOrderManagerInstance().fullAddress
            }

            // Delivery instructions show only when the app config turns them on. Any saved
            // instructions are loaded into the field.
            if (AppConfigs.isDeliveryInstructions()) {
                layoutDeliveryInstructions.visibility = View.VISIBLE
                if (OrderManager.getOrderManagerInstance().deliveryInstructions != null) editTextDeliveryInstructions.setText(
                    OrderManager.getOrderManagerInstance().deliveryInstructions
                )
            }
            layoutPickup.setOnClickListener {
                openOrderMethodScreen()
            }
        }
    }

    /**
     * Builds a two-part address from OrderManager's selected store: the street lines, then city,
     * region and postal code, joined by ", ". It returns "" when the store or its address is null.
     */
    private val storePickupAddress: String
        get() {
            if ((OrderManager.getOrderManagerInstance().selectedStore != null) && (OrderManager.getOrderManagerInstance().selectedStore.address != null)) {
                var address: String?
                if ((OrderManager.getOrderManagerInstance().selectedStore.address.streetAddress1 != null) && (OrderManager.getOrderManagerInstance().selectedStore.address.streetAddress1 != "")) {
                    if ((OrderManager.getOrderManagerInstance().selectedStore.address.streetAddress2 != null) && (OrderManager.getOrderManagerInstance().selectedStore.address.streetAddress2 != "")) {
                        address = OrderManager.getOrderManagerInstance().selectedStore.address.streetAddress1 + ",  " + OrderManager.getOrderManagerInstance().selectedStore.address.streetAddress2
                    } else {
                        address = OrderManager.getOrderManagerInstance().selectedStore.address.streetAddress1
                    }
                } else {
                    address = OrderManager.getOrderManagerInstance().selectedStore.address.streetAddress2
                }
                // The cleanup removes the text "null" that string concatenation produces for a
                // null field, then merges doubled separators. None of these replacements touch the
                // two-space ",  " join.
                address = address!!.replace("null", "")
                address = address!!.replace(",,", ",")
                address = address!!.replace(",  ,", ",")
                address = address!!.replace(".,", ",")

                var cityRegionPostalCode: String?
                if ((OrderManager.getOrderManagerInstance().selectedStore.address.city != null) && (OrderManager.getOrderManagerInstance().selectedStore.address.city != "")) {
                    if ((OrderManager.getOrderManagerInstance().selectedStore.address.region != null) && (OrderManager.getOrderManagerInstance().selectedStore.address.region != "")) {
                        if ((OrderManager.getOrderManagerInstance().selectedStore.address.postalCode != null) && (OrderManager.getOrderManagerInstance().selectedStore.address.postalCode != "")) {
                            if ((OrderManager.getOrderManagerInstance().selectedStore.address.city == "") && (OrderManager.getOrderManagerInstance().selectedStore.address.region == "")) {
                                cityRegionPostalCode = OrderManager.getOrderManagerInstance().selectedStore.address.postalCode
                            } else if ((OrderManager.getOrderManagerInstance().selectedStore.address.city == "") && (OrderManager.getOrderManagerInstance().selectedStore.address.postalCode == "")) {
                                cityRegionPostalCode = OrderManager.getOrderManagerInstance().selectedStore.address.region
                            } else if ((OrderManager.getOrderManagerInstance().selectedStore.address.region == "") && (OrderManager.getOrderManagerInstance().selectedStore.address.postalCode == "")) {
                                cityRegionPostalCode = OrderManager.getOrderManagerInstance().selectedStore.address.city
                            } else {
                                // With all three present, city "C", region "R" and postal code "P"
                                // give "C,  R  P".
                                cityRegionPostalCode = OrderManager.getOrderManagerInstance().selectedStore.address.city + ",  " + OrderManager.getOrderManagerInstance().selectedStore.address.region + "  " + OrderManager.getOrderManagerInstance().selectedStore.address.postalCode
                            }
                        } else {
                            cityRegionPostalCode = OrderManager.getOrderManagerInstance().selectedStore.address.city + ",  " + OrderManager.getOrderManagerInstance().selectedStore.address.region
                        }
                    } else {
                        cityRegionPostalCode = OrderManager.getOrderManagerInstance().selectedStore.address.city + ",  " + OrderManager.getOrderManagerInstance().selectedStore.address.postalCode
                    }
                } else {
                    // With no city, the result is the region and postal code. A null postal code
                    // first gives "R,  null", and the cleanup below turns that into "R,  ".
                    cityRegionPostalCode = OrderManager.getOrderManagerInstance().selectedStore.address.region + ",  " + OrderManager.getOrderManagerInstance().selectedStore.address.postalCode
                }
                cityRegionPostalCode = cityRegionPostalCode!!.replace("null", "")
                cityRegionPostalCode = cityRegionPostalCode!!.replace(",,", ",")
                cityRegionPostalCode = cityRegionPostalCode!!.replace(",  ,", ",")
                cityRegionPostalCode = cityRegionPostalCode!!.replace(".,", ",")

                // The two parts are joined with ", ": street "A" and "C,  R  P" give "A, C,  R
                // P".
                return "$address, $cityRegionPostalCode"
            } else {
                return ""
            }
        }

    private fun setUiValues() {
        // The order note field shows only when AppConfigs.showOrderNote() is true. Any saved note
        // is loaded into it.
        val shouldShowOrderNote = AppConfigs.showOrderNote()
        if (shouldShowOrderNote) {
            layoutOrderInstructions.visibility = View.VISIBLE
            if (OrderManager.getOrderManagerInstance().orderNote != null) {
                editTextOrderInstructions.setText(OrderManager.getOrderManagerInstance().orderNote)
            }
        }

        val orderManager = OrderManager.getOrderManagerInstance()
        // Reads OrderManager's current total. This local name hides the orderTotal field that
        // initUI saved.
        val orderTotal = orderManager.orderTotal

        val subtotal = orderTotal.displaySubtotal
        val subTotalString = "$" + formatter.format(subtotal)
        valSubTotal.text = subTotalString

        // tipAmount is multiplied by 0.001, so a stored 2500 shows as "$2.50". The percentage is
        // added unless tipPercentage is -1, giving for example "$2.50 (15%)".
        var tipAmount = formatter.format(orderManager.tipAmount * 0.001)
        tipAmount = "$$tipAmount"
        if (orderManager.tipPercentage != -1) {
            textViewTipValue.text = "$tipAmount (${orderManager.tipPercentage}%)"
        } else {
            textViewTipValue.text = tipAmount
        }
        // The total shows OrderManager's displayTotalAmount with "$" in front. This is the same
        // amount updatePayment compares with the gift card balance.
        totalEditText.setText("$" + formatter.format(orderManager.displayTotalAmount))

        // Discounts
        if (!orderManager.orderDiscounts.isNullOrEmpty() && orderManager.orderDiscounts[0] != null) {
            offerSavingsLayout.visibility = View.VISIBLE
            valOfferSavings.text = orderManager.orderDiscounts[0].description
            valOfferSavingsPrice.text = "-" + "$" + formatter.format(orderTotal.displayTotalDiscountApplied)
        }

        // Taxes and Charges
        orderSummary.removeAllViews()
        // Set when any tax or charge row is added. Below, it decides whether the charges heading
        // is shown.
        var tipper = false

        // Taxes
        val taxSummary = orderTotal.taxSummary
        if (taxSummary != null) {
            for (draviviaTax in taxSummary.taxes) {
                val row = CustomTwoColTableRow(this)
                // The brand's tax upper-case flag changes only the description. The amount is
                // formatted with "#0.00" and has no "$".
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isTaxUpperCaseEnabled) {
                    row.addRow(draviviaTax.taxDescription.uppercase(Locale.getDefault()), formatter.format(draviviaTax.displayTaxAmountApplied))
                } else {
                    row.addRow(draviviaTax.taxDescription, formatter.format(draviviaTax.displayTaxAmountApplied))
                }
                // Setting focusable with a View.FOCUSABLE value needs API 26, so older devices
                // keep the row's default focus behaviour.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    row.focusable = View.FOCUSABLE
                }
                orderSummary.addView(row)
                tipper = true
            }
        }

        // Charges
        val chargeSummary = orderTotal.chargeSummary
        // Charges need a non-null summary with a non-empty list. Taxes above only need a non-null
        // summary.
        if (chargeSummary != null && chargeSummary.charges != null && chargeSummary.charges.isNotEmpty()) {
            for (draviviaCharge in chargeSummary.charges) {
                val chargeRow = CustomTwoColTableRow(this)
                chargeRow.addRow(draviviaCharge.chargeDescription, formatter.format(draviviaCharge.displayChargeApplied))
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    chargeRow.focusable = View.FOCUSABLE
                }
                orderSummary.addView(chargeRow)
                tipper = true
            }
        }

        // The heading shows only when at least one row exists and the brand does not hide the
        // charges text. Otherwise it is GONE.
        if (tipper && !DraviviaAplication.getDraviviaAplicationInstance().brand.isChargesTextHidden) {
            lblCharges.visibility = View.VISIBLE
        } else {
            lblCharges.visibility = View.GONE
        }
    }

    private fun getDateHeaderTitle(displayDateTime: Calendar): String {
        // Today's times show the weekday and a 12-hour time ("EEEE, hh:mm a"), and other days show
        // month/day and time ("MM/dd hh:mm a"). Both use the default locale, so the day names and
        // the AM/PM marker follow it.
        val dayDateTimeFormat = SimpleDateFormat("EEEE, hh:mm a", Locale.getDefault())
        val monthDateTimeFormat = SimpleDateFormat("MM/dd hh:mm a", Locale.getDefault())
        return if (isToday(displayDateTime)) dayDateTimeFormat.format(displayDateTime.time) else monthDateTimeFormat.format(
            displayDateTime.time
        )
    }

    // Compares only the calendar day, ignoring the time of day.
    fun isToday(dateSelected: Calendar?): Boolean {
        // Both calendars are set back to midnight before they are compared. Only the clone of the
        // argument is changed, so the caller's Calendar keeps its time.
        val today = Calendar.getInstance()
        today[Calendar.HOUR_OF_DAY] = 0
        today[Calendar.MINUTE] = 0
        today[Calendar.SECOND] = 0
        today[Calendar.MILLISECOND] = 0
        // A null argument returns false, so the caller gets the month/day format.
        val selectedDay: Calendar = dateSelected?.clone() as Calendar? ?: return false
        selectedDay[Calendar.HOUR_OF_DAY] = 0
        selectedDay[Calendar.MINUTE] = 0
        selectedDay[Calendar.SECOND] = 0
        selectedDay[Calendar.MILLISECOND] = 0
        return selectedDay == today
    }

    private fun setAsapText(asapText: String) {
        // The caller's cased ASAP string, followed by the text from
        // CommonUtils.getFormattedAsapDuration.
        lblPickUpTime.text = asapText + CommonUtils.getFormattedAsapDuration(this, true)
    }

    /**
     * Parses text in the "yyyy-MM-dd'T'HH:mm:ss" form using the default locale into a Calendar
     * that starts at the current time. Only ParseException is caught.
     */
    fun getDate(dateToConvert: String?): Calendar {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        val calendar = Calendar.getInstance()
        try {
            calendar.time =
                Objects.requireNonNull(if (dateToConvert != null) simpleDateFormat.parse(dateToConvert)!! else null)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return calendar
    }

    private fun openOrderMethodScreen() {
        try {
            // SELECTED_TAB_ID is a static value set before launching: 1 for delivery orders and 0
            // for all others.
            OrdersTabActivity.SELECTED_TAB_ID = if (OrderManager.getOrderManagerInstance()
                    .orderType === OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY
            ) 1 else 0
            // Brands that can order from a menu open the stores screen in MENU mode. All others
            // open it in LOCATION mode.
            val mode: StoresTabFragment.StoresFragmentMode =
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isApplicationHasMenuOrderCapability) StoresTabFragment.StoresFragmentMode.MENU else StoresTabFragment.StoresFragmentMode.LOCATION
            val intent = Intent()
            // The target is resolved from the brand's intent action, not a class.
            // ActivityNotFoundException is therefore caught separately, though it shows the same
            // toast as any other failure.
            intent.action =
                DraviviaAplication.getDraviviaAplicationInstance().brand.getIntentAction(IBrandProperties.IntentAction.ACTION_OPEN_ORDERS_TAB)
            val bundle = Bundle()
            // Passes the current store, the mode flag, the order capability and pickup time flags,
            // and the easy-order flag with its preset config, under these exact keys.
            bundle.putParcelable("location.store", store)
            bundle.putBoolean(
                "intent_extra_store_fragment_is_type_menu",
                mode === StoresTabFragment.StoresFragmentMode.MENU
            )
            bundle.putBoolean("intent_extra_store_has_order_capability", true)
            bundle.putBoolean("intent_extra_change_pickup_time", true)
            bundle.putBoolean(
                "is_easy_order",
                OrderManager.getOrderManagerInstance().isEasyOrder
            )
            bundle.putParcelable(
                "easy_order_key",
                OrderManager.getOrderManagerInstance().getPresetOrderConfig()
            )
            intent.putExtras(bundle)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.v(tag, "[ActivityNotFoundException:OrdersTabActivity]" + e.message)
            e.printStackTrace()
            Toast.makeText(
                this, this.resources.getString(
                    R.string.unable_to_load_the_activity_error_text
                ), Toast.LENGTH_SHORT
            ).show()
        } catch (e: Exception) {
            Log.v(tag, "[Exception:OrdersTabActivity]" + e.message)
            e.printStackTrace()
            Toast.makeText(
                this, this.resources.getString(
                    R.string.unable_to_load_the_activity_error_text
                ), Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun showLocationChangeAlert() {
        CommonUtils.displayAlertDialog(
            supportFragmentManager,
            { consumable, alertDialogType ->
                if (alertDialogType === CustomAlertDialog.CustomAlertDialogType.CHANGE_STORE && consumable != null && consumable.ordinal == 2) {
                    openStoreList()
                }
            }, CustomAlertDialog.CustomAlertDialogType.CHANGE_STORE, null, false
        )
    }

    private fun openStoreList() {
        val intent = Intent(this@OrderReviewActivity, FragmentHostActivity::class.java)
        intent.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment")
        // Delivery orders with a known location pass its latitude and longitude. The key strings
        // contain a space and are used exactly as written.
        if (OrderManager.getOrderManagerInstance()
                .orderType === OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY && OrderManager.getOrderManagerInstance()
                .deliveryLatLng != null
        ) {
            intent.putExtra(
                "store_delivery location_lat",
                OrderManager.getOrderManagerInstance().deliveryLatLng.latitude
            )
            intent.putExtra(
                "store_delivery location_log",
                OrderManager.getOrderManagerInstance().deliveryLatLng.longitude
            )
        }
        // CLEAR_TASK together with NEW_TASK starts a new task holding only the host activity, so
        // this screen and the ones below it are removed. finish() also ends this screen directly.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    private fun isOrderEditable() : Boolean {
        // The order stays editable unless it is an easy order whose preset config exists, has an
        // order type, and lets the user choose neither the date nor the time. If any of those is
        // missing, it remains editable.
        return  (!OrderManager.getOrderManagerInstance().isEasyOrder || OrderManager.getOrderManagerInstance().presetOrderConfig == null || OrderManager.getOrderManagerInstance().presetOrderConfig.orderType == null || OrderManager.getOrderManagerInstance().presetOrderConfig.dateSelectionMode == EasyCodeActivity.TimeSelection.USER_SELECT.value || OrderManager.getOrderManagerInstance().presetOrderConfig.getTimeSelectionMode() == EasyCodeActivity.TimeSelection.USER_SELECT.value)
    }

    private fun showProgressDialog(message: String) {
        // Thin wrappers over the base activity's custom progress dialog. Each request shows it,
        // and each listener callback or caught exception closes it.
        this.showCustomProgressDialog(message)
    }

    private fun stopProgressDialog() {
        this.closeCustomProgressDialog()
    }

    /**
     * Three outcomes: offline shows NO_INTERNET; an unbound service is bound, and the connection
     * callback calls this method again; a bound service shows the loading dialog and asks for the
     * list, with the result arriving in cardListListener.
     */
    private fun getCardsRequestProcess() {
        if (CommonUtils.isConnectionAvailable(this@OrderReviewActivity)) {
            if (cardListService != null) {
                // The listener is attached again before each request, so the result always reaches
                // cardListListener.
                cardListService!!.setCardListListener(cardListListener)
                try {
                    showProgressDialog(getString(R.string.loading_cards))
                    cardListService!!.getCardList()
                } catch (e: DraviviaException) {
                    stopProgressDialog()
                    e.printStackTrace()
                    // A DraviviaException thrown while making the request closes the dialog and
                    // shows GENERIC_ERROR. Errors reported later come through onGetCardListError
                    // instead.
                    CommonUtils.displayAlertDialog(
                        supportFragmentManager,
                        null,
                        CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                        null
                    )
                }
            } else {
                val intent = Intent(this@OrderReviewActivity, CardListService::class.java)
                bindService(intent, cardListConnection, Context.BIND_AUTO_CREATE)
            }
        } else {
            CommonUtils.displayAlertDialog(
                supportFragmentManager,
                null,
                CustomAlertDialog.CustomAlertDialogType.NO_INTERNET,
                null
            )
        }
    }

    /**
     * Separates gift cards from credit cards in the server list, then picks defaults for the
     * current mode. PAYMENT_METHOD fills defaultCard and isCardsAvailable and redraws the row. Any
     * other type fills defaultCreditCard and isCreditCardsAvailable for top-ups, makes a default
     * gift card the defaultCard, and fetches its balance.
     */
    private fun setDefaultCard(creditCards: MutableList<CreditCard>) {
        val isPayment =
            paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.PAYMENT_METHOD

        val giftCards = ArrayList<CreditCard>()

        // The passed list is changed: gift cards are removed through the iterator, so afterwards
        // creditCards holds only the other cards.
        if (creditCards.isNotEmpty()) {
            val iterator = creditCards.iterator()
            while (iterator.hasNext()) {
                val card = iterator.next()
                // A card counts as a gift card when its paymentType contains "Gift", "gift" or
                // "GIFT". A type such as "gIFT" matches none of these and stays in the credit card
                // list.
                if (card.paymentType.contains("Gift") ||
                    card.paymentType.contains("gift") ||
                    card.paymentType.contains("GIFT")
                ) {
                    giftCards.add(card)
                    iterator.remove()
                }
            }

            // Find Default Credit Card
            for (card in creditCards) {
                // When several cards are marked default, the last one in the list is kept.
                if (card.isDefault) {
                    if (isPayment) {
                        defaultCard = card
                    } else {
                        defaultCreditCard = card
                    }
                }
            }

            // Available checks
            if (creditCards.isNotEmpty()) {
                if (isPayment) {
                    isCardsAvailable = true
                } else {
                    isCreditCardsAvailable = true
                }
            }

            // Fallback if only 1 card exists
            if (defaultCard == null && creditCards.size == 1) {
                if (isPayment) {
                    defaultCard = creditCards[0]
                } else {
                    defaultCreditCard = creditCards[0]
                }
            }

            if (isPayment) {
                updatePayment()
            } else {
                // Check for Default GiftCard
                for (card in giftCards) {
                    if (card.isDefault) {
                        defaultCard = card
                    }
                }
                getGiftCard()
            }
        } else {
            // An empty list leads to the same next step as a non-empty one: a redraw for
            // PAYMENT_METHOD, otherwise a gift card fetch.
            if (isPayment) {
                updatePayment()
            } else {
                getGiftCard()
            }
        }
    }

    /**
     * Same flow as getCardsRequestProcess: offline shows NO_INTERNET, an unbound service is bound
     * and the callback calls back here, and a bound service requests the balance, which arrives in
     * giftCardListener.
     */
    private fun getGiftCard() {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (giftCardService != null) {
                try {
                    showProgressDialog(getString(R.string.loading_cards))
                    giftCardService!!.setGiftCardListener(giftCardListener)
                    // Without a gift card chosen, null asks for the user's default gift card.
                    giftCardService!!.getMyGiftCard(defaultCard?.paymentInstrumentId)
                } catch (e: DraviviaException) {
                    // Only the dialog is closed, and the payment row keeps its earlier state.
                    // Errors reported later arrive through onGiftCardError.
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

    /**
     * Redraws the payment row from paymentType, defaultCard, isCardsAvailable and giftCardBalance.
     * It only changes views and starts no request.
     */
    private fun updatePayment() {
        if (paymentType == null) {
            textViewPaymentDetailsMessage.visibility = View.VISIBLE
            textViewPaymentDetailsMessage.text = getString(R.string.please_select_a_payment_method)
        } else if (paymentType == ButtonEvent.PAYMENT_METHOD || paymentType == ButtonEvent.MY_CARD) {
            // Both texts are hidden first, and only the branch that applies below shows one of
            // them again.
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
                // Label: the nickname plus the masked last four, so nickname "Work" with lastFour
                // "1234" gives "Work ****1234". Without a nickname, the gift card or credit card
                // string takes its place.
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
                    // Example: a balance of 8.00 against a displayTotalAmount of 10.50 shows the
                    // warning, and 10.50 against 10.50 does not. An unknown (null) balance never
                    // shows it.
                    if (giftCardBalance != null && giftCardBalance < OrderManager.getOrderManagerInstance().displayTotalAmount) {
                        textViewLowBalance.visibility = View.VISIBLE
                    } else {
                        textViewLowBalance.visibility = View.GONE
                    }
                    // Gift cards show their own image loaded with Glide when one exists. Otherwise
                    // the image is hidden.
                    if (!defaultCard!!.image.isNullOrEmpty()) {
                        imageViewPayment.visibility = View.VISIBLE
                        Glide.with(this).load(defaultCard!!.image).into(imageViewPayment)
                    } else {
                        imageViewPayment.visibility = View.GONE
                    }
                } else {
                    imageViewPayment.visibility = View.VISIBLE
                    // Credit cards get an icon from CommonUtilsKt.getCreditCardImage by cardType,
                    // or the default card icon when the type is missing.
                    if (defaultCard!!.cardType.isNullOrEmpty()) imageViewPayment.setImageResource(
                        R.drawable.ic_card_default
                    ) else imageViewPayment.setImageResource(CommonUtilsKt.getCreditCardImage(defaultCard!!.cardType!!))
                }
            }
        } else if (paymentType == ButtonEvent.GOOGLE_PAY) {
            // Google Pay shows its mark and label. The details text keeps the visibility it had
            // before.
            imageViewPayment.visibility = View.VISIBLE
            imageViewPayment.setImageResource(R.drawable.ic_google_pay_mark_800_gray)
            textViewPaymentDetails.text = getString(R.string.google_pay)
        } else if (paymentType == ButtonEvent.PAY_IN_STORE) {
            textViewPaymentDetails.text = getString(R.string.custom_dialog_alert_pay_in_store_button_text)
        } else if (paymentType == ButtonEvent.OTHER_CARD) {
            textViewPaymentDetails.text = getString(R.string.other_cards)
        }
    }

    /**
     * Opens CreditCardPaymentActivity with the payment configuration extras this screen received,
     * and waits for the result in cardSelectionResult. isFromTopUp decides the location id, the
     * gift card option and the preselected card.
     */
    private fun openCardSelectionScreen() {
        val intent = Intent(this@OrderReviewActivity, CreditCardPaymentActivity::class.java)
        intent.putExtra("extra_payment_type", paymentType as Serializable?)
        intent.putExtra(
            "extra_html_content",
            this@OrderReviewActivity.intent.getStringExtra("extra_html_content")
        )
        intent.putExtra(
            "postal_code",
            this@OrderReviewActivity.intent.getStringExtra("postal_code")
        )
        // A top-up chooses a card for the "POOL_ACCOUNT" location. An order payment uses the
        // selected store's id.
        intent.putExtra(
            "extra_location_id",
            if (isFromTopUp) "POOL_ACCOUNT" else OrderManager.getOrderManagerInstance().selectedStore.storeId
        )
        // For MY_CARD the picker gets "extra_other_gift_card" set to true. A top-up then sets it
        // to false, since extras put later replace earlier ones.
        if (paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.MY_CARD) intent.putExtra("extra_other_gift_card", true)
        // The preselected card is defaultCreditCard for a top-up and defaultCard for the order. A
        // null card is simply left out.
        if (isFromTopUp) {
            intent.putExtra("extra_other_gift_card", false)
            if (defaultCreditCard != null) intent.putExtra("extra_default_card", defaultCreditCard as Parcelable?)
        } else {
            if (defaultCard != null) intent.putExtra("extra_default_card", defaultCard as Parcelable?)
        }
        intent.putExtra("extra_payment_key", this@OrderReviewActivity.intent.getStringExtra("extra_payment_key"))
        intent.putExtra("extra_payment_url", this@OrderReviewActivity.intent.getStringExtra("extra_payment_url"))
        intent.putExtra("extra_payment_method", this@OrderReviewActivity.intent.getStringExtra("extra_payment_method"))
        intent.putExtra("extra_payment_vantiv_type", this@OrderReviewActivity.intent.getStringExtra("extra_payment_vantiv_type"))
        intent.putExtra("extra_payment_secure_enable", this@OrderReviewActivity.intent.getStringExtra("extra_payment_secure_enable"))
        intent.putExtra("extra_payment_secure_url", this@OrderReviewActivity.intent.getStringExtra("extra_payment_secure_url"))
        // cardSelectionResult is registered when the activity is constructed, so it is ready here.
        cardSelectionResult.launch(intent)
    }

    private fun openGuestPayment() {
        val intent = Intent(this, OrderPaymentActivity::class.java)
        intent.putExtra("extra_is_guest", true)
        // putExtras(getIntent()) copies every extra this screen received after "extra_is_guest"
        // was set, so an incoming "extra_is_guest" would replace the true.
        intent.putExtras(getIntent())
        paymentResult.launch(intent)
    }

    /**
     * Decides how the order is handed to OrderPaymentActivity. GOOGLE_PAY and PAY_IN_STORE send
     * only the type. Card types forward the picker's extras, build them from defaultCard, or open
     * the picker when no card is chosen. A null or any other type does nothing.
     */
    private fun startPayment(isAutoPay: Boolean = false) {
        when (paymentType) {
            ButtonEvent.GOOGLE_PAY, ButtonEvent.PAY_IN_STORE -> {
                val intent = Intent(this, OrderPaymentActivity::class.java)
                intent.putExtra("extra_from_review", true)
                intent.putExtra("extra_payment_type", paymentType)
                paymentResult.launch(intent)
            }

            ButtonEvent.MY_CARD, ButtonEvent.PAYMENT_METHOD -> if (isAutoPay) {
                val intent = Intent(this, OrderPaymentActivity::class.java)
                intent.putExtra("extra_from_review", true)
                // Auto-pay relies on cardResultIntent, which the picker result set just before
                // calling here.
                intent.putExtras(cardResultIntent!!)
                paymentResult.launch(intent)
            } else if (defaultCard != null) {
                // An Intent kept from the picker is reused as it is. Otherwise one is built from
                // defaultCard and kept for later calls.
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
                // Tells the payment screen whether the order is paid with a gift card, that is,
                // whether paymentType is MY_CARD.
                intent.putExtra("is_from_gift_card_success", paymentType == ButtonEvent.MY_CARD)
                intent.putExtras(cardResultIntent!!)
                paymentResult.launch(intent)
            } else openCardSelectionScreen()

            else -> {}
        }
    }

    /**
     * Requires a non-null defaultCard and giftCardBalance, and the !! throws otherwise. The
     * low-balance warning that leads here is only made visible when both exist.
     */
    private fun openGiftCardTopUpScreen() {
        giftCardTopUpBottomSheet = GiftCardTopUpBottomSheet()
        giftCardTopUpBottomSheet!!.setData(
            defaultCard!!,
            giftCardBalance!!,
            defaultCreditCard,
            isCreditCardsAvailable,
            isGooglePayEnable,
            object : GiftCardTopUpBottomSheet.GiftCardTopUpBottomSheetListener {
                override fun topUpClicked() {
                    // The top-up button uses the non-auto-pay path, so the card details come from
                    // defaultCreditCard.
                    startGiftCardTopUp()
                }

                override fun openCardsScreen() {
                    // Marks the next picker result as a top-up card before launching, so
                    // cardSelectionResult sends it to the top-up branch and updates this sheet.
                    this@OrderReviewActivity.isFromTopUp = true
                    this@OrderReviewActivity.openCardSelectionScreen()
                }

                override fun setTopUpAmount(amount: String) {
                    // The sheet reports the amount as text. startGiftCardTopUp only parses it when
                    // the top-up starts.
                    giftCardTopUpAmount = amount
                }
            }
        )
        giftCardTopUpBottomSheet!!.show(
            supportFragmentManager,
            GiftCardTopUpBottomSheet.TAG
        )
    }

    // Gift card top-up flow: building the purchase request from the chosen payment source, then
    // purchasing through the gift card or Stripe payment service, and setting up the reCAPTCHA
    // handle.
    private fun startGiftCardTopUp(isAutoPay: Boolean = false) {
        giftCardPurchaseRequest = GiftCardPurchaseRequest()
        giftCardPurchaseRequest.setClientId(DraviviaAplication.getDraviviaAplicationInstance().clientID)
        giftCardPurchaseRequest.setUserId(OrderManager.getOrderManagerInstance().customer.customerId)
        // The amount is in thousandths: "12.50" times 1000 gives 12500, which is sent as the
        // string "12500". toInt drops any fraction, and text that is not a number, "" included,
        // throws NumberFormatException.
        giftCardPurchaseRequest.setAmount(((giftCardTopUpAmount.toDouble() * 1000)).toInt().toString())
        // Auto-pay reads the card details from the picker's result, with -1 for a missing expiry.
        // Otherwise they come from defaultCreditCard, which must then be non-null.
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
        // Only auto-pay can mark a one-time transaction or attach a risk id. A manual top-up
        // leaves both unset.
        if (isAutoPay) {
            giftCardPurchaseRequest.setOneTimeTransaction(
                creditCardResultIntent!!.getBooleanExtra(
                    "extra_is_onetime_payment", false
                )
            )

            // A non-empty "riskTransactionId" from the picker is sent as the only entry, under
            // "RISK_TX_ID".
            val txId = creditCardResultIntent!!.getStringExtra("riskTransactionId")
            if (!txId.isNullOrEmpty()) {
                val map: MutableMap<String, String> = HashMap<String, String>()
                map["RISK_TX_ID"] = txId
                giftCardPurchaseRequest.setAdditionalAttributes(map)
            }
        }
        // The card being topped up is defaultCard, identified by its paymentInstrumentId, while
        // the payment details above describe the paying card.
        giftCardPurchaseRequest.setCardIdentifier(defaultCard!!.paymentInstrumentId)
        // With STRIPE, auto-pay replaces the token with "ONE_TIME_PAYMENT" and forces a one-time
        // transaction before the payment service is called. Every other payment method goes
        // through the purchase service.
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.paymentMethod == IBrandProperties.PaymentMethod.STRIPE) {
            if (isAutoPay) {
                giftCardPurchaseRequest.setPaymentToken("ONE_TIME_PAYMENT")
                giftCardPurchaseRequest.setOneTimeTransaction(true)
            }
            topUpGiftCardWithStripe()
        } else {
            topUpGiftCard()
        }
    }

    /**
     * Same bind-then-retry pattern as the card and gift card requests. With a captcha handle, the
     * purchase waits for a token in the callback; without one, it is sent with null.
     */
    private fun topUpGiftCard() {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (purchaseService != null) {
                val progressTitle = getString(R.string.prog_title_topup_gift_card)
                showProgressDialog(progressTitle)
                purchaseService!!.setGiftCardPurchaseListener(giftCardPurchaseListener)
                if (recaptchaHandle != null) {
                    CaptchaManager.getCaptchaToken(
                        this,
                        this.recaptchaHandle
                    ) { token ->
                        try {
                            // A DraviviaException thrown here only closes the dialog. Errors given
                            // to giftCardPurchaseListener show a toast instead.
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

    /**
     * Matches topUpGiftCard, but sends the request through PaymentService.giftCardPreparePayment
     * and reports back to preparePaymentGiftCardListener.
     */
    private fun topUpGiftCardWithStripe() {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (paymentService != null) {
                val progressTitle = getString(R.string.prog_title_topup_gift_card)
                showProgressDialog(progressTitle)
                paymentService!!.setPreparePaymentGiftCardListener(preparePaymentGiftCardListener)
                if (recaptchaHandle != null) {
                    CaptchaManager.getCaptchaToken(
                        this,
                        this.recaptchaHandle
                    ) { token ->
                        try {
                            // Runs inside the captcha callback, so the progress dialog stays up
                            // until this request fails or its listener responds.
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

    /**
     * A captcha is set up only when the config is active, has a non-empty keyId and is enabled for
     * payment. The handle arrives later in the callback, so a top-up started before then is sent
     * without a token.
     */
    private fun initRecaptcha() {
        val recaptcha = AppConfigs.getRecaptcha()
        if (recaptcha != null && recaptcha.isActive && recaptcha.keyId != null && recaptcha.keyId.length > 0
            && recaptcha.enableFor != null && recaptcha.enableFor.isPayment
        ) {
            CaptchaManager.initCaptcha(this, recaptcha.keyId) { handle ->
                recaptchaHandle = handle
            }
        }
    }
}
