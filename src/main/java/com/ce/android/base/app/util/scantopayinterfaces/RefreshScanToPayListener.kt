package com.ce.android.base.app.util.scantopayinterfaces

/**
 * Asks the scan-to-pay screen to reload its cards, keeping the shown card when preserveIndex is set.
 */
interface RefreshScanToPayListener {

    /**
     * A plain refreshTheList() passes false and does not keep the shown card.
     */
    fun refreshTheList(preserveIndex: Boolean = false)
}
