/*
 * Callback pair for an offer redeem status update: success receives an OfferStatusUpdateResponse,
 * and failure receives a DraviviaException.
 */
package com.ce.sdk.services.offers;

import com.dravivia.sdk.data.jackson.Offers.OfferStatusUpdateResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface OfferRedeemStatusUpdateListener {
    void onOfferRedeemStatusUpdateSuccess(OfferStatusUpdateResponse offerStatusUpdateResponse);

    void onOfferRedeemStatusUpdateError(DraviviaException exception);
}
