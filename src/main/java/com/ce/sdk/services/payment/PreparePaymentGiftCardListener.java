/*
 * Callbacks for the gift card prepare payment result: one receives the parsed response, the other
 * receives a DraviviaException.
 */
package com.ce.sdk.services.payment;

import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface PreparePaymentGiftCardListener {
    public void onPreparePaymentGiftCardSuccess(GiftCardPreparePaymentResponse preparePaymentResponse);

    public void onPreparePaymentGiftCardError(DraviviaException exception);
}
