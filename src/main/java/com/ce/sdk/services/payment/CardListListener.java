/*
 * Callbacks for a card-list request: success receives the CardListResponse, and failure receives a
 * DraviviaException describing the problem.
 */
package com.ce.sdk.services.payment;

import com.dravivia.sdk.data.jackson.payment.CardListResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Interface to Bind to Broadcaster
 */
public interface CardListListener {
    void onGetOCardListSuccess(CardListResponse cardListResponse);
    void onGetCardListError(DraviviaException draviviaException);
}
