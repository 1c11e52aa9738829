/*
 * Sends a gratuity amount to the scan-to-pay updateGratuity endpoint as an authenticated PUT and
 * reports the outcome as a local broadcast with action "com.ce.sdk.services.scantopay.gratuity".
 * The amount comes from the int extra "gratuity_amount". The returned CreateOrderResponse body is
 * not forwarded: the "is_error" flag is the only outcome a receiver gets. On failure, the flag is
 * accompanied by the SDK exception's code and message or the generic exception's text.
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
import com.dravivia.sdk.data.jackson.order.CreateOrderResponse
import com.dravivia.sdk.data.jackson.scantopay.GratuityRequest

import org.springframework.http.HttpEntity
import org.springframework.http.HttpMethod
import org.springframework.http.HttpStatus
import org.springframework.http.ResponseEntity
import org.springframework.web.client.RestTemplate

class GratuityIntentService : JobIntentService() {

    override fun onHandleWork(intent: Intent)
    {
        val mIntent: Intent = Intent().setAction("com.ce.sdk.services.scantopay.gratuity")

        // An absent extra defaults to 0, so the request is still sent with a gratuity of 0 rather
        // than failing.
        val gratuity_amount = intent.getIntExtra("gratuity_amount", 0)

        // The template and URL are built before the try, so an exception from the factory or
        // SDKContext leaves onHandleWork without sending a broadcast.
        val createScanToPayRestTemplate: RestTemplate = RestTemplateFactory.getAuthRestTemplate()
        val createScanToPayUrl: String = SDKContext.getContextInstance().baseUrl + SDKContext.getContextInstance().baseApiName + "/scantopay/updateGratuity"


        try {
            val gratuityRequest = GratuityRequest(gratuity_amount)

            val entity = HttpEntity(gratuityRequest)

            // exchange is used because RestTemplate.put returns nothing, while exchange returns
            // the ResponseEntity whose status is checked below.
            val responseEntity: ResponseEntity<CreateOrderResponse> = createScanToPayRestTemplate.exchange(createScanToPayUrl, HttpMethod.PUT, entity, CreateOrderResponse::class.java)

            // Only 200 counts as success, so a non-throwing 201 or 204 still sets "is_error" to
            // true.
            mIntent.putExtra("is_error", responseEntity.statusCode != HttpStatus.OK)
        }

        catch (draviviaRestClientException: DraviviaRestClientException) {
            // The log tag comes from ScanToPayService, so these messages are grouped with that
            // class's logs.
            Log.d(
                ScanToPayService::class.simpleName, "Scan to pay tip failed: ${draviviaRestClientException.draviviaMessage}")
            mIntent.putExtra("is_error", true)
            mIntent.putExtra("dravivia_code", draviviaRestClientException.draviviaCode)
            mIntent.putExtra("dravivia_message", draviviaRestClientException.draviviaMessage)
        }

        catch (e: Exception) {
            Log.d(ScanToPayService::class.simpleName, "Scan to pay tip failed: ${e.localizedMessage}")
            mIntent.putExtra("is_error", true)
            mIntent.putExtra("exception", e.message)
            mIntent.putExtra("exception_code", e.localizedMessage)
        }

        LocalBroadcastManager.getInstance(this@GratuityIntentService).sendBroadcast(mIntent)
    }



    companion object {
        fun enqueueWork(context: Context, intent: Intent) {
            // Job id 1 is also the offer removal worker's own enqueueWork id.
            enqueueWork(context, GratuityIntentService::class.java, 1, intent)
        }
    }
}
