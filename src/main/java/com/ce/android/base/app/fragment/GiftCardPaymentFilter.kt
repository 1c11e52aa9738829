/*
 * Predicate that accepts a PaymentInstrument only when its paymentType equals "Gift Card".
 */
package com.ce.android.base.app.fragment

import com.dravivia.sdk.data.jackson.scantopay.PaymentInstrument

internal class GiftCardPaymentFilter : (PaymentInstrument) -> Boolean {
    override fun invoke(it: PaymentInstrument): Boolean = it.paymentType == "Gift Card"
}
