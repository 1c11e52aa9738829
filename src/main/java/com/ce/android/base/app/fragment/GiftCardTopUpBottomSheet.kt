/*
 * Shows a bottom sheet that asks the user to add funds to a low-balance gift card. It shows the
 * card and its balance, lets the user pick an amount and shows which payment method will be used.
 * The host must call setData before the sheet is shown, because onViewCreated reads the card and
 * the click handlers use the listener. Both the checkout button and the payment row check the
 * chosen amount against the configured gift card limits, then pass it to the listener. The
 * selected amount, payment type and default card are fields shared by the click handlers, the
 * picker callback and updatePayment, which redraws the payment row from them.
 */
package com.ce.android.base.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.bumptech.glide.Glide
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.BottomSheetGiftCardTopUpBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CommonUtilsKt
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.CustomAmountSelectionLayout
import com.ce.android.base.app.util.TextViewUtils.TextViewTypes
import com.ce.android.base.app.util.brand.AppConfigs
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravivia.sdk.data.jackson.payment.CreditCard
import java.text.NumberFormat

class GiftCardTopUpBottomSheet : BottomSheetDialogFragment() {

    companion object {
        val TAG = GiftCardTopUpBottomSheet::class.java.name
    }
    /**
     * The gift card being topped up. It is set only by setData, and onViewCreated closes the sheet
     * when it was never set.
     */
    private lateinit var card: CreditCard
    private lateinit var viewBinding: BottomSheetGiftCardTopUpBinding
    private var cardBalance = 0.0
    /**
     * Null means no paying card is chosen; checkout then shows an error instead of calling the
     * listener.
     */
    private var defaultCreditCard: CreditCard? = null
    private var isCreditCardsAvailable = false
    private var isGooglePayEnable = false
    /**
     * Formats the balance with the pattern "#0.00"; the text shows a "$" before the formatted
     * value.
     */
    private val formatter: NumberFormat =
        CommonUtils.getLocale("#0.00") as NumberFormat
    /**
     * Starts as PAYMENT_METHOD and changes only in paymentPopupDialogListener; it picks which
     * branch of updatePayment draws the payment row.
     */
    private var paymentType: PaymentSelectionBottomSheetFragment.ButtonEvent =
        PaymentSelectionBottomSheetFragment.ButtonEvent.PAYMENT_METHOD
    /**
     * Holds the last amount reported by the amount selector as a string, and stays empty until the
     * user picks one; validateTopUpAmount parses it as a Double.
     */
    private var selectedAmount = ""

