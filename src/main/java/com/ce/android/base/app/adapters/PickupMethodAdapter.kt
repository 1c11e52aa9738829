package com.ce.android.base.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ce.android.base.app.R
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils
import com.dravivia.sdk.data.jackson.stores.OrderMethods

/**
 * Single-choice list of the store's pickup methods; a tap marks the method and reports its position.
 */
class PickupMethodAdapter(
    private val orderMethods: MutableList<OrderMethods>,
    private val onMethodSelected: (Int) -> Unit
) : RecyclerView.Adapter<PickupMethodAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val radioButton: RadioButton = view.findViewById(R.id.option_radio_button)
        val detailTextView: TextView = view.findViewById(R.id.option_detail_text_view)

        init {
            val select = View.OnClickListener {
                // Taps made while the holder has no position are ignored.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    // Afterwards only the tapped method is flagged selected.
                    for (i in orderMethods.indices) {
                        orderMethods[i].isSelected = i == position
                    }
                    // The whole list is rebound so the previously checked row unchecks.
                    notifyDataSetChanged()
                    onMethodSelected(position)
                }
            }
            view.setOnClickListener(select)
            // The same listener is used on the radio button so tapping it also clears the other
            // methods.
            radioButton.setOnClickListener(select)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.order_option_item, parent, false)
        val holder = ViewHolder(view)
        CommonUtils.setTextViewStyle(parent.context, holder.radioButton, TextViewUtils.TextViewTypes.ORDER_SCREEN_OPTIONS)
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.radioButton.text = CommonUtils.getFormattedText(orderMethods[position].title)
        holder.radioButton.isChecked = orderMethods[position].isSelected
        // Pickup methods have no detail line.
        holder.detailTextView.visibility = View.GONE
    }

    override fun getItemCount(): Int = orderMethods.size
}
