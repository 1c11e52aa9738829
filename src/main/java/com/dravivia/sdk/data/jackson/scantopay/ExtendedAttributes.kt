/*
 * Carries the extra attributes of a scan-to-pay transaction, read from JSON by Jackson with
 * unknown fields ignored, and passed between Android components as a Parcelable. The five strings
 * are written and read in one fixed order, so the constructor and writeToParcel must change
 * together.
 */
package com.dravivia.sdk.data.jackson.scantopay

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class ExtendedAttributes(
        @JsonProperty("authorizationCode") val authorizationCode: String? = null,
        @JsonProperty("GIFT_CARD_BALANCE") val GIFTCARDBALANCE: String? = null,
        @JsonProperty("GIFT_CARD_IDENTIFIER") val GIFTCARDIDENTIFIER: String? = null,
        @JsonProperty("SCAN_TO_PAY_TOKEN") val SCANTOPAYTOKEN: String,
        @JsonProperty("transactionId") val transactionId: String? = null
) : Parcelable {
    /**
     * Reads the strings back in write order. Only the token is required, so a null token here
     * throws NullPointerException, while the other four may be null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(authorizationCode)
        parcel.writeString(GIFTCARDBALANCE)
        parcel.writeString(GIFTCARDIDENTIFIER)
        parcel.writeString(SCANTOPAYTOKEN)
        parcel.writeString(transactionId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExtendedAttributes> {
        override fun createFromParcel(parcel: Parcel): ExtendedAttributes {
            return ExtendedAttributes(parcel)
        }

        override fun newArray(size: Int): Array<ExtendedAttributes?> {
            return arrayOfNulls(size)
        }
    }
}
