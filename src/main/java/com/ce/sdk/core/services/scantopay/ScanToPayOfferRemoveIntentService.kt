/*
 * Calls the authenticated disablenextvisitoffers endpoint with a GET and broadcasts
 * "com.dravivia.sdk.services.scantopay.remove" carrying only the "is_error" flag. No extras of the
 * incoming intent are read. Both catch blocks set the flag without logging or forwarding details,
 * so receivers learn only whether the call succeeded. The action string uses a different prefix
 * from the other scan-to-pay workers, so receivers must register for this exact value.
 */
package com.ce.sdk.core.services.scantopay

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.dravivia.sdk.exceptions.DraviviaRestClientException
import com.ce.sdk.util.RestTemplateFactory
import com.dravivia.sdk.configs.SDKContext

import java.util.HashMap

import org.springframework.http.HttpStatus
import org.springframework.http.ResponseEntity
import org.springframework.web.client.RestTemplate

class ScanToPayOfferRemoveIntentService: JobIntentService() {

    override fun onHandleWork(intent: Intent) {

        val mIntent: Intent = Intent().setAction("com.dravivia.sdk.services.scantopay.remove")

        val authenticatedRestTemplate: RestTemplate = RestTemplateFactory.getAuthRestTemplate()
        // The URL is built outside the try, so a failure in SDKContext here ends the work without
        // any broadcast.
        val authenticatedRestTemplateUrl: String = SDKContext.getContextInstance().baseUrl + SDKContext.getContextInstance().baseApiName + "/orderoffers/disablenextvisitoffers"

        try {
            // The empty map supplies URI variables, and since the URL has no placeholders nothing
            // is substituted; the String body is read but not used.
            val applyOfferResponse: ResponseEntity<String> = authenticatedRestTemplate.getForEntity(authenticatedRestTemplateUrl,
                    String::class.java, HashMap<String, Any>())

            // Any status other than 200 that the template returns without throwing, such as 204,
            // is reported as an error.
            if (applyOfferResponse.statusCode == HttpStatus.OK) {
                mIntent.putExtra("is_error", false)
            } else {
                mIntent.putExtra("is_error", true)
            }
        }
        catch (draviviaRestClientException: DraviviaRestClientException) {
            // The SDK's code and message are dropped here, so this case looks identical to the
            // generic failure below.
            mIntent.putExtra("is_error", true)
        }

        catch (e: Exception) {
            mIntent.putExtra("is_error", true)
        }

        LocalBroadcastManager.getInstance(this@ScanToPayOfferRemoveIntentService).sendBroadcast(mIntent)
    }


    companion object {
        fun enqueueWork(context: Context, intent: Intent) {
            enqueueWork(context, ScanToPayOfferRemoveIntentService::class.java, 1, intent)
        }
    }
}
