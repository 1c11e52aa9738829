/*
 * Notified when a gratuity update succeeds, or fails with a DraviviaException.
 */
package com.ce.sdk.services.scantopay

import com.dravivia.sdk.exceptions.DraviviaException

interface GratuityListener {
    fun onSuccessFullGratuityUpdate()
    fun onFailedToUpdatedGratuity(error: DraviviaException)
}
