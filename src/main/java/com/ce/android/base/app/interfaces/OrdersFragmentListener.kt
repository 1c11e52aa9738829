package com.ce.android.base.app.interfaces

import com.ce.android.base.app.fragment.OrdersBaseFragment
import com.dravivia.sdk.data.jackson.Address
import java.util.Calendar

/**
 * What the pickup and delivery pages ask of the activity that hosts them.
 */
interface OrdersFragmentListener {

    fun onBrowseMenuClicked()

    fun onOrderMenuClicked(orderType: OrdersBaseFragment.OrderType, address: Address?, orderTime: Calendar?)

    /**
     * Takes the same arguments as onOrderMenuClicked, for the easy-order flow.
     */
    fun onEasyOrderContinue(orderType: OrdersBaseFragment.OrderType, address: Address?, orderTime: Calendar?)
}
