package com.ce.android.base.app.fragment

import com.dravivia.sdk.data.jackson.stores.OrderOptions

// Orders order options by their display rank.
internal object OrderOptionsDisplayRankComparator : Comparator<OrderOptions> {
    /**
     * Ascending by displayRank, so lower ranks sort first; equal ranks compare as 0.
     */
    override fun compare(lhs: OrderOptions, rhs: OrderOptions): Int = lhs.displayRank.compareTo(rhs.displayRank)
}
