/*
 * Shows a bottom sheet where the user chooses pickup or delivery and reports the choice to the
 * listener passed to the constructor. Both buttons share one click listener, which maps the tapped
 * view's id to an OrderOptionType, calls the listener and then closes the sheet.
 */
package com.ce.android.base.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.BottomSheetOrderButtonOptionSelectionBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The listener is nullable; when it is null, a tap only dismisses the sheet.
 */
class OrderOptionSelectionBottomSheet(private val actionListener: OrderOptionActionListener?) : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "OrderOptionBottomSheet"
    }

    enum class OrderOptionType {
        PICKUP,
        DELIVERY
    }

    interface OrderOptionActionListener {
        fun onOrderOptionClicked(orderOptionType: OrderOptionType)
    }

    private lateinit var viewBinding: BottomSheetOrderButtonOptionSelectionBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Passing false leaves attaching the root to the fragment framework.
        viewBinding = BottomSheetOrderButtonOptionSelectionBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val orderOptionTitle = viewBinding.orderOptionTitle
        val pickupOptionButton = viewBinding.pickupOptionButton
        val deliveryOptionButton = viewBinding.deliveryOptionButton

        CommonUtils.setTextViewStyle(context, orderOptionTitle, TextViewUtils.TextViewTypes.TITLE)
        CommonUtils.setTextViewStyle(context, pickupOptionButton, TextViewUtils.TextViewTypes.BUTTON)
        CommonUtils.setTextViewStyle(context, deliveryOptionButton, TextViewUtils.TextViewTypes.BUTTON)

        // Both buttons use the same listener, and the view id decides which option is reported.
        pickupOptionButton.setOnClickListener(listener)
        deliveryOptionButton.setOnClickListener(listener)

    }

    /**
     * Property initializers run at construction, so this is set before onViewCreated uses it even
     * though it is declared later.
     */
    private val listener: View.OnClickListener = View.OnClickListener {
        when (it.id) {
            R.id.pickup_option_button -> {
                actionListener?.onOrderOptionClicked(OrderOptionType.PICKUP)
            }
            R.id.delivery_option_button -> {
                actionListener?.onOrderOptionClicked(OrderOptionType.DELIVERY)
            }
        }
        // This runs after every click, including one from a view whose id matches neither branch.
        dismiss()
    }

}
