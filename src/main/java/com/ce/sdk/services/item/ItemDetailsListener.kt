/*
 * Receives the outcome of an item-detail lookup: a nullable Item, or a DraviviaException.
 */
package com.ce.sdk.services.item

import com.dravivia.sdk.data.jackson.mobilelist.Item
import com.dravivia.sdk.exceptions.DraviviaException

interface ItemDetailsListener {
    fun onItemDetailsSuccess(response: Item?)
    fun onItemDetailsFailed(error: DraviviaException)
}
