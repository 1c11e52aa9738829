package com.ce.android.base.app.activity

import android.graphics.Paint
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.NumberTextWatcher
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.TextViewUtils
import com.google.android.flexbox.FlexboxLayout
import com.dravivia.sdk.data.jackson.order.OrderTotal
import com.dravivia.sdk.data.jackson.stores.Store
import java.util.Locale

class OrderReviewActivity : RootActivity() {

    private var paymentType: PaymentSelectionBottomSheetFragment.ButtonEvent? = null

    private lateinit var orderTotal: OrderTotal

    private var isGuest: Boolean = false

    private lateinit var imageViewPaymentArrow: ImageView

    private lateinit var textViewTipValue: TextView

    private lateinit var layoutPickup: LinearLayout

    private lateinit var layoutDeliveryInstructions: LinearLayout

    private lateinit var textViewPickup: TextView

    private lateinit var textViewPickupAddress: TextView

    private lateinit var editTextDeliveryInstructions: EditText

    private lateinit var layoutOrderInstructions: LinearLayout

    private lateinit var editTextOrderInstructions: EditText

    private lateinit var textViewPickupInformation: TextView

    private lateinit var imageViewPickupArrow: ImageView

    private lateinit var textViewPaymentDetails: TextView

    private lateinit var textViewPaymentDetailsMessage: TextView

    private lateinit var totalEditText: EditText

    private lateinit var imageViewPayment: ImageView

    private lateinit var orderSummary: LinearLayout

    private lateinit var offerSavingsLayout: LinearLayout

    private lateinit var valSubTotal: TextView

    private lateinit var lblStore: TextView

    private lateinit var lblPickUp: TextView

    private lateinit var lblPickUpTime: TextView

    private lateinit var lblCharges: TextView

    private lateinit var store: Store

    private lateinit var textViewLowBalance: TextView

    private lateinit var valOfferSavings: TextView

    private lateinit var layoutPayment: LinearLayout

    private lateinit var valOfferSavingsPrice: TextView

    private lateinit var buttonCheckout: Button

    private lateinit var merchantId: String

    private lateinit var selectedStoreId: String

