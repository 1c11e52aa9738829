/*
 * Fetches one item's details from the cached-items endpoint on the JobIntentService background
 * thread and reports the outcome as a local broadcast with action
 * "com.ce.sdk.services.item.get_item_details". Callers start it through enqueueWork with string
 * extras under the companion keys for the store, catalog, group and item ids. On success the Item
 * body goes under "get_item_details_response_key". On failure "is_error" is set, plus either the
 * SDK exception's code and message or the generic exception's text. The broadcast is sent after
 * the try/catch, so a failed request still produces one.
 */
package com.ce.sdk.core.services.item

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ce.sdk.services.item.ItemDetailsService
import com.dravivia.sdk.exceptions.DraviviaRestClientException
import com.ce.sdk.util.RestTemplateFactory
import com.dravivia.sdk.configs.SDKContext
import com.dravivia.sdk.data.jackson.mobilelist.Item

import org.springframework.web.client.RestTemplate

class ItemDetailsIntentService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {

        val mIntent: Intent = Intent().setAction("com.ce.sdk.services.item.get_item_details")

        // An absent extra is null here, and the string concatenation below then writes the literal
        // text "null" into the query.
        val storeId: String? = intent.getStringExtra(STORE_ID)

        val catalogId: String? = intent.getStringExtra(CATALOG_ID)

        val groupId: String? = intent.getStringExtra(GROUP_ID)

        val itemId: String? = intent.getStringExtra(ITEM_ID)

        try {
            // The unauthenticated template is used, so no user session is needed for this lookup.
            val restTemplate: RestTemplate = RestTemplateFactory.getRestTemplateForUnAuthEndPoints()


            val getItemDetailsUrl: String = SDKContext.getContextInstance().baseUrl + SDKContext.getContextInstance().baseApiName + "/cacheditems/item"


            // Values are appended exactly as given, so storeId "12" and itemId "7" give
            // ".../cacheditems/item?storeId=12&catalogId=...&itemId=7&langCode=...&clientId=...".
            val getItemDetailsResp = restTemplate.getForEntity(
                getItemDetailsUrl + "?storeId=" + storeId + "&catalogId=" + catalogId + "&groupId=" + groupId + "&itemId=" + itemId + "&langCode=" + SDKContext.getContextInstance().languageCode + "&clientId=" + SDKContext.getContextInstance().clientId,
                Item::class.java
            )


            // The success path never sets "is_error", so receivers that read it with a false
            // default treat this as success.
            mIntent.putExtra("get_item_details_response_key", getItemDetailsResp.body)
        }

        catch (draviviaRestClientException: DraviviaRestClientException) {
            // The SDK exception is caught before the generic one, so its code and message reach
            // the receiver instead of only the exception text.
            Log.d(ItemDetailsService::class.simpleName, "Get item details failed: ${draviviaRestClientException.draviviaMessage}")
            mIntent.putExtra("is_error", true)
            mIntent.putExtra("dravivia_code", draviviaRestClientException.draviviaCode)
            mIntent.putExtra("dravivia_message", draviviaRestClientException.draviviaMessage)
        }

        catch (e: Exception) {
            Log.d(ItemDetailsService::class.simpleName, "Get item details failed:  ${e.localizedMessage}")
            mIntent.putExtra("is_error", true)
            mIntent.putExtra("exception", e.message)
            mIntent.putExtra("exception_code", e.localizedMessage)
        }

        // Only this process's registered receivers see the result, because LocalBroadcastManager
        // does not cross app boundaries.
        LocalBroadcastManager.getInstance(this@ItemDetailsIntentService).sendBroadcast(mIntent)
    }


    companion object {
        const val STORE_ID = "store_id"
        const val CATALOG_ID = "catalog_id"
        const val GROUP_ID = "group_id"
        const val ITEM_ID = "item_id"

        /**
         * Job id 5 differs from the ids 1 and 2 used by the scan-to-pay workers.
         */
        fun enqueueWork(context: Context, intent: Intent) {
            enqueueWork(context, ItemDetailsIntentService::class.java, 5, intent)
        }
    }
}
