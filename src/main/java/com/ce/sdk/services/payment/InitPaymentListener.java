package com.ce.sdk.services.payment;

import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Interface to Bind to Broadcaster
 */
public interface InitPaymentListener {
    /**
     * Success delivers the InitPaymentResponse; failures arrive as DraviviaException through the
     * error callback instead.
     */
    void onInitPaymentServiceSuccess(InitPaymentResponse initPaymentResponse);
    void onInitPaymentServiceError(DraviviaException draviviaException);
}
