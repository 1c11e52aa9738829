/*
 * Request body carrying a whole-number gratuity amount, mapped by Jackson to the JSON key
 * gratuity.
 */
package com.dravivia.sdk.data.jackson.scantopay

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class GratuityRequest(
        @JsonProperty("gratuity") val gratuity: Int
)
