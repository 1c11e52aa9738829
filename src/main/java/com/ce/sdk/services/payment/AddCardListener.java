/*
 * Callbacks an add-card caller implements: success receives a Boolean, failure a
 * DraviviaException.
 */
package com.ce.sdk.services.payment;

import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Interface to Bind to Broadcaster
 */
public interface AddCardListener {
    void onAddCardSuccess(Boolean addCardResponse);
    void onAddCardError(DraviviaException draviviaException);
}
