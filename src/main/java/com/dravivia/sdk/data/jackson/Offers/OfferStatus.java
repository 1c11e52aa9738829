package com.dravivia.sdk.data.jackson.Offers;

/**
 * Offer types of an OffersRequest, sent by name.
 */
public enum OfferStatus {

    /**
     * Constants are sent by name, so renaming one changes the value sent.
     */
    READ, SAVED
}
