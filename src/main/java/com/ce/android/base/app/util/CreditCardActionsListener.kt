package com.ce.android.base.app.util

import com.dravivia.sdk.data.jackson.scantopay.PaymentInstrument

/**
 * Actions on a scan-to-pay card.
 */
interface CreditCardActionsListener {

    /**
     * Each action receives the card whose row raised it.
     */
    fun addFundCreditCard(card: PaymentInstrument)

    fun manageCardTextView(card: PaymentInstrument)

    fun viewCard(card: PaymentInstrument)

    fun selectCard(card: PaymentInstrument)
}
