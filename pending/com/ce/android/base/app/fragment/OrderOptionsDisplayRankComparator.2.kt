package com.ce.android.base.app.fragment

import com.dravivia.sdk.data.jackson.stores.OrderOptions

/**
 * Orders options by ascending displayRank, so lower ranks come first.
 */
internal object OrderOptionsDisplayRankComparator : Comparator<OrderOptions> {
    override fun compare(lhs: OrderOptions, rhs: OrderOptions) =
        lhs.displayRank.compareTo(rhs.displayRank)
}
