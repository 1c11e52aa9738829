/*
 * Callbacks for loading, applying and removing offers, with one success and one failure method
 * each; only a load success carries data, which may be null.
 */
package com.ce.android.base.app.util.scantopayinterfaces

import com.dravivia.sdk.data.jackson.order.OrderOffersResponse

interface ScanToPayOfferStatusListener {

    fun onFailedToLoadOffers()
    fun onOfferLoadIsCompleted(offersResponse: OrderOffersResponse?)

    fun onFailedToApplyOffer()
    fun onOfferIsAppliedSuccessfully()

    fun onOfferSuccessfullyRemove()
    fun onFailedToRemoveOffer()
}
