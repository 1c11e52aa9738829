/*
 * Bound service that sends a tip amount to GratuityIntentService and reports the outcome to a
 * GratuityListener. Clients bind, set the listener, then call updateTipAmount. The worker answers
 * with a local broadcast on the gratuity action, and the receiver registered in onCreate maps it
 * to success or to a DraviviaException. The listener must be set before that broadcast arrives,
 * because the receiver calls it without a check.
 */
package com.ce.sdk.services.scantopay

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ce.sdk.core.services.scantopay.GratuityIntentService
import com.ce.sdk.util.LocalBinder
import com.dravivia.sdk.exceptions.DraviviaException

class GratuityService: Service() {

    private lateinit var binder: LocalBinder<GratuityService>

    private lateinit var gratuityListener: GratuityListener

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onCreate() {
        binder = LocalBinder(this)
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(broadcastReceiver, IntentFilter(
            "com.ce.sdk.services.scantopay.gratuity"))
    }

    /**
     * Passes the amount as an Int extra under gratuity_amount, with no range check here, and
     * returns before the result is known.
     */
    fun updateTipAmount(gratuityAmount: Int) {
        val scanToPayServiceIntent = Intent(applicationContext, GratuityIntentService::class.java)
        scanToPayServiceIntent.putExtra("gratuity_amount", gratuityAmount)
        GratuityIntentService.enqueueWork(applicationContext, scanToPayServiceIntent)
    }

    fun setGratuityListenerListener(gratuityListener: GratuityListener) {
        this.gratuityListener = gratuityListener
    }

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val extras = intent.extras ?: return

            if (intent.action == "com.ce.sdk.services.scantopay.gratuity") {
                // Success carries no payload, so only this flag decides the outcome, and a missing
                // flag counts as success.
                if (extras.getBoolean("is_error")) {
                    // 1004: error reported by the API, 1003: internal SDK error
                    if (extras.containsKey("dravivia_code")) {
                        gratuityListener.onFailedToUpdatedGratuity(DraviviaException(1004, extras.getString(
                            "dravivia_code"), extras.getString(
                            "dravivia_message")))
                    } else {
                        gratuityListener.onFailedToUpdatedGratuity(DraviviaException(1003, extras.getString(
                            "exception_code"), extras.getString("exception")))
                    }
                } else {
                    gratuityListener.onSuccessFullGratuityUpdate()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in onCreate, so the receiver stops getting broadcasts once the
        // service is destroyed.
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(broadcastReceiver)
    }
}
