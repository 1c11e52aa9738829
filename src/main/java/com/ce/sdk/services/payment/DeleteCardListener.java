/*
 * Callbacks for a card deletion: success gets a Boolean, and failure gets a DraviviaException.
 */
package com.ce.sdk.services.payment;

import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Interface to Bind to Broadcaster
 */
public interface DeleteCardListener {
    void onCardDeleteSuccess(Boolean deleteCardResponse);
    void onCardDeleteError(DraviviaException draviviaException);
}
