package com.ce.android.base.app.util.payment.googlepay

import com.ce.android.base.app.DraviviaAplication
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.math.BigDecimal

/**
 * The Google Pay API (version 2.0) request JSON: cards through the brand's payment gateway, with the gateway
 * merchant id that the payment config gave the brand.
 */
object PaymentsUtil {

    /**
     * The transaction country is always US, while the currency comes from the brand.
     */
    private const val COUNTRY_CODE = "US"

    private fun baseRequest(): JSONObject = JSONObject()
        .put("apiVersion", 2)
        .put("apiVersionMinor", 0)

    /**
     * Carries no tokenization, so it suits the ready-to-pay check. cardPaymentMethod adds the
     * gateway for the payment request.
     */
    private fun baseCardPaymentMethod(): JSONObject = JSONObject()
        .put("type", "CARD")
        .put("parameters", JSONObject()
            .put("allowedAuthMethods", JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS"))
            .put("allowedCardNetworks", JSONArray().put("AMEX").put("DISCOVER").put("MASTERCARD").put("VISA")))

    private fun cardPaymentMethod(): JSONObject {
        val brand = DraviviaAplication.getDraviviaAplicationInstance().brand
        return baseCardPaymentMethod()
            .put("tokenizationSpecification", JSONObject()
                .put("type", "PAYMENT_GATEWAY")
                .put("parameters", JSONObject()
                    .put("gateway", brand.paymentMethod.name.lowercase())
                    .put("gatewayMerchantId", brand.googlePayEnvironment.gatewayMerchantId)))
    }

    /** Null if the JSON could not be made. */
    fun isReadyToPayRequest(): JSONObject? = try {
        // Only the base card method is used, so readiness does not depend on the brand's gateway
        // settings.
        baseRequest().put("allowedPaymentMethods", JSONArray().put(baseCardPaymentMethod()))
    } catch (e: JSONException) {
        // Null here, while getPaymentDataRequest lets a JSONException propagate to its caller.
        null
    }

    /** The price in cents becomes the total, e.g. 1250 gives "12.50". */
    fun getPaymentDataRequest(priceCents: Long): JSONObject = baseRequest()
        .put("allowedPaymentMethods", JSONArray().put(cardPaymentMethod()))
        .put("transactionInfo", JSONObject()
            .put("totalPrice", BigDecimal.valueOf(priceCents, 2).toPlainString())
            .put("totalPriceStatus", "FINAL")
            .put("countryCode", COUNTRY_CODE)
            .put("currencyCode", DraviviaAplication.getDraviviaAplicationInstance().brand.defaultCurrencyCode))
}
