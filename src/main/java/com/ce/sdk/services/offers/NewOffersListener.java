/*
 * Callbacks that GetNewOffersService uses to report a fetched OffersResponse or a
 * DraviviaException describing the failure.
 */
package com.ce.sdk.services.offers;

import com.dravivia.sdk.data.jackson.Offers.OffersResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface NewOffersListener {
    void onGetNewOffersSuccess(OffersResponse offersResponse);

    void onGetNewOffersError(DraviviaException exception);
}
