package com.ce.android.base.app.activity

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.ce.android.base.app.fragment.GiftCardTopUpBottomSheet
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.sdk.services.giftcard.GiftCardListener
import com.ce.sdk.services.giftcard.GiftCardPurchaseListener
import com.ce.sdk.services.giftcard.GiftCardPurchaseService
import com.ce.sdk.services.giftcard.GiftCardResponse
import com.ce.sdk.services.giftcard.GiftCardService
import com.ce.sdk.services.payment.CardListListener
import com.ce.sdk.services.payment.CardListService
import com.ce.sdk.services.payment.PaymentService
import com.ce.sdk.services.payment.PreparePaymentGiftCardListener
import com.ce.sdk.util.LocalBinder
import com.dravivia.sdk.data.jackson.payment.CardListResponse
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse
import com.dravivia.sdk.exceptions.DraviviaException
import java.text.NumberFormat

class OrderReviewActivity : RootActivity() {

    private val tag = "OrderReviewActivity"
    /**
     * defaultCard is the card for the order payment. It is kept apart from defaultCreditCard so
     * that picking a top-up card never changes the order payment card.
     */
    private var defaultCard: CreditCard? = null
    /**
     * This card is used only for gift card top-ups and is passed to the top-up bottom sheet.
     */
    private var defaultCreditCard: CreditCard? = null

    private lateinit var textViewLowBalance: TextView

    private var cardListService : CardListService? = null
    private var giftCardService : GiftCardService? = null
    private var purchaseService : GiftCardPurchaseService? = null

    /**
     * This formats amounts with two decimals, for example 5 as "5.00" and 3.456 as "3.46".
     */
    private val formatter: NumberFormat = CommonUtils.getLocale("#0.00")

    /**
     * The value stays null until the first successful gift card response.
     */
    private var giftCardBalance: Double? = null

    private var isCardsAvailable: Boolean = false
    private var isCreditCardsAvailable: Boolean = false
    private var isGiftCardTopUp: Boolean = false
    private var giftCardTopUpAmount: String = ""
    private var giftCardTopUpBottomSheet: GiftCardTopUpBottomSheet? = null
    private var merchantId: String = ""
    private var selectedStoreId: String = ""
    /**
     * This is set before launching the card picker from the top-up sheet and is read once when the
     * result returns.
     */
    private var isFromTopUp : Boolean = false
    private var paymentType: PaymentSelectionBottomSheetFragment.ButtonEvent? = null