    private fun initUI() {
        val orderDetailsContainerLayout = findViewById<FlexboxLayout>(R.id.order_details_container_layout)
        // The container is shown here, whatever its visibility in the layout.
        orderDetailsContainerLayout.visibility = View.VISIBLE

        lblPickUp = findViewById(R.id.tv_pick_up)
        // This replaces all existing paint flags with the underline flag alone.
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
        // The charges label follows the global upper-case-titles setting rather than the
        // order-details casing mode used for the time label.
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

        // The watcher formats input with the pattern "$,##0.00", so for example 1234.5 appears as
        // $1,234.50. Its change callback is empty, so edits are not pushed anywhere from here.
        totalEditText.addTextChangedListener(
            NumberTextWatcher(
                totalEditText,
                "\$,##0.00",
                NumberTextWatcher.NumberTextWatcherListener { text ->

                }
            )
        )

        // Locking the order disables the pickup and store controls, so their click listeners set
        // below will not fire. The labels stay visible.
        if (!isOrderEditable()) {
            lblPickUp.isEnabled = false
            lblStore.isEnabled = false
            lblPickUpTime.isEnabled = false
            imageViewPickupInformationEditIcon.isEnabled = false
        }

        // Casing of the time label has three exclusive modes. Lower-case takes priority over
        // upper-case, and both are checked before the default camel-case mode. In every mode
        // pickupTime wins over deliveryTime, and the label is left unset when both are null.
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextLowerCaseEnabled) {
            if (OrderManager.getOrderManagerInstance().pickupTime != null) {
                val pickUpTime = OrderManager.getOrderManagerInstance().pickupTime
                val text = getDateHeaderTitle(pickUpTime).toLowerCase(Locale.getDefault())
                lblPickUpTime.text = text

            } else if (OrderManager.getOrderManagerInstance().pickupTime == null &&
                OrderManager.getOrderManagerInstance().deliveryTime != null) {
                val pickUpTime = OrderManager.getOrderManagerInstance().deliveryTime
                val text = getDateHeaderTitle(pickUpTime).toLowerCase(Locale.getDefault())
                lblPickUpTime.text = text

            }

        } else if(DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextUpperCaseEnabled){
            if (OrderManager.getOrderManagerInstance().pickupTime != null) {
                val pickUpTime = OrderManager.getOrderManagerInstance().pickupTime
                val text = getDateHeaderTitle(pickUpTime).toUpperCase(Locale.getDefault())
                lblPickUpTime.text = text
                // isAllCaps also keeps the label upper-case if its text is later replaced.
                lblPickUpTime.isAllCaps = true

            } else if (OrderManager.getOrderManagerInstance().pickupTime == null &&
                OrderManager.getOrderManagerInstance().deliveryTime != null) {
                val pickUpTime = OrderManager.getOrderManagerInstance().deliveryTime
                val text = getDateHeaderTitle(pickUpTime).toUpperCase(Locale.getDefault())
                lblPickUpTime.text = text
                lblPickUpTime.isAllCaps = true


            }

        }else{

            if (OrderManager.getOrderManagerInstance().pickupTime != null) {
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



        lblPickUp.setOnClickListener { openOrderMethodScreen() }
        imageViewPickupInformationEditIcon.setOnClickListener { openOrderMethodScreen() }
        // With items in the cart, changing store first goes through an alert. An empty cart goes
        // straight to the store list.
        lblStore.setOnClickListener {
            if (OrderManager.getOrderManagerInstance().totalItemCount > 0)
                showLocationChangeAlert()
            else
                openStoreList()
        }

        // These styles are applied after the time text and casing are set above.
        CommonUtils.setTextViewStyle(this, lblPickUp, TextViewUtils.TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(this, includeAt, TextViewUtils.TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(this, lblPickUpTime, TextViewUtils.TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(this, lblStore, TextViewUtils.TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(this, atLabel, TextViewUtils.TextViewTypes.LABELS)



        buttonCheckout = findViewById(R.id.button_layout_checkout)

        CommonUtils.setTextViewStyle(
            this,
            buttonCheckout,
            TextViewUtils.TextViewTypes.BUTTON
        )
        // orderTotal must be assigned before updateUI() and setUiValues() run below. store must
        // already be initialised by the caller, or reading isDisableTipping throws
        // UninitializedPropertyAccessException.
        orderTotal = OrderManager.getOrderManagerInstance().orderTotal
        // When tipping is disabled for the store, the whole tip row is removed from layout rather
        // than showing a zero value.
        if (store.isDisableTipping) {
            val layoutActivityOrderReviewTip = findViewById<LinearLayout>(R.id.layout_activity_order_review_tip)
            layoutActivityOrderReviewTip.visibility = View.GONE
        }
        // updateUI() runs before setUiValues(). Both come after every lateinit view above has been
        // bound.
        updateUI()
        setUiValues()




        // Kotlin binds && tighter than ||, so this reads as (non-null and PAYMENT_METHOD) or
        // MY_CARD. Either value makes the payment row tappable and loads payment data. Any other
        // value, including null, hides the arrow and only calls updatePayment().
        if (paymentType != null && paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.PAYMENT_METHOD
            || paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.MY_CARD) {

            // Guests get no saved-card fetch. Signed-in users load their cards first.
            if (isGuest)
                updatePayment()
            else
                getCardsRequestProcess()

            layoutPayment.setOnClickListener {
                // merchantId and selectedStoreId are only assigned here, on a tap. Code reading
                // these lateinit fields before the first tap would throw.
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

        // Each checkout tap vibrates before any validation or navigation.
        buttonCheckout.setOnClickListener {
            CommonUtils.vibrateTheDevice(this)

            // Instructions are copied into OrderManager only when non-empty. Clearing a field
            // therefore does not clear a value stored there by an earlier checkout tap.
            if (editTextDeliveryInstructions.getText().toString().length > 0)
                OrderManager.getOrderManagerInstance()
                    .setDeliveryInstructions(editTextDeliveryInstructions.getText().toString())
            if (editTextOrderInstructions.getText().toString().length > 0)
                OrderManager.getOrderManagerInstance()
                    .setOrderNote(editTextOrderInstructions.getText().toString())

            // A visible low-balance message takes priority over every other path: checkout goes to
            // the gift card top-up screen even for guests. This relies on textViewLowBalance
            // visibility having been set before the tap.
            if (textViewLowBalance.visibility == View.VISIBLE)
                openGiftCardTopUpScreen()
            else if (isGuest)
                openGuestPayment()
            else
                startPayment()
        }
    }

}
