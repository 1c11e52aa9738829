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
import com.dravivia.sdk.data.jackson.addresses.AddressOption

/**
 * Single-choice list of the user's saved delivery addresses ("where to"); selectedId is the
 * position of the chosen address, which is also reported on each tap.
 */
class DeliveryWheretoAdapter(
    private val addressOptions: List<AddressOption>?,
    private val onAddressSelected: (Int) -> Unit
) : RecyclerView.Adapter<DeliveryWheretoAdapter.ViewHolder>() {

    /**
     * Starts at the first option flagged selected, or 0 when none is, the list is empty or it is
     * null. Example: flags [false, true, true] give 1.
     */
    var selectedId: Int = addressOptions?.indexOfFirst { it.isSelected }?.takeIf { it >= 0 } ?: 0
        private set

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val radioButton: RadioButton = view.findViewById(R.id.option_radio_button)
        val detailTextView: TextView = view.findViewById(R.id.option_detail_text_view)

        init {
            val select = View.OnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION && addressOptions != null) {
                    for (i in addressOptions.indices) {
                        addressOptions[i].isSelected = i == position
                    }
                    // selectedId is updated before the callback, so the caller can read it from
                    // there.
                    selectedId = position
                    notifyDataSetChanged()
                    onAddressSelected(position)
                }
            }
            view.setOnClickListener(select)
            radioButton.setOnClickListener(select)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.order_option_item, parent, false)
        val holder = ViewHolder(view)
        CommonUtils.setTextViewStyle(parent.context, holder.radioButton, TextViewUtils.TextViewTypes.ORDER_SCREEN_OPTIONS)
        CommonUtils.setTextViewStyle(parent.context, holder.detailTextView, TextViewUtils.TextViewTypes.LABELS)
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItemCount is 0 for a null list, so this assertion is reached only when the list
        // exists.
        val option = addressOptions!![position]
        val address = option.address
        holder.radioButton.text = address?.addressAlias
        holder.radioButton.isChecked = option.isSelected
        // Null and blank parts are dropped, so no empty ", ," pieces appear. Example: street1 "1
        // Main", street2 null, aptSuite "", city "Springfield", state null, postalCode "12345"
        // give "1 Main, Springfield, 12345".
        val line = listOfNotNull(listOfNotNull(address?.street1, address?.street2).joinToString(" "), address?.aptSuite, address?.city, address?.state, address?.postalCode)
            .filter { it.isNotBlank() }
            .joinToString(", ")
        holder.detailTextView.text = line
        // A null address, or one with no parts, hides the detail line.
        holder.detailTextView.visibility = if (line.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int = addressOptions?.size ?: 0
}
