package com.ce.android.base.app.fragment

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.OrderManager
import com.ce.sdk.services.addresses.AddressActionsListener
import com.ce.sdk.services.addresses.AddressesListener
import com.dravivia.sdk.data.jackson.payment.OrderOptionInfo
import com.dravivia.sdk.data.jackson.stores.OrderOptions
import com.dravivia.sdk.data.jackson.stores.OrderOptionsKeys
import java.util.Locale

class OrdersDeliveryFragment : OrdersBaseFragment(), TimePickerFragment.TimePickerFragmentListener, AddressesListener, AddressActionsListener, ScheduleOrderBottomSheet.TimeSlotSelectListener {
    private var viewOrderOption: LinearLayout? = null
    private var orderOptionsTitleTextView: TextView? = null
    private var orderOptionsLayout: LinearLayout? = null
    private var orderOptionsEditText: EditText? = null
    private var orderOptionsTextView: TextView? = null
    private var selectedOrderOptionId = 0
    private var deliveryOptions: List<OrderOptions>? = null
    private var optionsKeys: List<OrderOptionsKeys>? = null
    private var orderOptionsErrorMessage: String? = null

    // Applies the selected delivery option to the order and updates the order option views.
    private fun selectOrderOption() {
        // Both order manager calls run on every selection, so picking an option without an
        // information field still replaces the earlier option and instructions with this one's.
        val orderOptionInfo = OrderOptionInfo()
        // selectedOrderOptionId is used as a list index, so it must lie in 0 until
        // deliveryOptions.size; deliveryOptions must be set before this runs.
        orderOptionInfo.optionName = deliveryOptions!![selectedOrderOptionId].optionName
        OrderManager.getOrderManagerInstance().setOrderOptionDelivery(orderOptionInfo)
        OrderManager.getOrderManagerInstance().setOrderOptionDeliveryInstructions(deliveryOptions!![selectedOrderOptionId].instructions)
        if (deliveryOptions!![selectedOrderOptionId].informationField != null && deliveryOptions!![selectedOrderOptionId].informationField
                        .isNotEmpty()) {
            if (deliveryOptions!![selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty != null && deliveryOptions!![selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty
                            .isNotEmpty()) {
                // The trailing "*" marks the field as required: it is added only when the option
                // also has an empty-field error message.
                orderOptionsEditText!!.hint = deliveryOptions!![selectedOrderOptionId].informationField + "*"
            } else {
                orderOptionsEditText!!.hint = deliveryOptions!![selectedOrderOptionId].informationField
            }
            // The option is stored again after its title is added, so the order manager holds the
            // version with the lowercased information field as title.
            orderOptionInfo.optionTitle = deliveryOptions!![selectedOrderOptionId].informationField.toLowerCase()
            OrderManager.getOrderManagerInstance().setOrderOptionDelivery(orderOptionInfo)
            // Clears text typed for the previous option so it is not carried over to the new one.
            orderOptionsEditText!!.setText("")
            orderOptionsLayout!!.visibility = View.VISIBLE
        } else {
            orderOptionsLayout!!.visibility = View.GONE
        }
        if (deliveryOptions!![selectedOrderOptionId].instructions != null && deliveryOptions!![selectedOrderOptionId].instructions
                        .isNotEmpty()) {
            orderOptionsTextView!!.text = deliveryOptions!![selectedOrderOptionId].instructions
            orderOptionsTextView!!.visibility = View.VISIBLE
        } else {
            orderOptionsTextView!!.visibility = View.GONE
        }
        // An error message is kept only when the option has both an information field and a
        // non-empty error message; otherwise it is null.
        if (deliveryOptions!![selectedOrderOptionId].informationField != null && deliveryOptions!![selectedOrderOptionId].informationField.isNotEmpty() && deliveryOptions!![selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty != null && deliveryOptions!![selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty.isNotEmpty()) {
            orderOptionsErrorMessage = deliveryOptions!![selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty
        } else {
            orderOptionsErrorMessage = null
        }
        // With a single option key, the title shows that key and the selector row stops being
        // clickable, since there is nothing else to choose.
        if (optionsKeys!!.size == 1) {
            orderOptionsTitleTextView!!.text = CommonUtils.getFormattedText(optionsKeys!![0].optionName.toUpperCase(Locale.getDefault()))
            viewOrderOption!!.isClickable = false
        } else {
            orderOptionsTitleTextView!!.text = CommonUtils.getFormattedText(deliveryOptions!![selectedOrderOptionId].title.toUpperCase(Locale.getDefault()))
        }
    }
}