    private lateinit var listener: GiftCardTopUpBottomSheetListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates with the fragment's own layoutInflater, not the inflater passed in, and without
        // attaching to the container.
        viewBinding = BottomSheetGiftCardTopUpBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rebuilt by the fragment manager (after a rotation) the sheet has no card, so it closes.
        if (!::card.isInitialized) {
            dismiss()
            return
        }
        val btnCheckout = view.findViewById<Button>(R.id.button_layout_checkout)
        CommonUtils.setTextViewStyle(context, viewBinding.textViewBottomSheetGiftCardTopUpHeader, TextViewTypes.TITLE)
        CommonUtils.setTextViewStyle(context, viewBinding.textViewBottomSheetGiftCardTopUpLowBalance, TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(context, viewBinding.textViewBottomSheetGiftCardTopUpAddFunds, TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(context, viewBinding.textViewBottomSheetGiftCardTopUpCardBalance, TextViewTypes.TITLE)
        CommonUtils.setTextViewStyle(context, viewBinding.textViewBottomSheetGiftCardTopUpCardName, TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(context, viewBinding.textViewBottomSheetGiftCardTopUpPaymentMethod, TextViewTypes.TITLE)
        CommonUtils.setTextViewStyle(context, viewBinding.textViewBottomSheetGiftCardTopUpPaymentDetails, TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(context, viewBinding.textViewBottomSheetGiftCardTopUpPaymentDetailsMessage, TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(context, viewBinding.textViewBottomSheetGiftCardTopUpCardBalanceValue, TextViewTypes.TITLE)
        CommonUtils.setTextViewStyle(context, btnCheckout, TextViewTypes.BUTTON)
        btnCheckout.text = getString(R.string.add_funds_and_pay)

        // Without a nickname the texts use the gift_card string, so the name row reads that label,
        // then " ****", then lastFour. Otherwise the nickname takes its place in both texts.
        if (CommonUtils.isStringEmpty(card.nickname)) {
            viewBinding.textViewBottomSheetGiftCardTopUpLowBalance.text = getString(R.string.your) +
                    " " + getString(R.string.gift_card) + " " + getString(R.string.balance_is_low)
            viewBinding.textViewBottomSheetGiftCardTopUpCardName.text = getString(R.string.gift_card) +
                    " ****" + card.lastFour
        } else {
            viewBinding.textViewBottomSheetGiftCardTopUpLowBalance.text = getString(R.string.your) +
                    " " + card.nickname + " " + getString(R.string.balance_is_low)
            viewBinding.textViewBottomSheetGiftCardTopUpCardName.text = card.nickname +
                    " ****" + card.lastFour
        }
        viewBinding.textViewBottomSheetGiftCardTopUpCardBalanceValue.text = "$" + formatter.format(cardBalance)

        // This runs after the binding is inflated, because updatePayment writes straight to the
        // bound views.
        updatePayment() //set image and default card

        //set Amount Selection
        activity?.let {
            // Offers the preset amounts from AppConfigs.getGiftCardValues; the callback stores
            // each choice in selectedAmount, which both click handlers read later.
            viewBinding.customAmountSelection.setData(
                it,
                getString(R.string.amount),
                getString(R.string.custom),
                AppConfigs.getGiftCardValues(),
                false,
                0,
                null,
                object : CustomAmountSelectionLayout.CustomAmountSelectionListener {
                    override fun selectedAmount(amount: String) {
                        selectedAmount = amount
                    }
                }
            )
        }

        btnCheckout.setOnClickListener {
            // With no paying card, the error says either that no cards exist or that one must be
            // selected, depending on isCreditCardsAvailable.
            if (defaultCreditCard == null) {
                var alertMessage = getString(R.string.you_dont_have_cards)
                if (isCreditCardsAvailable) {
                    alertMessage = getString(R.string.please_select_a_card_to_pay)
                }
                CommonUtils.displayAlertDialog(
                    requireActivity().supportFragmentManager,
                    null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    alertMessage,
                    true
                )
            } else {
                // The amount is checked only once a card is chosen. On success, setTopUpAmount
                // runs before topUpClicked, so the listener already holds the amount when it acts.
                val validMsg = validateTopUpAmount()
                if (validMsg.isNotEmpty()) {
                    CommonUtils.displayAlertDialog(
                        requireActivity().supportFragmentManager,
                        null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        validMsg,
                        true
                    )
                } else {
                    listener.setTopUpAmount(selectedAmount)
                    listener.topUpClicked()
                }
            }
        }

        // Tapping the payment row also checks the amount first, so the listener gets a valid
        // amount before any payment choice. With Google Pay enabled, a method picker opens;
        // otherwise the card screen opens directly.
        viewBinding.layoutBottomSheetGiftCardTopUpPayment.setOnClickListener {
            val validMsg = validateTopUpAmount()
            if (validMsg.isNotEmpty()) {
                CommonUtils.displayAlertDialog(
                    requireActivity().supportFragmentManager,
                    null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    validMsg,
                    true
                )
            } else {
                listener.setTopUpAmount(selectedAmount)
                if(isGooglePayEnable) {
                    openPaymentPopupBottomSheetDialog()
                } else {
                    listener.openCardsScreen()
                }
            }
        }
    }

    /**
     * Hides both detail texts first, so each branch shows only the views it sets. For card payment
     * with no card, it hides the icon and shows a message. With a card, it shows the brand icon (a
     * default icon when cardType is empty) and the nickname, or the credit_card label, plus the
     * last four digits. For Google Pay it loads the Google Pay mark with Glide.
     */
    private fun updatePayment() {
        viewBinding.textViewBottomSheetGiftCardTopUpPaymentDetails.visibility = View.GONE
        viewBinding.textViewBottomSheetGiftCardTopUpPaymentDetailsMessage.visibility = View.GONE
        if (paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.PAYMENT_METHOD) {
            if (defaultCreditCard == null) {
                viewBinding.imageViewBottomSheetGiftCardTopUpPayment.visibility = View.GONE
                viewBinding.textViewBottomSheetGiftCardTopUpPaymentDetailsMessage.visibility = View.VISIBLE
                if (isCreditCardsAvailable) {
                    viewBinding.textViewBottomSheetGiftCardTopUpPaymentDetailsMessage.text = getString(R.string.please_select_a_card_to_pay)
                } else {
                    viewBinding.textViewBottomSheetGiftCardTopUpPaymentDetailsMessage.text = getString(R.string.you_dont_have_cards)
                }
            } else {
                viewBinding.textViewBottomSheetGiftCardTopUpPaymentDetails.visibility = View.VISIBLE
                viewBinding.imageViewBottomSheetGiftCardTopUpPayment.visibility = View.VISIBLE
                val cardType = defaultCreditCard!!.cardType
                if (cardType.isNullOrEmpty()) {
                    viewBinding.imageViewBottomSheetGiftCardTopUpPayment.setImageResource(
                        R.drawable.ic_card_default
                    )
                } else {
                    viewBinding.imageViewBottomSheetGiftCardTopUpPayment.setImageResource(
                        CommonUtilsKt.getCreditCardImage(cardType))
                }

                if (CommonUtils.isStringEmpty(defaultCreditCard!!.nickname)) {
                    viewBinding.textViewBottomSheetGiftCardTopUpPaymentDetails.text = getString(R.string.credit_card) + " ****" + defaultCreditCard!!.lastFour
                } else {
                    viewBinding.textViewBottomSheetGiftCardTopUpPaymentDetails.text = defaultCreditCard!!.nickname + " ****" + defaultCreditCard!!.lastFour
                }
            }
        } else if (paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.GOOGLE_PAY) {
            viewBinding.imageViewBottomSheetGiftCardTopUpPayment.visibility = View.VISIBLE
            Glide.with(this).load(R.drawable.ic_google_pay_mark_800_gray).
            into(viewBinding.imageViewBottomSheetGiftCardTopUpPayment)
            viewBinding.textViewBottomSheetGiftCardTopUpPaymentDetails.visibility = View.VISIBLE
            viewBinding.textViewBottomSheetGiftCardTopUpPaymentDetails.text = getString(R.string.google_pay)
        }
    }

    /**
     * Stores everything the sheet needs; none of it is read until onViewCreated or a click.
     */
    fun setData(card: CreditCard, cardBalance: Double, defaultCreditCard: CreditCard?,
                isCreditCardsAvailable: Boolean, isGooglePayEnable: Boolean, listener: GiftCardTopUpBottomSheetListener) {
        this.card = card
        this.cardBalance = cardBalance
        this.defaultCreditCard = defaultCreditCard
        this.isCreditCardsAvailable = isCreditCardsAvailable
        this.isGooglePayEnable = isGooglePayEnable
        this.listener = listener
    }

    /**
     * Replaces the chosen card and the availability flag, then redraws the payment row at once, so
     * it writes to views and needs the view to exist.
     */
    fun updateSelectedCard(defaultCreditCard: CreditCard?, isCreditCardsAvailable: Boolean) {
        this.defaultCreditCard = defaultCreditCard
        this.isCreditCardsAvailable = isCreditCardsAvailable
        updatePayment()
    }

    /**
     * Choosing Google Pay switches the payment type. Any other button switches back to card
     * payment and opens the card screen. Either way the row is redrawn; paymentDialogType is not
     * used.
     */
    private val paymentPopupDialogListener =
        PaymentSelectionBottomSheetFragment.PaymentPopupDialogListener { buttonEvent, paymentDialogType ->
            if(buttonEvent == PaymentSelectionBottomSheetFragment.ButtonEvent.GOOGLE_PAY) {
                paymentType = PaymentSelectionBottomSheetFragment.ButtonEvent.GOOGLE_PAY
            } else {
                paymentType = PaymentSelectionBottomSheetFragment.ButtonEvent.PAYMENT_METHOD
                listener.openCardsScreen()
            }
            updatePayment()
        }

    /**
     * Opens the shared payment picker in choose-method mode, marked as coming from a gift card
     * with payment required. It is shown only while the fragment is attached to an activity.
     */
    private fun openPaymentPopupBottomSheetDialog() {
        val mPaymentCardFragment = PaymentSelectionBottomSheetFragment()
        mPaymentCardFragment.setPaymentPopupDialogListener(paymentPopupDialogListener)
        mPaymentCardFragment.setPaymentDialogType(PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD)
        mPaymentCardFragment.setIsGooglePayEnabled(isGooglePayEnable)
        mPaymentCardFragment.setIsPaymentOptional(false)
        mPaymentCardFragment.setIsFromGiftCard(true)
        activity?.supportFragmentManager?.let { mPaymentCardFragment.show(it, PaymentSelectionBottomSheetFragment.TAG) }
    }

    /**
     * Callbacks to the host. On each successful checkout or payment-row tap, setTopUpAmount is
     * called before topUpClicked or openCardsScreen.
     */
    interface GiftCardTopUpBottomSheetListener {
        fun setTopUpAmount(amount: String)
        fun topUpClicked()
        fun openCardsScreen()
    }

    /**
     * Returns an error message, or an empty string when the amount passes. For example, with min
     * "10" and max "500", an amount of "5" gives the min message plus "10", "600" gives the max
     * message plus "500", and "50" gives "".
     */
    private fun validateTopUpAmount(): String {
        val minAmount = DraviviaAplication.getDraviviaAplicationInstance().appConfigs?.giftCard?.minAmount
        val maxAmount = DraviviaAplication.getDraviviaAplicationInstance().appConfigs?.giftCard?.maxAmount
        if (!minAmount.isNullOrEmpty() && !maxAmount.isNullOrEmpty()) {
            var validMin = 0.0
            try {
                // A limit that cannot be parsed is logged and treated as 0.0; the messages still
                // show the raw config string.
                validMin = minAmount.toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            var validMax = 0.0
            try {
                validMax = maxAmount.toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // With no amount chosen, a zero maximum gives only the minimum message; otherwise the
            // general message names both limits.
            if (CommonUtils.isStringEmpty(selectedAmount)) {
                if (validMax == 0.0)
                    return getString(R.string.gift_card_dialog_validation_error_min) + minAmount
                return getString(
                    R.string.gift_card_dialog_validation_error_gen,
                    minAmount,
                    maxAmount
                )
            }

            // A zero maximum means no upper limit
            if (validMax == 0.0)
                // For example, with max "0" and min "10", an amount of 2000 is checked against 10
                // to 1000000.
                validMax = 1000000.0

            val amount = selectedAmount.toDouble()

            // When the amount is out of range, an amount below the minimum gets the min message
            // and anything else gets the max message.
            if (!CommonUtils.isInRange(validMin, validMax, amount)) {
                if (amount < validMin) {
                    return getString(R.string.gift_card_dialog_validation_error_min) + minAmount
                }
                return getString(R.string.gift_card_dialog_validation_error_max) + maxAmount
            }
        }

        // Also reached when either limit is missing or empty in the config; then no check runs and
        // any amount passes.
        return ""
    }
}
