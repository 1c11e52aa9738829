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
import com.dravivia.sdk.data.jackson.stores.OrderOptionsKeys

/**
 * Single-choice list of the store's delivery options; a tap marks the option and reports its position.
 */
class DeliveryOrderOptionAdapter(
    private val optionsKeys: MutableList<OrderOptionsKeys>?,
    private val onOptionSelected: (Int) -> Unit
) : RecyclerView.Adapter<DeliveryOrderOptionAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val radioButton: RadioButton = view.findViewById(R.id.option_radio_button)
        val detailTextView: TextView = view.findViewById(R.id.option_detail_text_view)

        init {
            val select = View.OnClickListener {
                // bindingAdapterPosition is NO_POSITION while the holder is unbound or its item is
                // being removed, and a tap then does nothing.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION && optionsKeys != null) {
                    // Afterwards only the tapped option is flagged selected and every other flag
                    // is cleared.
                    for (i in optionsKeys.indices) {
                        optionsKeys[i].isSelected = i == position
                    }
                    // A full refresh rebinds every row, which unchecks the radio button that was
                    // checked before.
                    notifyDataSetChanged()
                    onOptionSelected(position)
                }
            }
            view.setOnClickListener(select)
            // The radio button gets the same listener, so a tap on it goes through this selection
            // rather than only toggling its own check.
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
        // Only called for positions below getItemCount, which is 0 when optionsKeys is null, so
        // the non-null assertion holds here.
        val option = optionsKeys!![position]
        holder.radioButton.text = CommonUtils.getFormattedText(option.optionName)
        holder.radioButton.isChecked = option.isSelected
        holder.detailTextView.visibility = View.GONE
    }

    override fun getItemCount(): Int = optionsKeys?.size ?: 0
}
