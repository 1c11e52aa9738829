package com.ce.sdk.services.payment;

import com.dravivia.sdk.data.jackson.payment.MakePaymentResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Interface to Bind to Broadcaster
 */
public interface MakePaymentListener {
    /**
     * Success delivers the MakePaymentResponse; failures arrive as DraviviaException through the
     * error callback instead.
     */
    void onMakePaymentServiceSuccess(MakePaymentResponse makePaymentResponse);
    void onMakePaymentServiceError(DraviviaException draviviaException);
}
