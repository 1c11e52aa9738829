/*
 * Shows a bottom sheet where the user picks or types an amount to add to a gift card, then tops
 * the card up through a payment screen and a bound purchase service. The add button checks the
 * amount against the brand minimum and puts the store, order total and merchant on the shared
 * OrderManager before launching OrderPaymentActivity. When that activity returns OK, its extra is
 * either a finished GiftCardResponse or a GiftCardPurchaseRequest. A request is sent to
 * GiftCardPurchaseService, with a reCAPTCHA token when a handle was obtained, binding the service
 * first if needed. The purchase listener hides the progress dialog, and on success it dismisses
 * the sheet and asks the host to refresh its list.
 */
package com.ce.android.base.app.fragment

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.activity.GiftCardViewActivity
import com.ce.android.base.app.activity.OrderPaymentActivity
import com.ce.android.base.app.databinding.AddFundBottomSheetLayoutBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.CustomProgressDialog
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.afterNumberChanged
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.captcha.CaptchaManager
import com.ce.android.base.app.util.scantopayinterfaces.RefreshScanToPayListener
import com.ce.sdk.services.giftcard.GiftCardPurchaseListener
import com.ce.sdk.services.giftcard.GiftCardPurchaseRequest
import com.ce.sdk.services.giftcard.GiftCardPurchaseService
import com.ce.sdk.services.giftcard.GiftCardResponse
import com.ce.sdk.util.LocalBinder
import com.google.android.gms.recaptcha.RecaptchaHandle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse
import com.dravivia.sdk.data.jackson.order.OrderTotal
import com.dravivia.sdk.data.jackson.stores.Store
import com.dravivia.sdk.exceptions.DraviviaException
import java.text.DecimalFormat

