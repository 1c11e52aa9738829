/*
 * Scan-to-pay settings read from JSON by Jackson, with unknown keys skipped, and passed between
 * Android components as a Parcelable; the tip header, tip values and default tip may be null.
 */
package com.dravivia.sdk.data.jackson.appconfig

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
data class ScanToPay(
    @JsonProperty("enabled") val enabled: Boolean,
    @JsonProperty("tipHeader") val tipHeader: TipHeader?,
    @JsonProperty("tipValues") val tipValues: List<String>?,
    @JsonProperty("tippingEnabled")val tippingEnabled: Boolean,
    @JsonProperty("defaultTip")val defaultTip: Int?
) : Parcelable
