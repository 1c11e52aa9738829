package com.ce.android.base.app.fragment

import com.dravivia.sdk.data.jackson.scantopay.PaymentInstrument

import java.util.Comparator

/**
 * Compares two payment instruments by payment type.
 */
class PaymentTypeComparator<T> : Comparator<PaymentInstrument> {

    /**
     * Compare two payment instruments.
     *
     * @param o
     * first payment instrument
     * @param t1
     * second payment instrument
     * @return response
     */
    override fun compare(o: PaymentInstrument, t1: PaymentInstrument): Int = compareValues(o.paymentType, t1.paymentType)
}
