/*
 * Callback pair for fetching saved offers: one takes the OffersResponse on success, the other
 * takes a DraviviaException.
 */
package com.ce.sdk.services.offers;

import com.dravivia.sdk.data.jackson.Offers.OffersResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface SavedOffersListener {
    void onGetSavedOffersSuccess(OffersResponse offersResponse);

    void onGetSavedOffersError(DraviviaException draviviaException);
}
