package com.ce.android.base.app.adapters

import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.CustomOrderHistoryTwoColTableRow
import com.ce.android.base.app.util.ServiceConnectionsHolder
import com.ce.android.base.app.util.TextViewUtils.TextViewTypes.BUTTON
import com.ce.android.base.app.util.TextViewUtils.TextViewTypes.GROUP_ITEM_TITLE
import com.ce.android.base.app.util.TextViewUtils.TextViewTypes.PAST_ORDER_HEADER
import com.ce.android.base.app.util.TextViewUtils.TextViewTypes.TITLE
import com.ce.android.base.app.util.swipe.CustomOrderHistoryTwoColTableRowOffer
import com.ce.sdk.services.order.CopyOrderListener
import com.ce.sdk.services.order.CopyOrderService
import com.dravivia.sdk.data.jackson.order.Order
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse
import com.dravivia.sdk.exceptions.DraviviaException

import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * context is used for inflating, strings, styling, the dialog fragment manager and onBackPressed.
 * expandableListDetail must be non-null whenever the list asks for groups or children. listener is
 * only handed on to each order's TransactionHistoryItemArrayAdapter.
 */
class TransactionHistoryArrayAdaptor(
        private var context: AppCompatActivity,
        private var expandableListDetail: List<Order>?,
        private var listener: TransactionHistoryItemArrayAdapter.TransactionItemAdapterListener?
) : BaseExpandableListAdapter() {

    /**
     * Set through setTransactionHistoryAdaptorListener; most click, dialog and copy-result paths
     * use it with !! and throw if it was never set.
     */
    private var orderHistoryAdaptorListener: TransactionHistoryAdaptorListener? = null
    /**
     * Written together with selectedOrder and orderId by a reorder click, then read later by the
     * copy callbacks and the dialog listener. Only the latest click is remembered, so a second
     * reorder before the first finishes overwrites all three.
     */
    private var position: Int = 0
    private var selectedOrder: Order? = null
    /**
     * Fetched once from the activity and used only to inflate group headers; addChargesText and
     * addPaymentText use context.layoutInflater instead.
     */
    private var layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
    private var copyOrderService: CopyOrderService? = null
    /**
     * Kept so the service-connected callback can repeat copyOrder after a bind, since that
     * callback receives no order id of its own.
     */
    private var orderId: String = ""

    /**
     * Read once when the adapter is built; it is null when the "user_details_cache" entry is
     * missing or is not a UserDetailsResponse.
     */
    val userDetailsResponse: UserDetailsResponse? = DraviviaAplication.getDraviviaAplicationInstance().simpleCacheManager.get("user_details_cache") as? UserDetailsResponse

    fun setTransactionHistoryAdaptorListener(orderHistoryAdaptorListener: TransactionHistoryAdaptorListener?) {
        this.orderHistoryAdaptorListener = orderHistoryAdaptorListener
    }

    /**
     * DISMISS and OK both clear the progress and leave the screen through onBackPressed. RETRY
     * only clears the progress and issues no new copy request. SHOW_LOCATIONS forwards the stored
     * position and selectedOrder with isNewOrder = true, so selectedOrder must have been set by a
     * reorder click. Other events are ignored.
     */
    private val customAlertDialogListener = CustomAlertDialog.CustomAlertDialogListener { event, _ ->
        when (event) {
            CustomAlertDialog.ButtonEvent.DISMISS,
            CustomAlertDialog.ButtonEvent.OK -> {
                orderHistoryAdaptorListener!!.progressDismiss()
                context.onBackPressed()
            }
            CustomAlertDialog.ButtonEvent.RETRY -> orderHistoryAdaptorListener!!.progressDismiss()

            CustomAlertDialog.ButtonEvent.SHOW_LOCATIONS -> orderHistoryAdaptorListener?.onReorderButtonClicked(position, selectedOrder!!, true)

            else -> {}
        }
    }

    /**
     * Receives the CopyOrderService result for the request started in copyOrder.
     */
    private val copyOrderListener = object : CopyOrderListener {

        // The copied order returned by the service is forwarded, not selectedOrder, together with
        // the position stored at click time and isNewOrder = false.
        override fun onCopyOrderRequestServiceSuccess(response: Order) {
            orderHistoryAdaptorListener!!.progressDismiss()
            if (orderHistoryAdaptorListener != null) {
                orderHistoryAdaptorListener!!.onReorderButtonClicked(position, response, false)
            }
        }

        override fun onCopyOrderRequestServiceError(error: DraviviaException) {
            // A 404 status shows NO_ITEM_ERROR with the item-not-available text, and any other
            // status shows GENERIC_ERROR. Either way the progress is cleared after the dialog is
            // requested.
            if (error.statusCode == 404) {
                CommonUtils.displayAlertDialog(context.supportFragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_ITEM_ERROR, context.resources.getString(R.string.item_not_available_message))
            } else {
                CommonUtils.displayAlertDialog(context.supportFragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)
            }
            orderHistoryAdaptorListener!!.progressDismiss()
        }
    }

    /**
     * Group ids are the list positions, per getGroupId.
     */
    override fun hasStableIds(): Boolean {
        return true
    }

    /**
     * The child index is ignored: the single child of group n is the same Order as group n.
     */
    override fun getChild(listPosition: Int, expanded: Int): Order? {
        return expandableListDetail!!.get(listPosition)
    }

    /**
     * A constant id is enough because getChildrenCount always reports one child per group.
     */
    override fun getChildId(listPosition: Int, expanded: Int): Long {
        return 1
    }

    // The order details are rendered inside the group view, so the child row is only a thin placeholder.
    override fun getChildView(listPosition: Int, expandedListPosition: Int, b: Boolean, view: View?, parent: ViewGroup): View? {
        // A new 1-pixel-high view is created on every call, and the recycled view argument is not
        // used.
        val view = View(context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
        return view
    }

    /**
     * v is the group header, which contains the child_view block. The click handler captures this
     * order. indexOf finds the first equal order in the list, or -1 if there is none. orderId!!
     * throws if the order has no id.
     */
    private fun getChildView(order: Order, v: View): View {
        val cView: LinearLayout = v.findViewById(R.id.child_view)
        // The row's own trigger: reorder copies the order through CopyOrderService.
        cView.findViewById<Button>(R.id.order_history_reorder_button).setOnClickListener {
            position = expandableListDetail!!.indexOf(order)
            selectedOrder = order
            orderId = order.orderId!!
            copyOrder(orderId)
        }
        // For this layout the option line and contact-us button are looked up inside child_view
        // itself.
        return fillOrderDetails(order, cView, cView.findViewById(R.id.order_option),
            cView.findViewById(R.id.transaction_history_contact_us_button))
    }

    /**
     * Fills an order's details and their call, I'm here and contact-us buttons into cView, which
     * holds them under their ids: an in-store row's child_view, or an online order's card
     * (OrderHistoryExpChildCardBinding), whose option line and contact-us button are named apart.
     */
    fun fillOrderDetails(order: Order, cView: LinearLayout, orderOptionTextView: TextView, contactUsButton: Button): View {
        // The holder is rebuilt and every view is looked up again on each bind, because the header
        // passes a fresh call here every time getGroupView runs.
        var holder: ViewHolder
        holder = ViewHolder()
        holder.orderItemsView = cView.findViewById(R.id.order_item_view)
        holder.orderSummary = cView.findViewById(R.id.order_summary)
        holder.paymentSummary = cView.findViewById(R.id.order_payment)
        holder.callButton = cView.findViewById(R.id.order_history_call_button)
        holder.orderNumberHolder = cView.findViewById(R.id.order_id_block)
        holder.orderNumberTextView = cView.findViewById(R.id.order_id_label)
        holder.orderNumberValueTextView = cView.findViewById(R.id.order_id_text)
        holder.storeNameHolder = cView.findViewById(R.id.store_name_block)
        holder.storeNameCaptionTextView = cView.findViewById(R.id.store_name_label)
        holder.storeNameTextView = cView.findViewById(R.id.store_name)
        holder.orderTimeHolder = cView.findViewById(R.id.order_time_block)
        holder.orderTimeCaptionTextView = cView.findViewById(R.id.order_time_label)
        holder.orderTimeTextView = cView.findViewById(R.id.order_time_text)
        holder.orderOptionTextView = orderOptionTextView
        holder.contactUsButton = contactUsButton

        CommonUtils.setTextViewStyle(context, holder.callButton, BUTTON)
        CommonUtils.setTextViewStyle(context, holder.orderNumberTextView, PAST_ORDER_HEADER)
        CommonUtils.setTextViewStyle(context, holder.orderNumberValueTextView, PAST_ORDER_HEADER)
        CommonUtils.setTextViewStyle(context, holder.storeNameCaptionTextView, PAST_ORDER_HEADER)
        CommonUtils.setTextViewStyle(context, holder.storeNameTextView, PAST_ORDER_HEADER)
        CommonUtils.setTextViewStyle(context, holder.orderTimeCaptionTextView, PAST_ORDER_HEADER)
        CommonUtils.setTextViewStyle(context, holder.orderTimeTextView, PAST_ORDER_HEADER)
        CommonUtils.setTextViewStyle(context, holder.orderOptionTextView, PAST_ORDER_HEADER)
        CommonUtils.setTextViewStyle(context, holder.contactUsButton, BUTTON)

        // Brand flags decide per bind whether the call and contact-us buttons appear at all.
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isCallStoreVisible) {
            holder.callButton!!.visibility = View.VISIBLE
        } else {
            holder.callButton!!.visibility = View.GONE
        }

        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isContactUsVisible) {
            holder.contactUsButton!!.visibility = View.VISIBLE
        } else {
            holder.contactUsButton!!.visibility = View.GONE
        }

        // The holder is stored on cView as its tag and read straight back, so the same object is
        // used below.
        cView.tag = holder
        holder = cView.tag as ViewHolder


        // Each optional field hides its whole block when it is null, so a recycled header never
        // keeps the previous order's value.
        if (order.orderNumber != null) {
            holder.orderNumberHolder!!.visibility = View.VISIBLE
            holder.orderNumberValueTextView!!.text = order.orderNumber
        } else {
            holder.orderNumberHolder!!.visibility = View.GONE
        }

        if (order.locationName != null) {
            holder.storeNameHolder!!.visibility = View.VISIBLE
            holder.storeNameTextView!!.text = order.locationName
        } else {
            holder.storeNameHolder!!.visibility = View.GONE
        }

        // The time row uses the first case that applies: fulfill time, then "API" source (ASAP
        // text), then "In Store" with an open date, and otherwise the row is hidden. The time is
        // converted to txZoneId only when that id is non-null and non-empty.
        if (order.orderFulfillTime != null) {
            holder.orderTimeHolder!!.visibility = View.VISIBLE
            if (order.txZoneId != null && order.txZoneId!!.isNotEmpty()) {
                holder.orderTimeTextView!!.text = CommonUtils.formatterTransactionHistoryDateTime(CommonUtils.getDateStringForGivenTimeZone(order.orderFulfillTime!!, order.txZoneId!!))
            } else {
                holder.orderTimeTextView!!.text = CommonUtils.formatterTransactionHistoryDateTime(order.orderFulfillTime!!)
            }
        } else if (order.orderSource == "API") {
            holder.orderTimeHolder!!.visibility = View.VISIBLE
            holder.orderTimeTextView!!.text = context.getString(R.string.asap_text)
        } else if (order.orderSource == "In Store") {
            if (order.orderOpenDate != null) {
                holder.orderTimeHolder!!.visibility = View.VISIBLE
                if (order.txZoneId != null && order.txZoneId!!.isNotEmpty()) {
                    holder.orderTimeTextView!!.text = CommonUtils.formatterTransactionHistoryDateTime(CommonUtils.getDateStringForGivenTimeZone(order.orderOpenDate!!, order.txZoneId!!))
                } else {
                    holder.orderTimeTextView!!.text = CommonUtils.formatterTransactionHistoryDateTime(order.orderOpenDate!!)
                }
            } else {
                holder.orderTimeHolder!!.visibility = View.GONE
            }
        } else {
            holder.orderTimeHolder!!.visibility = View.GONE
        }

        val checkStatus = order.checkStatus

        // A null or empty check status hides the option line; otherwise the status is shown
        // through convertToCamelCase.
        if (!checkStatus.isNullOrEmpty()) {
            holder.orderOptionTextView!!.visibility = View.VISIBLE
            holder.orderOptionTextView!!.text = CommonUtils.convertToCamelCase(order.checkStatus)
        } else {
            holder.orderOptionTextView!!.visibility = View.GONE
        }


        // The summary is cleared first so that rebinding a reused view does not append a second
        // set of rows.
        holder.orderSummary!!.removeAllViews()
        val orderTotal = order.orderTotal
        if (orderTotal != null) {
            // All amounts are divided by 1000.0 and shown with two decimals; for example, a
            // subTotal of 12500 becomes "12.50". Tax and charges use this "#0.00" format, while
            // subtotal, tip, savings and total use String.format.
            val format: NumberFormat = CommonUtils.getLocale("#0.00")
            val row = CustomOrderHistoryTwoColTableRow(context)
            val subTotal = String.format(CommonUtils.getLocale(), "%.2f", orderTotal.subTotal / 1000.0)
            row.addRow(context.getString(R.string.text_transaction_subtotal), subTotal)
            holder.orderSummary!!.addView(row)
            // The charges heading is added at most once, when tax > 0, or the charge list is
            // non-empty, or gratuity > 0. The else-if chain stops a second heading when more than
            // one of these holds.
            if (orderTotal.tax > 0) {
                addChargesText(holder)
            } else if (orderTotal.chargeSummary?.charges != null && !orderTotal.chargeSummary?.charges!!.isEmpty()) {
                addChargesText(holder)
            } else if (orderTotal.gratuity > 0) {
                addChargesText(holder)
            }

            if (orderTotal.tax > 0) {
                val tax = format.format(orderTotal.tax / 1000.0)
                val taxesRow = CustomOrderHistoryTwoColTableRow(context)
                taxesRow.addRow(context.getString(R.string.text_transaction_taxes), tax)
                holder.orderSummary!!.addView(taxesRow)
            }

            // One row is added per charge, labelled with its description. A non-null empty list
            // adds no rows, and each element must be non-null because of charge!!.
            if (orderTotal.chargeSummary?.charges != null) {
                val charges = orderTotal.chargeSummary?.charges
                var chargesRow: CustomOrderHistoryTwoColTableRow
                for (charge in charges!!) {

                    val discount = format.format(charge!!.appliedCharge / 1000.0)

                    chargesRow = CustomOrderHistoryTwoColTableRow(context)
                    chargesRow.addRow(charge.chargeDescription, discount)
                    holder.orderSummary!!.addView(chargesRow)
                }
            }

            if (orderTotal.gratuity > 0) {
                val tip = String.format(CommonUtils.getLocale(), "%.2f", orderTotal.gratuity / 1000.0)

                val tipRow = CustomOrderHistoryTwoColTableRow(context)
                tipRow.addRow(context.getString(R.string.text_transaction_tip), tip)
                holder.orderSummary!!.addView(tipRow)
            }

            // Savings uses the offer row type and appears only for a positive discount total.
            if (orderTotal.dicountTotal > 0) {
                val savings = String.format(CommonUtils.getLocale(), "%.2f", orderTotal.dicountTotal / 1000.0)
                val savingsRow = CustomOrderHistoryTwoColTableRowOffer(context)
                savingsRow.addRow(context.getString(R.string.text_transaction_savings), savings)
                holder.orderSummary!!.addView(savingsRow)
            }


            // The total row is always added last, whenever orderTotal exists.
            val total = String.format(CommonUtils.getLocale(), "%.2f", orderTotal.total / 1000.0)

            val totalRow = CustomOrderHistoryTwoColTableRow(context)
            totalRow.addRow(context.getString(R.string.text_transaction_order_total), total)
            holder.orderSummary!!.addView(totalRow)
        }

        // Only the first check's first payment is shown, and only when both cardType and last4 are
        // present. The card number is masked with a fixed prefix; for example, last4 "1234" shows
        // "xxxx xxxx xxxx 1234". In every other case the whole payment block is hidden.
        holder.paymentSummary!!.removeAllViews()
        val checks = order.checks
        if (checks != null) {
            if (checks.isNotEmpty() && checks[0].payments != null) {
                val payments = checks[0].payments
                if (payments != null && payments.isNotEmpty() && payments[0].cardType != null && payments[0].last4 != null) {

                    addPaymentText(holder)
                    var paymentRow: CustomOrderHistoryTwoColTableRow = CustomOrderHistoryTwoColTableRow(context)
                    paymentRow.hidePriceMark()
                    paymentRow.addRow(context.getString(R.string.text_transaction_card_type), payments[0].cardType)
                    holder.paymentSummary!!.addView(paymentRow)
                    paymentRow = CustomOrderHistoryTwoColTableRow(context)
                    paymentRow.hidePriceMark()
                    paymentRow.addRow(context.getString(R.string.text_transaction_card_no), "xxxx xxxx xxxx " + payments[0].last4)
                    holder.paymentSummary!!.addView(paymentRow)
                    holder.paymentSummary!!.visibility = View.VISIBLE
                } else {
                    holder.paymentSummary!!.visibility = View.GONE
                }
            } else {
                holder.paymentSummary!!.visibility = View.GONE
            }
        } else {
            holder.paymentSummary!!.visibility = View.GONE
        }

        // The item rows are built from a per-order adapter and added straight into a LinearLayout.
        // When orderItems is null, the block's visibility is left as it was.
        if (order.orderItems != null) {
            if (order.orderItems!!.isNotEmpty()) {
                val orderItemAdapter = TransactionHistoryItemArrayAdapter(context, order.orderItems, listener, false, false)
                generateOrderItemsView(orderItemAdapter, holder.orderItemsView)
                holder.orderItemsView!!.visibility = View.VISIBLE
            } else {
                holder.orderItemsView!!.visibility = View.GONE
            }
        }

        // locationId!! throws for an order without a location id.
        holder.callButton!!.setOnClickListener {
            val storeId = order.locationId
            orderHistoryAdaptorListener!!.onCallButtonClicked(storeId!!)
        }

        // I'm here (for an order that can still be marked as arrived) tells the store.
        val imHereButtonRootLayout: FrameLayout = cView.findViewById(R.id.imHereButtonRootLayout)
        imHereButtonRootLayout.visibility = if (order.displayImHereButton) View.VISIBLE else View.GONE
        cView.findViewById<Button>(R.id.order_history_im_here).setOnClickListener {
            orderHistoryAdaptorListener!!.onIamHereButtonRootLayout(imHereButtonRootLayout)
            orderHistoryAdaptorListener!!.onMarkImHere(order.orderId!!)
        }

        holder.contactUsButton!!.setOnClickListener {
            // The email subject includes the order number only when the brand enables it and the
            // number exists; otherwise an empty subject is passed.
            val eMailSubject = if (DraviviaAplication.getDraviviaAplicationInstance().brand.isEnabledOrderNumberWithSubject
                    && order.orderNumber != null)
                context.getString(R.string.email_subject_with_order_number_text, order.orderNumber)
            else ""

            CommonUtils.contactUsViaEmail(context, eMailSubject)
        }

        return cView
    }


    /**
     * Inflates view_payment_text with no parent, sets the charges label and title style, applies
     * all-caps when upper-case titles are enabled, and appends it to the order summary.
     */
    private fun addChargesText(holder: ViewHolder) {

        val chargesText = context.layoutInflater.inflate(R.layout.view_payment_text, null)
        val textView = chargesText.findViewById<View>(R.id.payment) as TextView
        textView.text = context.getString(R.string.charges_text)
        CommonUtils.setTextViewStyle(context, textView, TITLE)
        textView.isAllCaps = CommonUtils.isUpperCaseTitlesEnabled()
        holder.orderSummary!!.addView(chargesText)
    }


    /**
     * Uses the same layout as addChargesText but sets no text, so the heading keeps whatever text
     * the layout gives R.id.payment.
     */
    private fun addPaymentText(holder: ViewHolder) {
        val paymentText = context.layoutInflater.inflate(R.layout.view_payment_text, null)
        val textView = paymentText.findViewById<View>(R.id.payment) as TextView
        CommonUtils.setTextViewStyle(context, textView, TITLE)
        textView.isAllCaps = CommonUtils.isUpperCaseTitlesEnabled()
        holder.paymentSummary!!.addView(paymentText)
    }


    /**
     * Exactly one child per group, the placeholder from getChildView.
     */
    override fun getChildrenCount(listPosition: Int): Int {
        return 1
    }

    override fun getGroup(listPosition: Int): Order? {
        return expandableListDetail!!.get(listPosition)
    }

    override fun getGroupCount(): Int {
        // ?.size!! throws a NullPointerException when the order list is null.
        return expandableListDetail?.size!!
    }

    override fun getGroupId(listPosition: Int): Long {
        return listPosition.toLong()
    }

    /**
     * The header is inflated without a parent when no view is recycled, and its ViewHolder is kept
     * in the tag. A recycled header reuses that holder, and every field below is written again on
     * each call.
     */
    override fun getGroupView(listPosition: Int, isExpanded: Boolean, view: View?, parent: ViewGroup): View {
        var header: View? = view
        var holder: ViewHolder?
        val order = getGroup(listPosition)

        if (header == null) {
            holder = ViewHolder()
            header = layoutInflater!!.inflate(R.layout.order_transaction_item_header, null)
            holder.orderTitle = header.findViewById(R.id.order_title)
            holder.orderPrice = header.findViewById(R.id.price)
            holder.orderDate = header.findViewById(R.id.date)
            holder.orderDateDivider = header.findViewById(R.id.date_divider)
            holder.storeName = header.findViewById(R.id.store_name_label)
            holder.orderType = header.findViewById(R.id.order_type)
            holder.headerParent = header.findViewById(R.id.header_parent)
            holder.indicatorImageView = header.findViewById(R.id.order_history_indicator)

            CommonUtils.setTextViewStyle(context, holder.orderTitle, GROUP_ITEM_TITLE)
            CommonUtils.setTextViewStyle(context, holder.orderPrice, PAST_ORDER_HEADER)
            CommonUtils.setTextViewStyle(context, holder.orderDate, PAST_ORDER_HEADER)
            CommonUtils.setTextViewStyle(context, holder.orderType, PAST_ORDER_HEADER)
            CommonUtils.setTextViewStyle(context, holder.storeName, PAST_ORDER_HEADER)

            header.tag = holder

        } else {
            holder = header.tag as ViewHolder

        }

        // The arrow points up when the group is expanded and down when it is collapsed.
        holder.indicatorImageView!!.setImageResource(if (isExpanded) R.drawable.indicator_up else R.drawable.indicator_down)

        // order!! requires a non-null order at this position.
        holder.orderTitle!!.text = CommonUtils.convertToCamelCase(getHeaderTitle(order!!))

        val orderTotal = order.orderTotal
        if (orderTotal != null) {
            // The total is turned into a double through its string and divided by 1000; for
            // example, 12500 gives 12.5, then "12.50", then "$12.50".
            val price = java.lang.Double.parseDouble(orderTotal.total.toString()) / 1000
            val priceTxt = String.format(CommonUtils.getLocale(), "%.2f", price)
            holder.orderPrice!!.text = "$$priceTxt"
        }
        // The store name also controls the date divider. The date block below sets the divider
        // again, so its result wins.
        if (order.locationName != null) {
            holder.storeName!!.text = CommonUtils.getFormattedText(order.locationName)
            holder.storeName!!.visibility = View.VISIBLE
            holder.orderDateDivider!!.visibility = View.VISIBLE
        } else {
            holder.storeName!!.visibility = View.GONE
            holder.orderDateDivider!!.visibility = View.GONE
        }

        // The same priority as the detail time row, but the date is formatted by getOrderDate in
        // the device zone and txZoneId is not used.
        if (order.orderFulfillTime != null) {
            holder.orderDate!!.text = getOrderDate(order.orderFulfillTime!!)
            holder.orderDate!!.visibility = View.VISIBLE
            holder.orderDateDivider!!.visibility = View.VISIBLE
        } else if (order.orderSource == "API") {
            holder.orderDate!!.text = context.getString(R.string.asap_text)
            holder.orderDate!!.visibility = View.VISIBLE
            holder.orderDateDivider!!.visibility = View.VISIBLE
        } else if (order.orderSource == "In Store") {
            if (order.orderOpenDate != null) {
                holder.orderDate!!.text = getOrderDate(order.orderOpenDate!!)
                holder.orderDate!!.visibility = View.VISIBLE
                holder.orderDateDivider!!.visibility = View.VISIBLE
            } else {
                holder.orderDate!!.visibility = View.GONE
                holder.orderDateDivider!!.visibility = View.GONE
            }
        } else {
            holder.orderDate!!.visibility = View.GONE
            holder.orderDateDivider!!.visibility = View.GONE
        }

        if (order.orderOptionName != null) {
            // With the brand's hard-code flag on, "In Store" orders show a fixed label instead of
            // their option name; otherwise the option name is shown through convertToCamelCase.
            // The row is hidden only when there is no option name.
            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isTransactionHistoryOrderOptionNameHardCode) {
                if (order.orderSource == "In Store") {
                    holder.orderType!!.text = context.getString(R.string.in_store_orders_option_text)
                } else {
                    holder.orderType!!.text = CommonUtils.convertToCamelCase(order.orderOptionName)

                }
            } else {
                holder.orderType!!.text = CommonUtils.convertToCamelCase(order.orderOptionName)

            }
            holder.orderType!!.visibility = View.VISIBLE
        } else {
            holder.orderType!!.visibility = View.GONE
        }

        // The details are bound into the header on every call, and expanding a group only switches
        // their visibility.
        val childView = getChildView(order, header)
        if (isExpanded) {
            childView.visibility = View.VISIBLE
        } else {
            childView.visibility = View.GONE
        }

        // The border drawable becomes the bottom layer and the header's current background is
        // drawn over it.
        val drawable1 = context.resources.getDrawable(R.drawable.transaction_history_border)

        val drawables = arrayOf(drawable1, header.background)
        val layerDrawable = LayerDrawable(drawables)

        header.background = layerDrawable

        // Registers the service listener with the shared holder each time a header is drawn, so a
        // bind started by copyOrder reports back to this adapter.
        ServiceConnectionsHolder.getInstance().setServiceConnectionsHolderListener(serviceConnectionsHolderListener)
        return header
    }

    /**
     * One item gives its display name. Several give the first name plus a count; for example,
     * three items starting with "Burger" give "Burger + 2 More". No items give an empty title.
     */
    private fun getHeaderTitle(order: Order): String {

        if (order.orderItems != null && order.orderItems!!.isNotEmpty()) {
            var title: String
            if (order.orderItems!!.size == 1) {
                title = order.orderItems!![0].displayName
            } else {
                title = order.orderItems!![0].displayName + " + " + (order.orderItems!!.size - 1) + " More"
            }
            return title
        }
        return ""
    }

    /**
     * Parses the string with CommonUtils.getDate, then formats it as the full month name and a
     * two-digit day in the default locale and time zone.
     */
    private fun getOrderDate(closedTime: String): String? {
        val date = CommonUtils.getDate(closedTime)
        val dateFormat = SimpleDateFormat("MMMM dd", Locale.getDefault())
        dateFormat.timeZone = TimeZone.getDefault()

        try {
            return dateFormat.format(date)
        } catch (e: ParseException) {
            return ""
        }

    }

    /**
     * Children are placeholders, so they are never selectable.
     */
    override fun isChildSelectable(listPosition: Int, expanded: Int): Boolean {
        return false
    }

    /**
     * Every adapter row is created with no convertView and appended, after the old rows are
     * removed. A null adapter leaves the layout untouched.
     */
    private fun generateOrderItemsView(listAdapter: ListAdapter?, orderItemView: LinearLayout?) {
        if (listAdapter != null) {
            val numberOfElements = listAdapter.count
            orderItemView!!.removeAllViewsInLayout()
            for (i in 0 until numberOfElements) {
                val orderElementView = listAdapter.getView(i, null, orderItemView)
                orderItemView.addView(orderElementView)
            }
        }
    }

    /**
     * Shared by the header and detail binders: getGroupView fills the header fields, and
     * fillOrderDetails fills the rest.
     */
    private class ViewHolder {
        var orderTitle: TextView? = null
        var orderItemsView: LinearLayout? = null
        var orderPrice: TextView? = null
        var callButton: Button? = null
        var orderDate: TextView? = null
        var orderDateDivider: TextView? = null
        var storeName: TextView? = null
        var orderSummary: LinearLayout? = null
        var paymentSummary: LinearLayout? = null
        var orderNumberHolder: View? = null
        var orderNumberTextView: TextView? = null
        var orderNumberValueTextView: TextView? = null
        var orderTimeHolder: View? = null
        var orderTimeCaptionTextView: TextView? = null
        var orderTimeTextView: TextView? = null
        var storeNameHolder: View? = null
        var storeNameCaptionTextView: TextView? = null
        var storeNameTextView: TextView? = null
        var orderType: TextView? = null
        var headerParent: LinearLayout? = null
        var indicatorImageView: ImageView? = null
        var orderOptionTextView: TextView? = null
        var contactUsButton: Button? = null
    }


    /**
     * The progress is shown before any check. With no network, a NO_INTERNET dialog appears and
     * the dialog listener clears the progress. When the service is connected, the copy is sent and
     * its result goes to copyOrderListener. Otherwise service type 21 is bound, and
     * serviceConnectionsHolderListener calls this again with the stored orderId.
     */
    private fun copyOrder(orderId: String?) {

        orderHistoryAdaptorListener!!.progressShow(context.getString(R.string.prog_title_copy_order))

        if (CommonUtils.isConnectionAvailable(context)) {
            if (ServiceConnectionsHolder.getInstance().isCopyOrderServiceConnected) {
                copyOrderService = ServiceConnectionsHolder.getInstance().copyOrderService
                if (copyOrderService != null && orderId != null) {
                    copyOrderService!!.setCopyOrderListener(copyOrderListener)
                    copyOrderService!!.copyOrder(orderId)
                }
            } else {
                DraviviaAplication.getDraviviaAplicationInstance().bindService(21)
            }
        } else {
            CommonUtils.displayAlertDialog(context.supportFragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null)
        }
    }

    private val serviceConnectionsHolderListener = object : ServiceConnectionsHolder.ServiceConnectionsHolderListener {
        // Only service type 21 is handled. The listener is attached, then copyOrder runs again
        // with the stored orderId, which shows the progress again and now reaches the connected
        // service.
        override fun onServiceConnected(servicetype: Int) {
            when (servicetype) {
                // copy order service
                21 -> {
                    copyOrderService = ServiceConnectionsHolder.getInstance().copyOrderService
                    if (copyOrderService != null) {
                        copyOrderService!!.setCopyOrderListener(copyOrderListener)
                        copyOrder(orderId)
                    }
                }
            }
        }

        override fun onServiceDisconnected(serviceType: Int) {}
    }

    interface TransactionHistoryAdaptorListener {
        fun progressDismiss()

        fun progressShow(message: String)

        fun onCallButtonClicked(storeId: String)

        /**
         * isNewOrder is false when the order comes back from a successful copy, and true when the
         * SHOW_LOCATIONS dialog button sends the stored selectedOrder.
         */
        fun onReorderButtonClicked(position: Int, order: Order, isNewOrder: Boolean)

        fun onIamHereButtonRootLayout(iamHereButtonLayout: FrameLayout)

        fun onMarkImHere(orderId: String)
    }
}
