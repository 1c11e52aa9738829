/*
 * Receives the scan-to-pay card list, possibly null, or a DraviviaException on failure.
 */
package com.ce.sdk.services.scantopay

import com.dravivia.sdk.data.jackson.scantopay.ScanToPayCardListResponse
import com.dravivia.sdk.exceptions.DraviviaException

interface ScanToPayListener {
    fun onRetrieveScanToPayListSuccess(response: ScanToPayCardListResponse?)
    fun onFailedToRetrieveScanToPayList(error: DraviviaException)
}
