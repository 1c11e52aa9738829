/*
 * Bound service that asks ScanToPayOfferRemoveIntentService to remove an offer and reports back
 * through a ScanToPayOfferRemoveListener. It holds the binder and listener in nullable fields and
 * will not queue work until a listener is set. It listens on its own remove action. The receiver
 * reads only the is_error extra and passes no details on to the listener.
 */
package com.ce.sdk.services.scantopay

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder

import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ce.sdk.core.services.scantopay.ScanToPayOfferRemoveIntentService
import com.ce.sdk.util.LocalBinder
import com.dravivia.sdk.exceptions.DraviviaException

class ScanToPayOfferRemoveService : Service() {

    private var binder: LocalBinder<ScanToPayOfferRemoveService>? = null

    private var removeListener: ScanToPayOfferRemoveListener? = null

    override fun onCreate() {
        super.onCreate()
        binder = LocalBinder(this)
        LocalBroadcastManager.getInstance(this).registerReceiver(
            broadcastReceiver,
            IntentFilter("com.dravivia.sdk.services.scantopay.remove")
        )
    }

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    /**
     * Throws DraviviaException with code 1002 when no listener is set, before any work is queued.
     */
    @Throws(DraviviaException::class)
    fun removeOffer() {
        if (removeListener == null) {
            throw DraviviaException(
                1002,
                "ScanToPayOfferRemoveListener not available",
                "ScanToPayOfferRemoveListener is not set"
            )
        }

        val serviceIntent = Intent(applicationContext, ScanToPayOfferRemoveIntentService::class.java)
        // The intent carries no extras, and 2000 is the job id passed to JobIntentService for this
        // work.
        JobIntentService.enqueueWork(
            this, ScanToPayOfferRemoveIntentService::class.java,
            2000, serviceIntent
        )
    }

    fun setScanToPayOfferRemoveListener(listener: ScanToPayOfferRemoveListener?) {
        removeListener = listener
    }

    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val extras = intent.extras
            // Broadcasts without an is_error extra are ignored. The listener must still be set
            // when a result arrives, since it is dereferenced with !!.
            if (extras != null && extras.containsKey("is_error")) {
                if (!extras.getBoolean("is_error")) {
                    removeListener!!.onScanToPayOfferRemoveSuccess()
                } else {
                    removeListener!!.onScanToPayOfferRemoveError()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(broadcastReceiver)
    }
}
