/*
 * Holds the response to an order item update, mapped from JSON by Jackson with unknown fields
 * ignored, and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep one order: count details, then the item count and each item, then the
 * total. CREATOR rebuilds instances through that constructor.
 */
package com.dravivia.sdk.data.jackson.order

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class OrderUpdateItemResponse(
        @JsonProperty("itemsCountDetails") val itemsCountDetails: ItemsCountDetails,
        @JsonProperty("orderItems") val orderItems: List<OrderItem>,
        @JsonProperty("orderTotal") val orderTotal: OrderTotal
) : Parcelable {

    /**
     * Nested values load with this class's class loader; a null count details or total throws
     * NullPointerException at the non-null assertions.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(OrderUpdateItemResponse::class.java.classLoader)!!,
            // Items are read back one by one, matching the count-prefixed layout written below
            List(parcel.readInt()) {
                parcel.readParcelable<OrderItem>(OrderUpdateItemResponse::class.java.classLoader)
            } as List<OrderItem>,
            parcel.readParcelable(OrderUpdateItemResponse::class.java.classLoader)!!) {
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(itemsCountDetails, flags)
        dest.writeInt(orderItems.size)
        for (orderItem in orderItems) {
            dest.writeParcelable(orderItem, flags)
        }
        dest.writeParcelable(orderTotal, flags)
    }

    companion object CREATOR : Parcelable.Creator<OrderUpdateItemResponse> {
        override fun createFromParcel(parcel: Parcel) = OrderUpdateItemResponse(parcel)

        override fun newArray(size: Int): Array<OrderUpdateItemResponse?> = arrayOfNulls(size)
    }
}
