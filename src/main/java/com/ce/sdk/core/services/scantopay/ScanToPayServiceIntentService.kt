/*
 * Requests scan-to-pay card tokens for a tip amount from the authenticated generateTokens endpoint
 * and broadcasts the result with action "com.ce.sdk.services.scantopay.get_scan_to_pay_list". The
 * tip comes from the int extra "gratuity_amount" and is sent as the tipAmount query parameter. On
 * success, the ScanToPayCardListResponse body goes under "scan_to_pay_card_list". On failure,
 * "is_error" is set with either the SDK exception's code and message or the generic exception's
 * text. The broadcast follows the try/catch, so each handled failure still reaches receivers.
 */
package com.ce.sdk.core.services.scantopay

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ce.sdk.services.scantopay.ScanToPayService
import com.dravivia.sdk.exceptions.DraviviaRestClientException
import com.ce.sdk.util.RestTemplateFactory
import com.dravivia.sdk.configs.SDKContext
import com.dravivia.sdk.data.jackson.scantopay.ScanToPayCardListResponse

import org.springframework.http.ResponseEntity

class ScanToPayServiceIntentService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {

        val mIntent: Intent = Intent().setAction("com.ce.sdk.services.scantopay.get_scan_to_pay_list")

        // An absent extra gives 0, so the query becomes "?tipAmount=0"; an extra of 250 gives
        // "?tipAmount=250".
        val gratuity_amount = intent.getIntExtra("gratuity_amount", 0)

        try {
            // Building the template inside the try means factory failures are caught and broadcast
            // as errors.
            val authRestTemplate = RestTemplateFactory.getAuthRestTemplate()

            val response: ResponseEntity<ScanToPayCardListResponse> = authRestTemplate.getForEntity(SDKContext.getContextInstance().baseUrl + SDKContext.getContextInstance().baseApiName + "/scantopay/generateTokens?tipAmount=$gratuity_amount", ScanToPayCardListResponse::class.java)


            // The body may be null, and "is_error" is left unset on this path.
            mIntent.putExtra("scan_to_pay_card_list", response.body)
        }

        catch (draviviaRestClientException: DraviviaRestClientException) {
            // The log tag is borrowed from ScanToPayService, matching the gratuity worker.
            Log.d(ScanToPayService::class.simpleName, "Retrieve Scan to pay card list failed: ${draviviaRestClientException.draviviaMessage}")
            mIntent.putExtra("is_error", true)
            mIntent.putExtra("dravivia_code", draviviaRestClientException.draviviaCode)
            mIntent.putExtra("dravivia_message", draviviaRestClientException.draviviaMessage)
        }

        catch (e: Exception) {
            Log.d(ScanToPayService::class.simpleName, "Retrieve Scan to pay card list failed:  ${e.localizedMessage}")
            mIntent.putExtra("is_error", true)
            mIntent.putExtra("exception", e.message)
            mIntent.putExtra("exception_code", e.localizedMessage)
        }

        LocalBroadcastManager.getInstance(this@ScanToPayServiceIntentService).sendBroadcast(mIntent)
    }


    companion object {
        fun enqueueWork(context: Context, intent: Intent) {
            // A job id of its own: work of another class enqueued under the same id would replace it.
            enqueueWork(context, ScanToPayServiceIntentService::class.java, 2, intent)
        }
    }
}
