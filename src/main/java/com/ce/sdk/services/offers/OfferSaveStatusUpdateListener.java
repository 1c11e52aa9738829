/*
 * Callback pair for an offer save status update: success receives an OfferStatusUpdateResponse,
 * and failure receives a DraviviaException.
 */
package com.ce.sdk.services.offers;

import com.dravivia.sdk.data.jackson.Offers.OfferStatusUpdateResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface OfferSaveStatusUpdateListener {
    void onOfferSaveStatusUpdateSuccess(OfferStatusUpdateResponse offerStatusUpdateResponse);

    void onOfferSaveStatusUpdateError(DraviviaException exception);
}