class AddFundBottomSheet : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView; every other method reads views through it, so none of them may run
     * before the view exists.
     */
    private lateinit var viewBinder: AddFundBottomSheetLayoutBinding
    /**
     * Preset amounts as strings, filled in initialization. The four option handlers index 0 to 3,
     * so the brand must supply at least four presets or opening the sheet throws.
     */
    private lateinit var topUpValueList: List<String>

    /**
     * Amount that will be paid, as a plain number string such as "25" or "1250.00". It stays null
     * until a preset is tapped or the amount field changes, and the add button refuses a null
     * value.
     */
    private var selectedTopUpAmount: String? = null
    /**
     * Null until onServiceConnected runs, and reset to null on disconnect so the next payment
     * result binds again instead of calling a dead service.
     */
    private var giftCardTopUpService: GiftCardPurchaseService? = null
    /**
     * Assigned only in the payment result callback, before any purchase call reads it. The service
     * connection also reads it, which is safe because binding starts only from that callback.
     */
    private lateinit var purchaseRequest: GiftCardPurchaseRequest
    /**
     * Filled asynchronously by initRecaptcha when reCAPTCHA is enabled for payments. While it is
     * null, purchases go out with a null token.
     */
    private var recaptchaHandle: RecaptchaHandle? = null
    private var cardId: String? = null
    /**
     * Supplied by the host, and called only after a purchase returns a card identifier.
     */
    var refreshScanToPayListener: RefreshScanToPayListener? = null
    /**
     * Read only when containsExtraInformation is true, so it must be supplied whenever that flag
     * is set.
     */
    private lateinit var cardname: String
    private var containsExtraInformation: Boolean = false

    private fun createCustomProgress(): CustomProgressDialog {
        return CustomProgressDialog()
    }

    /**
     * A single instance is shared: the payment result shows it, and both listener callbacks hide
     * it.
     */
    private val customProgress: CustomProgressDialog by lazy { createCustomProgress() }

    private fun createFormatter(): DecimalFormat {
        // The quoted '$' is a literal prefix. DecimalFormat groups by the interval after the last
        // separator, which here is three digits, so 1234.5 formats as "$1,234.50" and 0.0 as
        // "$0.00".
        return DecimalFormat("'" + '$'.toString() + "'" + "##,##,##,##,##0.00")
    }

    private val formatter: DecimalFormat by lazy { createFormatter() }

    /**
     * Nullable. The gift card store and merchant are read with safe calls, so a missing config
     * passes null into OrderManager.
     */
    private val appConfig: AppConfigResponse? by lazy {
        DraviviaAplication.getDraviviaAplicationInstance().appConfigs
    }

    override fun onStart() {
        super.onStart()
        // The fragment's root sits inside the dialog's bottom sheet container. Forcing
        // STATE_EXPANDED shows the whole form at once instead of a peeking, half-open sheet.
        val parent = requireView().parent as View
        val behaviour: BottomSheetBehavior<View> = BottomSheetBehavior.from(parent)
        behaviour.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate because a DialogFragment's style must be set before its dialog is
        // created.
        setStyle(
            BottomSheetDialogFragment.STYLE_NORMAL,
            R.style.DialogStyle
        )

        arguments?.let {
            this.cardId = it.getString("card_id")
            // The !! makes a missing card name fail as soon as arguments exist; newInstance always
            // puts all three keys.
            this.cardname = it.getString("card_name")!!
            this.containsExtraInformation = it.getBoolean("contains_extra_information")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinder = AddFundBottomSheetLayoutBinding.inflate(layoutInflater)
        return viewBinder.root
    }

    /**
     * Order matters: initialization fills topUpValueList and the labels before the click handlers
     * can read them. setUpPercentageView(-1) falls to the else branch, so the sheet opens with no
     * preset highlighted.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initialization()
        initRecaptcha()
        onClickAddFund()
        setUpPercentageView(-1)
        onClickTipOption1()
        onClickTipOption2()
        onClickTipOption3()
        onClickTipOption4()
        onAmountEditTextChange()
    }

    private fun initialization() {
        CommonUtils.setTextViewStyle(
            context, viewBinder.titleTextView,
            TextViewUtils.TextViewTypes.TITLE
        )

        CommonUtils.setTextViewStyle(
            requireContext(), viewBinder.addButton,
            TextViewUtils.TextViewTypes.BUTTON
        )

        topUpValueList = DraviviaAplication.getDraviviaAplicationInstance().brand.refillPresetAmounts().map { it.toString() }

        // The low-funds variant swaps the title and shows a description naming the card in lower
        // case. The default variant hides that description.
        if(containsExtraInformation) {
            viewBinder.titleTextView.text =
                getString(R.string.scan_to_pay_gift_card_bottom_sheet_tittle_when_funds_are_low)
            viewBinder.tipDescriptionTextView.visibility = View.VISIBLE
            viewBinder.tipDescriptionTextView.text = getString(R.string.scan_to_pay_gift_card_bottom_sheet_description_when_funds_are_low, cardname.lowercase())
        } else {
            viewBinder.titleTextView.text = getString(R.string.add_funds_title_text)
            viewBinder.tipDescriptionTextView.visibility = View.GONE
        }

        viewBinder.tipPercentageOption1.text = "\$" + topUpValueList[0]
        viewBinder.tipPercentageOption2.text = "\$" + topUpValueList[1]
        viewBinder.tipPercentageOption3.text = "\$" + topUpValueList[2]
        viewBinder.tipPercentageOption4.text = "\$" + topUpValueList[3]
        // Starts the field at "$0.00". Five is that string's length, so the cursor lands at the
        // end.
        viewBinder.amountEditText.setText(formatter.format(0.00))
        viewBinder.amountEditText.setSelection(5)
    }

    private fun initRecaptcha() {
        val recaptcha: com.dravivia.sdk.data.jackson.appconfig.Recaptcha? = AppConfigs.getRecaptcha()
        // Captcha is set up only when every part of the config is present, the key is non-empty
        // and payments are enabled; otherwise recaptchaHandle stays null.
        if (recaptcha != null && recaptcha.isActive && recaptcha.keyId != null && recaptcha.keyId.isNotEmpty() && recaptcha.enableFor != null && recaptcha.enableFor.isPayment) {
            // The handle arrives in a callback. A payment that returns before it arrives is sent
            // without a token.
            CaptchaManager.initCaptcha(requireContext(), recaptcha.keyId) { handle: RecaptchaHandle? ->
                this.recaptchaHandle = handle
            }
        }
    }

    private fun onClickTipOption1() {
        // Each of the four option handlers does the same three things: highlight its own option,
        // put its label into the button text (for example "$25"), and store the matching preset
        // string as the amount.
        viewBinder.tipOption1.setOnClickListener {
            setUpPercentageView(1)
            viewBinder.addButton.text = getString(R.string.gift_card_add_funds_text,
                                                  viewBinder.tipPercentageOption1.text)
            selectedTopUpAmount = topUpValueList[0]
        }
    }

    private fun onClickTipOption2() {
        viewBinder.tipOption2.setOnClickListener {
            setUpPercentageView(2)
            viewBinder.addButton.text = getString(R.string.gift_card_add_funds_text,
                                                  viewBinder.tipPercentageOption2.text)
            selectedTopUpAmount = topUpValueList[1]
        }
    }

    private fun onClickTipOption3() {
        viewBinder.tipOption3.setOnClickListener {
            setUpPercentageView(3)
            viewBinder.addButton.text = getString(R.string.gift_card_add_funds_text,
                                                  viewBinder.tipPercentageOption3.text)
            selectedTopUpAmount = topUpValueList[2]
        }
    }

    private fun onClickTipOption4() {
        viewBinder.tipOption4.setOnClickListener {
            setUpPercentageView(4)
            viewBinder.addButton.text = getString(R.string.gift_card_add_funds_text,
                                                  viewBinder.tipPercentageOption4.text)
            selectedTopUpAmount = topUpValueList[3]
        }
    }

    private fun onAmountEditTextChange() {
        // Typing replaces any preset amount, but it does not clear the preset highlight, because
        // setUpPercentageView is not called here.
        viewBinder.amountEditText.afterNumberChanged {
            // Strip the currency symbol and grouping separators from the typed amount
            selectedTopUpAmount = viewBinder.amountEditText.text.toString().replace("[$,]".toRegex(), "")
            viewBinder.addButton.text = getString(
                R.string.gift_card_add_funds_text,
                formatter.format(selectedTopUpAmount!!.toDouble())
            )
        }
    }

    private fun onClickAddFund() {
        viewBinder.addButton.setOnClickListener {
            // Brand minimum for a top-up. A null amount, or for example "5.00" against a minimum
            // of 10, shows the error dialog, and its button callback dismisses the whole sheet.
            val amount: Int = DraviviaAplication.getDraviviaAplicationInstance().brand.refillPromptAmount()
            if (selectedTopUpAmount == null || selectedTopUpAmount!!.toDouble() < amount) {
                CommonUtils.displayAlertDialog(this.parentFragmentManager, { _, _ -> dismiss() }, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    getString(R.string.scan_to_pay_gift_card_add_fund_error, amount.toString()), true)
                return@setOnClickListener
            }
            val buyIntent = Intent(requireContext(), OrderPaymentActivity::class.java)
            buyIntent.putExtra("extra_order_authentication_status", true)
            buyIntent.putExtra("is_from_gift_card", true)
            buyIntent.putExtra("gift_card_identifier", cardId)
            // Writes into whichever store OrderManager already holds, or a new empty Store,
            // replacing its id with the gift card default location so the payment screen works
            // against that location.
            var defaultStore= OrderManager.getOrderManagerInstance().selectedStore
            if (defaultStore == null) {
                defaultStore = Store()
            }
            defaultStore.setStoreId(appConfig?.giftCard?.defaultLocation)
            OrderManager.getOrderManagerInstance().setSelectedStore(defaultStore)

            // The payment screen receives the top-up amount as an order total rather than as an
            // extra.
            val displayTotal = OrderTotal()
            displayTotal.displayTotal = selectedTopUpAmount!!.toDouble()
            // For example 25.0 becomes 25000. toInt drops any fraction left after the
            // multiplication.
            displayTotal.total = (selectedTopUpAmount!!.toDouble() * 1000).toInt() // the amount to pay, in thousandths
            OrderManager.getOrderManagerInstance().orderTotal = displayTotal
            // Like the store and total, the merchant goes through the shared OrderManager, so all
            // three must be set before launch for the payment screen to see them.
            OrderManager.getOrderManagerInstance().merchantId = (appConfig?.giftCard?.defaultMerchant)
            paymentActivityLauncher.launch(buyIntent)
        }
    }

    /**
     * Options 1 to 4 each get the same treatment: the chosen one turns bold, takes the selected
     * text colour and the rounded selected background, and shows its check icon. The others revert
     * to normal weight, the unselected colours and a hidden icon. Any other value, such as -1,
     * clears every option.
     */
    private fun setUpPercentageView(selectedTipOption: Int) {

        when (selectedTipOption) {

            TIP_OPTION_1 -> {
                viewBinder.tipPercentageOption1.setTypeface(null, Typeface.BOLD)
                viewBinder.tipPercentageOption2.setTypeface(null, Typeface.NORMAL)
                viewBinder.tipPercentageOption3.setTypeface(null, Typeface.NORMAL)
                viewBinder.tipPercentageOption4.setTypeface(null, Typeface.NORMAL)

                viewBinder.tipPercentageOption1.setTextColor(
                    resources.getColor(
                        R.color.selected_tip_percentage_text_color,
                        null
                    )
                )
                viewBinder.tipPercentageOption2.setTextColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_text_color,
                        null
                    )
                )
                viewBinder.tipPercentageOption3.setTextColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_text_color,
                        null
                    )
                )
                viewBinder.tipPercentageOption4.setTextColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_text_color,
                        null
                    )
                )

                viewBinder.tipPercentageOption1.setBackgroundResource(
                    R.drawable.selected_tip_rounded_corner_view
                )
                viewBinder.tipPercentageOption2.setBackgroundColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_color,
                        null
                    )
                )
                viewBinder.tipPercentageOption3.setBackgroundColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_color,
                        null
                    )
                )
                viewBinder.tipPercentageOption4.setBackgroundColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_color,
                        null
                    )
                )

                viewBinder.tipPercentageOption1CheckedIcon.visibility = View.VISIBLE
                viewBinder.tipPercentageOption2CheckedIcon.visibility = View.GONE
                viewBinder.tipPercentageOption3CheckedIcon.visibility = View.GONE
                viewBinder.tipPercentageOption4CheckedIcon.visibility = View.GONE

            }

            TIP_OPTION_2 -> {
                viewBinder.tipPercentageOption1.setTypeface(null, Typeface.NORMAL)
                viewBinder.tipPercentageOption2.setTypeface(null, Typeface.BOLD)
                viewBinder.tipPercentageOption3.setTypeface(null, Typeface.NORMAL)
                viewBinder.tipPercentageOption4.setTypeface(null, Typeface.NORMAL)

                viewBinder.tipPercentageOption1.setTextColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_text_color,
                        null
                    )
                )
                viewBinder.tipPercentageOption2.setTextColor(
                    resources.getColor(
                        R.color.selected_tip_percentage_text_color,
                        null
                    )
                )
                viewBinder.tipPercentageOption3.setTextColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_text_color,
                        null
                    )
                )
                viewBinder.tipPercentageOption4.setTextColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_text_color,
                        null
                    )
                )

                viewBinder.tipPercentageOption1.setBackgroundColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_color,
                        null
                    )
                )
                viewBinder.tipPercentageOption2.setBackgroundResource(
                    R.drawable.selected_tip_rounded_corner_view
                )
                viewBinder.tipPercentageOption3.setBackgroundColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_color,
                        null
                    )
                )
                viewBinder.tipPercentageOption4.setBackgroundColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_color,
                        null
                    )
                )

                viewBinder.tipPercentageOption1CheckedIcon.visibility = View.GONE
                viewBinder.tipPercentageOption2CheckedIcon.visibility = View.VISIBLE
                viewBinder.tipPercentageOption3CheckedIcon.visibility = View.GONE
                viewBinder.tipPercentageOption4CheckedIcon.visibility = View.GONE
            }

            TIP_OPTION_3 -> {
                viewBinder.tipPercentageOption1.setTypeface(null, Typeface.NORMAL)
                viewBinder.tipPercentageOption2.setTypeface(null, Typeface.NORMAL)
                viewBinder.tipPercentageOption3.setTypeface(null, Typeface.BOLD)
                viewBinder.tipPercentageOption4.setTypeface(null, Typeface.NORMAL)

                viewBinder.tipPercentageOption1.setTextColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_text_color,
                        null
                    )
                )
                viewBinder.tipPercentageOption2.setTextColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_text_color,
                        null
                    )
                )
                viewBinder.tipPercentageOption3.setTextColor(
                    resources.getColor(
                        R.color.selected_tip_percentage_text_color,
                        null
                    )
                )
                viewBinder.tipPercentageOption4.setTextColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_text_color,
                        null
                    )
                )

                viewBinder.tipPercentageOption1.setBackgroundColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_color,
                        null
                    )
                )
                viewBinder.tipPercentageOption2.setBackgroundColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_color,
                        null
                    )
                )
                viewBinder.tipPercentageOption3.setBackgroundResource(
                    R.drawable.selected_tip_rounded_corner_view
                )
                viewBinder.tipPercentageOption4.setBackgroundColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_color,
                        null
                    )
                )

                viewBinder.tipPercentageOption1CheckedIcon.visibility = View.GONE
                viewBinder.tipPercentageOption2CheckedIcon.visibility = View.GONE
                viewBinder.tipPercentageOption3CheckedIcon.visibility = View.VISIBLE
                viewBinder.tipPercentageOption4CheckedIcon.visibility = View.GONE
            }

            TIP_OPTION_4 -> {
                viewBinder.tipPercentageOption1.setTypeface(null, Typeface.NORMAL)
                viewBinder.tipPercentageOption2.setTypeface(null, Typeface.NORMAL)
                viewBinder.tipPercentageOption3.setTypeface(null, Typeface.NORMAL)
                viewBinder.tipPercentageOption4.setTypeface(null, Typeface.BOLD)

                viewBinder.tipPercentageOption1.setTextColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_text_color,
                        null
                    )
                )
                viewBinder.tipPercentageOption2.setTextColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_text_color,
                        null
                    )
                )
                viewBinder.tipPercentageOption3.setTextColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_text_color,
                        null
                    )
                )
                viewBinder.tipPercentageOption4.setTextColor(
                    resources.getColor(
                        R.color.selected_tip_percentage_text_color,
                        null
                    )
                )

                viewBinder.tipPercentageOption1.setBackgroundColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_color,
                        null
                    )
                )
                viewBinder.tipPercentageOption2.setBackgroundColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_color,
                        null
                    )
                )
                viewBinder.tipPercentageOption3.setBackgroundColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_color,
                        null
                    )
                )
                viewBinder.tipPercentageOption4.setBackgroundResource(
                    R.drawable.selected_tip_rounded_corner_view
                )

                viewBinder.tipPercentageOption1CheckedIcon.visibility = View.GONE
                viewBinder.tipPercentageOption2CheckedIcon.visibility = View.GONE
                viewBinder.tipPercentageOption3CheckedIcon.visibility = View.GONE
                viewBinder.tipPercentageOption4CheckedIcon.visibility = View.VISIBLE
            }

            else -> {
                viewBinder.tipPercentageOption1.setTypeface(null, Typeface.NORMAL)
                viewBinder.tipPercentageOption2.setTypeface(null, Typeface.NORMAL)
                viewBinder.tipPercentageOption3.setTypeface(null, Typeface.NORMAL)
                viewBinder.tipPercentageOption4.setTypeface(null, Typeface.NORMAL)

                viewBinder.tipPercentageOption1.setTextColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_text_color,
                        null
                    )
                )
                viewBinder.tipPercentageOption2.setTextColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_text_color,
                        null
                    )
                )
                viewBinder.tipPercentageOption3.setTextColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_text_color,
                        null
                    )
                )
                viewBinder.tipPercentageOption4.setTextColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_text_color,
                        null
                    )
                )

                viewBinder.tipPercentageOption1.setBackgroundColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_color,
                        null
                    )
                )
                viewBinder.tipPercentageOption2.setBackgroundColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_color,
                        null
                    )
                )
                viewBinder.tipPercentageOption3.setBackgroundColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_color,
                        null
                    )
                )
                viewBinder.tipPercentageOption4.setBackgroundColor(
                    resources.getColor(
                        R.color.not_selected_tip_percentage_color,
                        null
                    )
                )

                viewBinder.tipPercentageOption1CheckedIcon.visibility = View.GONE
                viewBinder.tipPercentageOption2CheckedIcon.visibility = View.GONE
                viewBinder.tipPercentageOption3CheckedIcon.visibility = View.GONE
                viewBinder.tipPercentageOption4CheckedIcon.visibility = View.GONE
            }
        }

    }

    /**
     * Both branches require giftCardTopUpService to be bound. With a captcha handle the purchase
     * waits for the token callback; an DraviviaException there is only logged, so the progress
     * dialog stays up unless the service also reports through the listener.
     */
    private fun triggerPurchaseGifTCards() {
        if(recaptchaHandle!=null) {
            CaptchaManager.getCaptchaToken(
                requireContext(),
                recaptchaHandle
            ) { token: String? ->
                try {
                    // Runs inside the token callback, so the service must still be bound when the
                    // token arrives; the token is passed on as received, null included.
                    giftCardTopUpService!!.purchaseGiftCard(purchaseRequest, token)
                } catch (e: DraviviaException){
                    Log.e(GiftCardViewActivity::class.java.name, e.errorMessage)
                }
            }
        } else {
            giftCardTopUpService!!.purchaseGiftCard(purchaseRequest, null)
        }
    }

    /** Defines callbacks for service binding, passed to bindService() */
    private val purchaseGiftTopUpConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            // Cast the IBinder and get the GiftCardPurchaseService instance
            val binder = service as LocalBinder<*>
            // The service is reached through the SDK's LocalBinder, so this works only for an
            // in-process binding of GiftCardPurchaseService.
            giftCardTopUpService = binder.service as GiftCardPurchaseService
            giftCardTopUpService?.let {
                // The listener is attached before purchasing so that the result of this first call
                // reaches the sheet.
                it.setGiftCardPurchaseListener(gifCardPurchaseListener)
                if(recaptchaHandle!=null) {
                    triggerPurchaseGifTCards()
                } else {
                    it.purchaseGiftCard(purchaseRequest, null)
                }
            }
        }

        override fun onServiceDisconnected(arg0: ComponentName?) {
            giftCardTopUpService = null
        }
    }

    private val gifCardPurchaseListener = object : GiftCardPurchaseListener {
        // Hides the progress dialog first on every path. Only a response carrying a card
        // identifier counts as success; a null response or identifier shows a generic error and
        // leaves the sheet open.
        override fun onGiftCardPurchaseSuccess(response: GiftCardResponse?) {
            customProgress.hideProgress()
            if (response?.cardIdentifier != null) {
                dismiss()
                refreshScanToPayListener?.refreshTheList()
            } else {
                CommonUtils.displayAlertDialog(parentFragmentManager, null,
                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null, false)
            }
        }

        // Shows the exception's own description. A null exception passes a null message to the
        // dialog.
        override fun onGiftCardPurchaseError(ex: DraviviaException?) {
            customProgress.hideProgress()
            CommonUtils.displayAlertDialog(parentFragmentManager, null,
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, ex?.getErrorDescription(requireContext()), false)
        }
    }

    /**
     * Registered as a field initialiser, so it exists before the fragment is created, as the
     * Activity Result API requires.
     */
    private val paymentActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Shown before the extra is inspected. Every success path below ends in a listener
            // callback that hides it again.
            customProgress.showProgress(requireActivity(), null)
            // The payment screen returns either a finished GiftCardResponse or a
            // GiftCardPurchaseRequest for this sheet to send. Any other value, including a missing
            // extra, makes the cast below throw.
            val paid = result.data?.extras?.get("purchase_card_req_obj")
            // A prepared payment comes back with the card already topped up.
            if (paid is GiftCardResponse) {
                gifCardPurchaseListener.onGiftCardPurchaseSuccess(paid)
                return@registerForActivityResult
            }
            purchaseRequest = paid as GiftCardPurchaseRequest
            // The card being topped up is taken from this sheet's arguments, overwriting whatever
            // identifier the returned request carried.
            purchaseRequest.cardIdentifier = (cardId)
            // Reuses a service still bound from an earlier top-up. Otherwise binding starts here,
            // and the purchase continues in onServiceConnected.
            if(giftCardTopUpService!=null) {
                if(recaptchaHandle!=null) {
                    triggerPurchaseGifTCards()
                } else {
                    giftCardTopUpService!!.purchaseGiftCard(purchaseRequest, null)
                }
            } else {
                // Bind to GiftCardPurchaseService
                val intent = Intent(requireActivity(), GiftCardPurchaseService::class.java)
                requireActivity().bindService(intent, purchaseGiftTopUpConnection,
                    Context.BIND_AUTO_CREATE)
            }
        } else {
            // Any non-OK result, including the user backing out of payment, shows only a short
            // toast and leaves the sheet open for another try.
            Toast.makeText(
                requireContext(),
                resources.getText(R.string.order_payment_process_canceled),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
    companion object {
        const val TAG = "AddFundBottomSheet"
        /**
         * Values accepted by setUpPercentageView; anything else clears the selection.
         */
        private const val TIP_OPTION_1 = 1
        private const val TIP_OPTION_2 = 2
        private const val TIP_OPTION_3 = 3
        private const val TIP_OPTION_4 = 4

        @JvmStatic
        fun newInstance(cardId: String?, cardName: String, containExtraInformation: Boolean) =
            AddFundBottomSheet().apply {
                // Keys must match those read in onCreate. cardId may be null, and then the
                // purchase request's card identifier is set to null.
                arguments = Bundle().apply {
                    putString("card_id", cardId)
                    putString("card_name", cardName)
                    putBoolean("contains_extra_information", containExtraInformation)
                }
            }
    }
}
