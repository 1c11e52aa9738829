/*
 * Bound service that fetches item details in the background and reports them to an
 * ItemDetailsListener. A client binds, sets the listener, then calls getItemDetails, which hands
 * the four ids to ItemDetailsIntentService. The result returns as a local broadcast, and the
 * receiver registered in onCreate turns it into a listener call. The receiver calls the listener
 * without a check, so it must be set before that broadcast arrives.
 */
package com.ce.sdk.services.item

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ce.sdk.core.services.item.ItemDetailsIntentService
import com.ce.sdk.util.LocalBinder
import com.dravivia.sdk.data.jackson.mobilelist.Item
import com.dravivia.sdk.exceptions.DraviviaException

class ItemDetailsService: Service() {

    /**
     * Built in onCreate around this service, and returned from onBind to binding clients.
     */
    private lateinit var binder: LocalBinder<ItemDetailsService>

    private lateinit var itemDetailsListener: ItemDetailsListener

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onCreate() {
        binder = LocalBinder(this)
        val filter = IntentFilter("com.ce.sdk.services.item.get_item_details")
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(broadcastReceiver, filter)
    }

    /**
     * Only queues the work and returns at once; the outcome reaches the listener later through the
     * broadcast receiver.
     */
    fun getItemDetails(storeId: String, catalogId: String, groupId: String, itemId: String) {
        val serviceIntent = Intent(applicationContext, ItemDetailsIntentService::class.java)
        serviceIntent.putExtra("store_id", storeId)
        serviceIntent.putExtra("catalog_id", catalogId)
        serviceIntent.putExtra("group_id", groupId)
        serviceIntent.putExtra("item_id", itemId)
        ItemDetailsIntentService.enqueueWork(applicationContext, serviceIntent)
    }

    fun setItemDetailsListener(itemDetailsListener: ItemDetailsListener) {
        this.itemDetailsListener = itemDetailsListener
    }

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // A broadcast without extras is dropped, so the listener is not called for it.
            val extras = intent.extras ?: return

            if (intent.action == "com.ce.sdk.services.item.get_item_details") {
                // A missing is_error flag reads as false, so such a broadcast takes the success
                // path.
                if (extras.getBoolean("is_error")) {
                    // 1004: error reported by the API, 1003: internal SDK error
                    if (extras.containsKey("dravivia_code")) {
                        itemDetailsListener.onItemDetailsFailed(DraviviaException(1004, extras.getString(
                            "dravivia_code"), extras.getString(
                            "dravivia_message")))
                    } else {
                        itemDetailsListener.onItemDetailsFailed(DraviviaException(1003, extras.getString(
                            "exception_code"), extras.getString("exception")))
                    }
                } else {
                    // Null when the worker put no item under this key, and the listener then
                    // receives that null.
                    val getItemDetailsSuccess = intent.getParcelableExtra<Item>("get_item_details_response_key")
                    itemDetailsListener.onItemDetailsSuccess(getItemDetailsSuccess)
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
