package com.ce.android.base.app.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.fragment.GiftCardTopUpBottomSheet
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.CustomTwoColTableRow
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.sdk.services.payment.CardListListener
import com.ce.sdk.services.payment.CardListService
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.exceptions.DraviviaException
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class OrderReviewActivity : RootActivity() {

    // Layouts
    private lateinit var offerSavingsLayout: LinearLayout
    private lateinit var layoutOrderInstructions: LinearLayout
    private lateinit var orderSummary: LinearLayout

    // TextViews
    private lateinit var valOfferSavings: TextView
    private lateinit var valOfferSavingsPrice: TextView
    private lateinit var valSubTotal: TextView
    private lateinit var lblCharges: TextView
    private lateinit var textViewTipValue: TextView
    private lateinit var editTextOrderInstructions: EditText
    private lateinit var totalEditText: EditText

    // Data & State
    private var defaultCard: CreditCard? = null
    private var defaultCreditCard: CreditCard? = null
    private var isCardsAvailable = false
    private var isCreditCardsAvailable = false
    private var isGooglePayEnable = false
    private var isFromTopUp = false
    private var giftCardBalance: Double? = null
    private var giftCardTopUpAmount: String? = null
    /**
     * Always shows two decimals but drops the leading zero below one, e.g. 0.5 formats as ".50"
     * and 1234.5 as "1,234.50".
     */
    private val formatter: NumberFormat = DecimalFormat("#,###,###.00")
    private var paymentType: PaymentSelectionBottomSheetFragment.ButtonEvent? = null

    // Service
    private var cardListService: CardListService? = null
    private var giftCardTopUpBottomSheet: GiftCardTopUpBottomSheet? = null

    /**
     * Builds "street1,  street2, city,  region  postalCode" from the selected store, skipping
     * blank parts; returns an empty string when there is no store or no address.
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
                // String concatenation turns a null part into the text "null", so it is stripped
                // here, and the leftover doubled commas are collapsed.
                address = address!!.replace("null", "")
                address = address!!.replace(",,", ",")
                address = address!!.replace(",  ,", ",")
                address = address!!.replace(".,", ",")

                var cityRegionPostalCode: String?
                if ((OrderManager.getOrderManagerInstance().selectedStore.address.city != null) && (OrderManager.getOrderManagerInstance().selectedStore.address.city != "")) {
                    if ((OrderManager.getOrderManagerInstance().selectedStore.address.region != null) && (OrderManager.getOrderManagerInstance().selectedStore.address.region != "")) {
                        if ((OrderManager.getOrderManagerInstance().selectedStore.address.postalCode != null) && (OrderManager.getOrderManagerInstance().selectedStore.address.postalCode != "")) {
                            // Each field was already checked to be non-empty above, so these three
                            // equality branches never match and the last branch is always taken.
                            if ((OrderManager.getOrderManagerInstance().selectedStore.address.city == "") && (OrderManager.getOrderManagerInstance().selectedStore.address.region == "")) {
                                cityRegionPostalCode = OrderManager.getOrderManagerInstance().selectedStore.address.postalCode
                            } else if ((OrderManager.getOrderManagerInstance().selectedStore.address.city == "") && (OrderManager.getOrderManagerInstance().selectedStore.address.postalCode == "")) {
                                cityRegionPostalCode = OrderManager.getOrderManagerInstance().selectedStore.address.region
                            } else if ((OrderManager.getOrderManagerInstance().selectedStore.address.region == "") && (OrderManager.getOrderManagerInstance().selectedStore.address.postalCode == "")) {
                                cityRegionPostalCode = OrderManager.getOrderManagerInstance().selectedStore.address.city
                            } else {
                                cityRegionPostalCode = OrderManager.getOrderManagerInstance().selectedStore.address.city + ",  " + OrderManager.getOrderManagerInstance().selectedStore.address.region + "  " + OrderManager.getOrderManagerInstance().selectedStore.address.postalCode
                            }
                        } else {
                            cityRegionPostalCode = OrderManager.getOrderManagerInstance().selectedStore.address.city + ",  " + OrderManager.getOrderManagerInstance().selectedStore.address.region
                        }
                    } else {
                        cityRegionPostalCode = OrderManager.getOrderManagerInstance().selectedStore.address.city + ",  " + OrderManager.getOrderManagerInstance().selectedStore.address.postalCode
                    }
                } else {
                    cityRegionPostalCode = OrderManager.getOrderManagerInstance().selectedStore.address.region + ",  " + OrderManager.getOrderManagerInstance().selectedStore.address.postalCode
                }
                // Same clean-up as the street line, because a null city, region or postal code is
                // concatenated as "null".
                cityRegionPostalCode = cityRegionPostalCode!!.replace("null", "")
                cityRegionPostalCode = cityRegionPostalCode!!.replace(",,", ",")
                cityRegionPostalCode = cityRegionPostalCode!!.replace(",  ,", ",")
                cityRegionPostalCode = cityRegionPostalCode!!.replace(".,", ",")

                return "$address, $cityRegionPostalCode"
            } else {
                return ""
            }
        }

    private fun setUiValues() {
        val shouldShowOrderNote = AppConfigs.showOrderNote()
        if (shouldShowOrderNote) {
            layoutOrderInstructions.visibility = View.VISIBLE
            if (OrderManager.getOrderManagerInstance().orderNote != null) {
                editTextOrderInstructions.setText(OrderManager.getOrderManagerInstance().orderNote)
            }
        }

        val orderManager = OrderManager.getOrderManagerInstance()
        val orderTotal = orderManager.orderTotal

        val subtotal = orderTotal.displaySubtotal
        val subTotalString = "$" + formatter.format(subtotal)
        valSubTotal.text = subTotalString

        // The stored tip amount is scaled down by 1000 for display, e.g. a stored 2500 shows as
        // "$2.50".
        var tipAmount = formatter.format(orderManager.tipAmount * 0.001)
        tipAmount = "$$tipAmount"
        // A tip percentage of -1 means no percentage was chosen, so only the amount is shown.
        if (orderManager.tipPercentage != -1) {
            textViewTipValue.text = "$tipAmount (${orderManager.tipPercentage}%)"
        } else {
            textViewTipValue.text = tipAmount
        }
        totalEditText.setText("$" + formatter.format(orderManager.displayTotalAmount))

        // Discounts
        if (!orderManager.orderDiscounts.isNullOrEmpty() && orderManager.orderDiscounts[0] != null) {
            offerSavingsLayout.visibility = View.VISIBLE
            valOfferSavings.text = orderManager.orderDiscounts[0].description
            valOfferSavingsPrice.text = "-" + "$" + formatter.format(orderTotal.displayTotalDiscountApplied)
        }

        // Taxes and Charges
        orderSummary.removeAllViews()
        // Set when at least one tax or charge row is added, so the charges label is shown only
        // when there is something under it.
        var tipper = false

        // Taxes
        val taxSummary = orderTotal.taxSummary
        if (taxSummary != null) {
            for (draviviaTax in taxSummary.taxes) {
                val row = CustomTwoColTableRow(this)
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isTaxUpperCaseEnabled) {
                    row.addRow(draviviaTax.taxDescription.uppercase(Locale.getDefault()), formatter.format(draviviaTax.displayTaxAmountApplied))
                } else {
                    row.addRow(draviviaTax.taxDescription, formatter.format(draviviaTax.displayTaxAmountApplied))
                }
                // View.FOCUSABLE as an int value for focusable exists only from API 26 (O).
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    row.focusable = View.FOCUSABLE
                }
                orderSummary.addView(row)
                tipper = true
            }
        }

        // Charges
        val chargeSummary = orderTotal.chargeSummary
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

        if (tipper && !DraviviaAplication.getDraviviaAplicationInstance().brand.isChargesTextHidden) {
            lblCharges.visibility = View.VISIBLE
        } else {
            lblCharges.visibility = View.GONE
        }
    }

    private fun showProgressDialog(message: String) {
        this.showCustomProgressDialog(message)
    }

    private fun stopProgressDialog() {
        this.closeCustomProgressDialog()
    }

    // Once bound, the card list is requested from the service
    private val cardListConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            cardListService = (service as CardListService.CardListServiceBinder).service
            getCardsRequestProcess()
        }
        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    /**
     * The first call binds the service, and the card request runs from onServiceConnected; later
     * calls reuse the bound service.
     */
    private fun getCardsRequestProcess() {
        if (CommonUtils.isConnectionAvailable(this@OrderReviewActivity)) {
            if (cardListService != null) {
                cardListService!!.setCardListListener(cardListListener)
                try {
                    showProgressDialog(getString(R.string.loading_cards))
                    cardListService!!.getCardList()
                } catch (e: DraviviaException) {
                    stopProgressDialog()
                    e.printStackTrace()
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
     * The callbacks may arrive off the main thread, so UI work is posted with runOnUiThread.
     */
    private val cardListListener: CardListListener = object : CardListListener {
        override fun onCardListRetrieved(creditCards: MutableList<CreditCard>) {
            this@OrderReviewActivity.runOnUiThread {
                stopProgressDialog()
                setDefaultCard(creditCards)
            }
        }

        override fun onCardListRetrievedError() {
            this@OrderReviewActivity.runOnUiThread {
                stopProgressDialog()
                // On error the screen moves on with whatever card state it already had.
                updatePayment()
            }
        }

    }

    /**
     * Sorts the retrieved cards into the payment-method or gift-card flow, based on which button
     * opened the selection.
     */
    private fun setDefaultCard(creditCards: MutableList<CreditCard>) {
        val isPayment =
            paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.PAYMENT_METHOD

        val giftCards = ArrayList<CreditCard>()

        if (creditCards.isNotEmpty()) {
            val iterator = creditCards.iterator()
            while (iterator.hasNext()) {
                val card = iterator.next()
                // Gift cards are moved out of creditCards in place through the iterator, so
                // everything below sees only non-gift cards.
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
            if (isPayment) {
                updatePayment()
            } else {
                getGiftCard()
            }
        }
    }

    /**
     * Requires defaultCard and giftCardBalance to be set beforehand; the !! throws otherwise.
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
                    startGiftCardTopUp()
                }

                // The flag is recorded so that the card selection result can be routed back to the
                // top-up flow.
                override fun openCardsScreen() {
                    this@OrderReviewActivity.isFromTopUp = true
                    this@OrderReviewActivity.openCardSelectionScreen()
                }

                override fun setTopUpAmount(amount: String) {
                    giftCardTopUpAmount = amount
                }
            }
        )
        giftCardTopUpBottomSheet!!.show(
            supportFragmentManager,
            GiftCardTopUpBottomSheet.TAG
        )
    }

    companion object {
    }
}
