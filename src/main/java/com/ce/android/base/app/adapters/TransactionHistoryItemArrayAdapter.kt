/*
 * Binds a list of order items to list rows, each showing quantity, title, unit price, a line
 * total, the first item discount and a flattened list of modifiers. getView inflates or reuses a
 * row and fills every view on it. It then hands the item's options to getModifiersView, which
 * walks the option tree depth-first and adds one row per option and per option discount through
 * getSingleModifierView. Modifier rows are inflated with the layoutInflater field, which only
 * getView assigns. isOrdersHistory decides which price fields are read, both for the line total
 * and for modifier prices.
 */
package com.ce.android.base.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils
import com.dravivia.sdk.data.jackson.order.OrderDiscount
import com.dravivia.sdk.data.jackson.order.OrderItem
import com.dravivia.sdk.data.jackson.order.OrderSubItem

/**
 * Every list-backed method uses orderItems!!, so a null list makes getCount, getItem and getView
 * throw. The two flags are fixed for the adapter's lifetime.
 */
class TransactionHistoryItemArrayAdapter(private val context: Context?, private val orderItems: List<OrderItem>?, private val listener: TransactionItemAdapterListener?,
                                         private val isOrdersHistory:Boolean,private val isOrderLevelOfferApplied :Boolean) : BaseAdapter() {

    /**
     * Called with the row's item when that row's instructions icon is tapped.
     */
    interface TransactionItemAdapterListener {
        fun  onInstructionsClicked(orderItem: OrderItem)
    }

    /**
     * Set the first time getView inflates a fresh row and kept afterwards. getSingleModifierView
     * dereferences it with !!.
     */
    private var layoutInflater: LayoutInflater? = null

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var resultView = convertView

        // A recycled row is reused as is, so every view below is set again on each call to
        // overwrite the previous item's state.
        if (convertView == null) {
            layoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
            resultView = layoutInflater!!.inflate(R.layout.order_transaction_item, null)
        }

        // position comes from the list view and stays below getCount, the size of the same list.
        val singleItem = orderItems!![position]

        val quantity: TextView = resultView!!.findViewById(R.id.item_quantity)
        val totalLayout: ConstraintLayout = resultView.findViewById(R.id.item_total_expand)
        val titleTextView: TextView = resultView.findViewById(R.id.item_title)
        val priceTextView: TextView = resultView.findViewById(R.id.item_price)
        val totalPrice: TextView = resultView.findViewById(R.id.item_total_price)
        val totalText: TextView = resultView.findViewById(R.id.item_total_text)

        //Instructions
        val instructions: ImageView = resultView.findViewById(R.id.lbl_instructions)
        // The click listener is attached again on each bind so that it captures the item currently
        // shown in this row.
        if (singleItem.instructions != null && singleItem.instructions.isNotEmpty()) {
            instructions.visibility = (View.VISIBLE)

            instructions.setOnClickListener({
                listener?.onInstructionsClicked(singleItem)
            })
        } else {
            instructions.visibility = (View.GONE)
        }

        CommonUtils.setTextViewStyle(context, quantity, TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)
        // A quantity of 2 is shown as "2x".
        quantity.setText(singleItem.quantity.toString() + "x")

        val modifiersLinearLayout: LinearLayout = resultView.findViewById(R.id.modifiers)
        // A recycled row still holds the modifier rows of the item it showed before. Without this
        // clear, new modifier rows would pile up under the old ones.
        if(modifiersLinearLayout.childCount > 0) {
            modifiersLinearLayout.removeAllViews()
        }

        if (singleItem.options != null && singleItem.options.isNotEmpty()) {
            // Top-level modifiers start with no indent, and each nesting level adds three spaces.
            getModifiersView(modifiersLinearLayout, singleItem.options,"")
            modifiersLinearLayout.visibility = (View.VISIBLE)
        } else {
            modifiersLinearLayout.visibility = (View.GONE)
        }

        CommonUtils.setTextViewStyle(context,titleTextView,TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)
        if(DraviviaAplication.getDraviviaAplicationInstance().brand.isGroupAndItemTitleAllCaps)
            // isAllCaps is set only when the brand flag is on, and it takes the value returned by
            // isLowerCaseTimePickerEnabled.
            titleTextView.isAllCaps = CommonUtils.isLowerCaseTimePickerEnabled()

        // displayName wins over the display-info title, and both are passed through
        // convertToCamelCase.
        if (singleItem.displayName != null) {
            titleTextView.text = CommonUtils.convertToCamelCase(singleItem.displayName)
        } else if (singleItem.getDisplayInfoTitle() != null) {
            titleTextView.text = CommonUtils.convertToCamelCase(singleItem.getDisplayInfoTitle())
        }

        // unitPrice is divided by 1000, so 4500 becomes 4.5 and is shown as "$4.50".
        val priceDoubleValue : Double = singleItem.unitPrice/1000.0
        CommonUtils.setTextViewStyle(context,priceTextView,TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)
        val unitprice = String.format(CommonUtils.getLocale(), "%.2f", priceDoubleValue)
        priceTextView.text = "$"+ unitprice


        // History rows take totals already in display units from itemTotal, with no division by
        // 1000. When the order-level offer is applied, the pre-discount subtotal is preferred. If
        // neither value is above zero, totalPrice is cleared.
        if (isOrdersHistory) {
            if (isOrderLevelOfferApplied && singleItem.itemTotal.displayPreDiscountSubtotal > 0) {
                val displayPrePrice = String.format(CommonUtils.getLocale(), "%.2f", singleItem.itemTotal.displayPreDiscountSubtotal)
                totalPrice.setText(" $"+ displayPrePrice)
            }else if (singleItem.itemTotal.displaySubtotal > 0) {
                val displayPrice = String.format(CommonUtils.getLocale(), "%.2f", singleItem.itemTotal.displaySubtotal)
                totalPrice.setText(" $"+ displayPrice)
            } else {
                totalPrice.setText("")
            }
        } else {
            // Falls back to the unit price when no total is available
            var price : Double = priceDoubleValue
            // total is tried first, then itemTotal.preDiscountSubtotal. For example, total 0 and
            // preDiscountSubtotal 9000 give " $9.00".
            if (singleItem.total > 0) {
                price = (singleItem.total) / 1000.0
            } else if (singleItem.itemTotal != null && singleItem.itemTotal.preDiscountSubtotal > 0) {
                price = (singleItem.itemTotal.preDiscountSubtotal) / 1000.0
            }
            val priceStr = String.format(CommonUtils.getLocale(), "%.2f", price)
            totalPrice.setText(" $"+ priceStr)
        }

        CommonUtils.setTextViewStyle(context, totalText, TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)
        CommonUtils.setTextViewStyle(context, totalPrice, TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)

        val appliedOfferLayout: ConstraintLayout = resultView.findViewById(R.id.applied_offer_layout)
        val appliedOfferTitle: TextView = resultView.findViewById(R.id.applied_offer_item_title)
        CommonUtils.setTextViewStyle(context,appliedOfferTitle,TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)
        val appliedOfferPrice: TextView = resultView.findViewById(R.id.reduced_price)
        CommonUtils.setTextViewStyle(context,appliedOfferPrice,TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)

        // Only the first discount is shown, and the layout is hidden when the list is null, empty
        // or starts with null.
        if (singleItem.itemDiscounts != null && singleItem.itemDiscounts.isNotEmpty() && singleItem.itemDiscounts[0] != null) {
            appliedOfferTitle.text = "[" + (singleItem.itemDiscounts[0] as OrderDiscount).description + "]"
            // An appliedDiscount of 1500 becomes 1.5 and is formatted with "#0.00" as "(-$1.50)".
            val offerPrice :Double = (singleItem.itemDiscounts[0] as OrderDiscount).appliedDiscount / 1000.0
            val df = CommonUtils.getLocale("#0.00")
            val price = "(-$" + df.format(offerPrice) + ")"
            appliedOfferPrice.text = price
            appliedOfferLayout.visibility = View.VISIBLE

        } else {
            appliedOfferLayout.visibility = View.GONE
        }
        return resultView
    }

    /**
     * Adds rows straight into rootView rather than returning them. For each option it adds the
     * option row, then its first discount indented three more spaces, then its child options,
     * recursively and one level deeper.
     */
    private fun getModifiersView(rootView: LinearLayout, options: List<OrderSubItem>, whiteSpace : String) {
        for (i:Int in 0 until options.size ) {
            var optPrice : Double = 0.0

            // History rows use basePrice, and other rows use itemTotal.total. A value of zero or
            // less, or a missing itemTotal, leaves the price at 0.0.
            if(isOrdersHistory) {
                if(options[i].basePrice > 0) {
                    optPrice = options[i].basePrice.toDouble() / 1000
                }

            }else {
                if(options[i].itemTotal != null && options[i].itemTotal.total > 0) {
                    optPrice = options[i].itemTotal.total.toDouble() / 1000

                }
            }


            var optStr = ""
            // An option quantity of 2 adds the prefix "(2x) ". Quantities below 1 add no prefix.
            if (options[i].quantity >= 1) {
                optStr += "(" + options[i].quantity + "x) "
            }

            // displayInfoTitle is preferred over itemName. If both are null or empty, only the
            // quantity prefix remains.
            if (options[i].displayInfoTitle != null && options[i].displayInfoTitle.isNotEmpty()) {
                optStr += options[i].displayInfoTitle
            } else if (options[i].itemName != null && options[i].itemName.isNotEmpty()) {
                optStr += options[i].itemName
            }

            // Prices of 0.009 or less show no price text. A raw 5 (0.005) shows nothing, while 10
            // (0.01) shows "(+$0.01)".
            if (optPrice > 0.009) {
                val df = CommonUtils.getLocale("#0.00")
                val optPriceStr = "(+$" + df.format(optPrice) + ")"

                val singleModifierView =  getSingleModifierView(optStr, optPriceStr,whiteSpace,false)
                rootView.addView(singleModifierView)
            }else {
                val singleModifierView =  getSingleModifierView(optStr, "",whiteSpace,false)
                rootView.addView(singleModifierView)
            }



            // Option discounts
            if (options[i].itemDiscounts != null && options[i].itemDiscounts.isNotEmpty()) {
                // Only the first option discount is read, and it is cast to OrderDiscount. An
                // appliedDiscount of 250 shows as "(-$0.25)".
                val discountPrice =	(options[i].itemDiscounts[0] as OrderDiscount).getAppliedDiscount().toDouble() / 1000

                val df = CommonUtils.getLocale("#0.00")
                val priceStr = "(-$" + df.format(discountPrice) + ")"
                rootView.addView(getSingleModifierView("[" + (options[i].itemDiscounts[0] as OrderDiscount).description + "]", priceStr,whiteSpace+"   ",true))
            }
            // Recurses with three more spaces of indent, so nesting depth determines how far the
            // text is shifted.
            if (options[i].options != null && options[i].options.isNotEmpty()) {
                getModifiersView(rootView, options[i].options,whiteSpace + "   ")
            }
        }
    }

    /**
     * Builds one modifier row whose title is prefixed with the indent string. When isDiscountView
     * is true, both title and price are coloured with the savings colour. It needs layoutInflater
     * to have been set by getView.
     */
    private fun getSingleModifierView(title: String, price: String, whiteSpace:String,isDiscountView:Boolean): View {
        val convertView = layoutInflater!!
                .inflate(R.layout.order_transaction_item_option_layout, null)
        val modifierText = convertView
                .findViewById<View>(R.id.offer_title) as TextView
        CommonUtils.setTextViewStyle(context,modifierText,TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)
        modifierText.text = (whiteSpace + title)
        val isPriceText = convertView
                .findViewById<View>(R.id.offer_price) as TextView
        CommonUtils.setTextViewStyle(context,isPriceText,TextViewUtils.TextViewTypes.PAST_ORDER_HEADER)
        isPriceText.text = price

        if(isDiscountView) {
            modifierText.setTextColor(context!!.getResources().getColor(R.color.val_offer_savings_text_color))
            isPriceText.setTextColor(context.getResources().getColor(R.color.val_offer_savings_text_color))
        }
        return convertView
    }

    override fun getCount(): Int {
        // getCount throws if orderItems is null.
        return orderItems!!.count()
    }

    override fun getItem(position: Int): OrderItem {
        return orderItems!![position]
    }

    override fun getItemId(position: Int): Long {
        // The position doubles as the id, so ids follow list order, and hasStableIds reports
        // false.
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

}
