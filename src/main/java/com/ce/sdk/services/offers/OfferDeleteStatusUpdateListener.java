/*
 * Callback pair for an offer delete status update: success receives an OfferStatusUpdateResponse,
 * and failure receives a DraviviaException.
 */
package com.ce.sdk.services.offers;

import com.dravivia.sdk.data.jackson.Offers.OfferStatusUpdateResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface OfferDeleteStatusUpdateListener {
    void onOfferDeleteStatusUpdateSuccess(OfferStatusUpdateResponse offerStatusUpdateResponse);

    void onOfferDeleteStatusUpdateError(DraviviaException exception);
}
