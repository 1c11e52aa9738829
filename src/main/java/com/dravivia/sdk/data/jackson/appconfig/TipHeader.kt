/*
 * Holds an optional header string under each of the JSON keys EN, ES and FR; unknown keys are
 * ignored and the type is Parcelable.
 */
package com.dravivia.sdk.data.jackson.appconfig

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
data class TipHeader(
    @JsonProperty("EN") val EN: String?,
    @JsonProperty("ES") val ES: String?,
    @JsonProperty("FR") val FR: String?
) : Parcelable
