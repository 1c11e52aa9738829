/*
 * Receives payment status results; the success argument is whatever response the status broadcast
 * carried, a MakePaymentResponse or a GiftCardResponse.
 */
package com.ce.sdk.services.payment;

import com.dravivia.sdk.exceptions.DraviviaException;

public interface PaymentStatusListener {
    void onPaymentStatusServiceSuccess(Object response);
    void onPaymentStatusServiceError(DraviviaException exception);
}
