/*
 * Bound service that retrieves the scan-to-pay card list for a given tip amount and hands it to a
 * ScanToPayListener. Clients bind, set the listener, and call getScanToPayList.
 * ScanToPayServiceIntentService does the work and answers with a local broadcast, which the
 * receiver registered in onCreate turns into a success or failure call. The listener must be set
 * before that broadcast arrives, since the receiver calls it without a check.
 */
package com.ce.sdk.services.scantopay

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ce.sdk.core.services.scantopay.ScanToPayServiceIntentService
import com.ce.sdk.util.LocalBinder
import com.dravivia.sdk.data.jackson.scantopay.ScanToPayCardListResponse
import com.dravivia.sdk.exceptions.DraviviaException

class ScanToPayService: Service() {

    private lateinit var binder: LocalBinder<ScanToPayService>

    private lateinit var scanToPayListener: ScanToPayListener

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onCreate() {
        binder = LocalBinder(this)
        val filter = IntentFilter("com.ce.sdk.services.scantopay.get_scan_to_pay_list")
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(broadcastReceiver, filter)
    }

    /**
     * The tip travels under the gratuity_amount key, the same key GratuityService uses for its
     * amount.
     */
    fun getScanToPayList(tipAmount: Int) {
        val scanToPayServiceIntent = Intent(applicationContext, ScanToPayServiceIntentService::class.java)
        scanToPayServiceIntent.putExtra("gratuity_amount", tipAmount)
        ScanToPayServiceIntentService.enqueueWork(applicationContext, scanToPayServiceIntent)
    }

    fun setScanToPayListener(scanToPayListener: ScanToPayListener) {
        this.scanToPayListener = scanToPayListener
    }

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val extras = intent.extras ?: return

            if (intent.action == "com.ce.sdk.services.scantopay.get_scan_to_pay_list") {
                // A missing is_error flag reads as false, so such a broadcast is treated as a
                // success.
                if (extras.getBoolean("is_error")) {
                    // 1004: error reported by the API, 1003: internal SDK error
                    if (extras.containsKey("dravivia_code")) {
                        scanToPayListener.onFailedToRetrieveScanToPayList(DraviviaException(1004, extras.getString(
                            "dravivia_code"), extras.getString(
                            "dravivia_message")))
                    } else {
                        scanToPayListener.onFailedToRetrieveScanToPayList(DraviviaException(1003, extras.getString(
                            "exception_code"), extras.getString("exception")))
                    }
                } else {
                    // Null when the worker put no list under scan_to_pay_card_list, and the
                    // listener receives that null as it is.
                    val getScanToPaySuccess = intent.getParcelableExtra<ScanToPayCardListResponse>("scan_to_pay_card_list")
                    scanToPayListener.onRetrieveScanToPayListSuccess(getScanToPaySuccess)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so the receiver stops getting broadcasts once
        // the service is destroyed.
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(broadcastReceiver)
    }
}