    private val cardListConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            // The listener is registered before the request is sent, so the response has a
            // listener to reach.
            cardListService = (iBinder as LocalBinder<CardListService>).service
            cardListService?.setCardListListener(cardListListener)
            getCardsRequestProcess()
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            cardListService = null
        }
    }

    private val cardListListener = object : CardListListener {
        override fun onGetOCardListSuccess(response: CardListResponse) {
            Log.d(tag, "[onGetOCardListSuccess] Received response:$response")
            stopProgressDialog()
            setDefaultCard(response.paymentInstruments)
        }

        override fun onGetCardListError(error: DraviviaException) {
            Log.d(tag, "[onGetCardListError]Exception Occurred:$error")
            stopProgressDialog()
            // The custom description is shown only when both the error message and the description
            // are non-empty. In every other case the generic error dialog is shown.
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
            // The request is sent only once the service is bound and its listener is set. A null
            // service leaves the screen without a gift card balance.
            giftCardService = (binder as LocalBinder<GiftCardService>).service
            if (giftCardService != null) {
                giftCardService?.setGiftCardListener(giftCardListener)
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
            giftCardBalance = response.cardAccountBalance.toDouble()
            isCardsAvailable = true
            updatePayment()
            // isGiftCardTopUp is set only after a successful top-up. It is cleared here so a later
            // balance refresh does not continue checkout a second time.
            if (isGiftCardTopUp) {
                isGiftCardTopUp = false
                // If the low-balance warning is still visible after updatePayment, the top-up did
                // not cover the order, so the top-up screen opens again. Otherwise payment
                // continues.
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

            // This uses the same rule as the card list error: the custom text needs a non-empty
            // message and a non-empty description.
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

    private val purchaseGiftCardConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(arg0: ComponentName, binder: IBinder) {
            // The top-up request starts as soon as the purchase service connects, so binding this
            // service is what triggers the top-up.
            purchaseService = (binder as LocalBinder<GiftCardPurchaseService>).service
            if (purchaseService != null) {
                purchaseService?.setGiftCardPurchaseListener(giftCardPurchaseListener)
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
            giftCardTopUpBottomSheet!!.dismiss()
            // The flag is set before getGiftCard so that the balance response continues checkout
            // instead of only refreshing the display.
            isGiftCardTopUp = true
            getGiftCard()

        }

        override fun onGiftCardPurchaseError(ex: DraviviaException) {
            // The purchase error is shown as a short toast, and the top-up sheet stays open so the
            // user can try again.
            stopProgressDialog()
            Toast.makeText(
                this@OrderReviewActivity,
                ex.getErrorDescription(this@OrderReviewActivity),
                Toast.LENGTH_SHORT
            ).show()
        }

    }

    private val paymentServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            // Binding PaymentService starts the top-up through topUpGiftCardWithStripe right after
            // the listener is attached.
            paymentService = (iBinder as LocalBinder<PaymentService?>).service
            if (paymentService != null) {
                paymentService?.setPreparePaymentGiftCardListener(preparePaymentGiftCardListener)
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
                giftCardTopUpBottomSheet!!.dismiss()
                // The flag works the same way here as on the GiftCardPurchaseService path, so a
                // top-up through PaymentService also resumes checkout after the balance refresh.
                isGiftCardTopUp = true
                getGiftCard()
            }

            override fun onPreparePaymentGiftCardError(error: DraviviaException) {
                stopProgressDialog()
                Toast.makeText(
                    this@OrderReviewActivity,
                    error.getErrorDescription(this@OrderReviewActivity),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    private var paymentService: PaymentService? = null

    private var cardResultIntent: Intent? = null
    private var creditCardResultIntent: Intent? = null

    /**
     * One launcher serves two pickers: a card chosen for a gift card top-up and a card chosen for
     * the order payment. isFromTopUp decides which branch and which fields a result updates.
     */
    private val cardSelectionResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // Card picked for a gift card top-up rather than for the order payment
            if (isFromTopUp){
                // The flag is cleared before the result is handled, so the next result goes to the
                // order payment branch unless a top-up selection sets it again.
                isFromTopUp = false
                if (result.resultCode == RESULT_OK && result.data != null && result.data?.extras != null) {
                    creditCardResultIntent = result.data
                    // An auto-pay result goes straight to the top-up and skips storing a selected
                    // card.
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
                    // getBoolean returns false when the key is absent, so a missing flag means no
                    // cards are available.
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
                // This runs for every top-up result, including a cancelled one, so the bottom
                // sheet always shows the current defaultCreditCard and availability.
                giftCardTopUpBottomSheet!!.updateSelectedCard(
                    defaultCreditCard,isCreditCardsAvailable
                )
            }else{
                if (result.resultCode == RESULT_OK && result.data != null && result.data?.extras != null) {
                    cardResultIntent = result.data
                    if (result.data?.extras?.getBoolean("extra_is_auto_pay") == true) {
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
                        // For MY_CARD the gift card balance is fetched first; onGiftCardSuccess
                        // then calls updatePayment with the new balance.
                        if (paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.MY_CARD) {
                            getGiftCard()
                        } else {
                            updatePayment()
                        }
                    }
                    // The return skips the updatePayment below, because this branch has already
                    // started the payment, fetched the gift card, or updated the payment itself.
                    return@registerForActivityResult
                } else if (result.data != null && result.data?.extras != null) {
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
                updatePayment()
            }
        }

    private val paymentResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // The confirmation screen opens only on RESULT_OK. finish removes this review
                // screen, so pressing back from the confirmation does not return to it.
                startActivity(Intent(this@OrderReviewActivity, OrderConfirmationActivity::class.java))
                finish()
            }
        }
}
