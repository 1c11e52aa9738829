package com.ce.sdk.services.giftcard;

import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Result of GiftCardService.getMyGiftCard.
 */
public interface GiftCardListener {
    /**
     * Receives the card the lookup found.
     */
    void onGiftCardSuccess(GiftCardResponse response);
    void onGiftCardError(DraviviaException error);
}
