package com.ce.sdk.services.giftcard;

import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Result of GiftCardPurchaseService.purchaseGiftCard.
 */
public interface GiftCardPurchaseListener {
    /**
     * Receives the card that was bought or topped up.
     */
    void onGiftCardPurchaseSuccess(GiftCardResponse response);
    void onGiftCardPurchaseError(DraviviaException ex);
}
