/*
 * Adapts a card callback to ScanAndPayFragment.manageCardTextView, passing each PaymentInstrument
 * straight through.
 */
package com.ce.android.base.app.fragment

import com.dravivia.sdk.data.jackson.scantopay.PaymentInstrument

internal class ManageCardCallback(private val fragment: ScanAndPayFragment) : (PaymentInstrument) -> Unit {
    override fun invoke(card: PaymentInstrument) = fragment.manageCardTextView(card)
}
