package com.ce.android.base.app.util.scantopayinterfaces

/**
 * Events from the scan-to-pay screen: the offer banner tapped and the QR load finished.
 */
interface ScanToPayStatusListener {

    fun onClickOfferBanner()

    fun onScanToPayQRLoadCompleted()
}
