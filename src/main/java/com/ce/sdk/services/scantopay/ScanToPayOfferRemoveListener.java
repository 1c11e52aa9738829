package com.ce.sdk.services.scantopay;

/**
 * Result of removing the offer from a scan-to-pay transaction.
 */
public interface ScanToPayOfferRemoveListener {
    /**
     * Neither callback carries data, and an error gives no reason.
     */
    void onScanToPayOfferRemoveSuccess();
    void onScanToPayOfferRemoveError();
}
