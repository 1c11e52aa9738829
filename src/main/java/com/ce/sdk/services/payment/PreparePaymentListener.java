/*
 * Callbacks for the prepare payment result; success receives a MakePaymentResponse, the same type
 * the make payment flow delivers.
 */
package com.ce.sdk.services.payment;

import com.dravivia.sdk.data.jackson.payment.MakePaymentResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface PreparePaymentListener {
    public void onPreparePaymentServiceSuccess(MakePaymentResponse preparePaymentResponse);

    public void onPreparePaymentServiceError(DraviviaException exception);
}
