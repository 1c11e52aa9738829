package com.ce.android.base.app.fragment

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.activity.OrdersTabActivity
import com.ce.android.base.app.adapters.TimePickerAdaptor
import com.ce.android.base.app.interfaces.OrdersFragmentListener
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils
import com.ce.sdk.services.addresses.AddressActionsListener
import com.ce.sdk.services.addresses.AddressesListener
import com.dravivia.sdk.data.jackson.Address
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse
import com.dravivia.sdk.data.jackson.order.TimeSlot
import com.dravivia.sdk.data.jackson.stores.OrderOptions
import com.dravivia.sdk.data.jackson.stores.OrderOptionsKeys
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern

class OrdersDeliveryFragment : OrdersBaseFragment(), com.ce.android.base.app.fragment.TimePickerFragment.TimePickerFragmentListener, AddressesListener, AddressActionsListener, com.ce.android.base.app.fragment.ScheduleOrderBottomSheet.TimeSlotSelectListener {

    private var deliveryTimeEditText: EditText? = null

    private var selectedTimePickerItem: com.ce.android.base.app.adapters.TimePickerAdaptor.TimePickerItem? = null
    private var timePickerHeaderItems: List<com.ce.android.base.app.adapters.TimePickerAdaptor.TimePickerHeaderItem>? = null
    private var orderAvailabilityResponse: OrderAvailabilityResponse? = null
    private var isEasyOrder: Boolean = false
    private var isContinueButtonTapped: Boolean = false
    private var timePickerFragment: com.ce.android.base.app.fragment.TimePickerFragment? = null

    private var orderOptionsTitleTextView: TextView? = null
    private var orderOptionsEditText: EditText? = null
    private var orderOptionsLayout: LinearLayout? = null
    private var orderOptionsTextView: TextView? = null
    private var viewOrderOption: LinearLayout? = null

    /**
     * To keyup the list of the order options
     */
    private var optionsKeys: MutableList<OrderOptionsKeys>? = null
    private var selectedOrderOptionId: Int = 0

    private var imgMoreOrderMethod: ImageView? = null

    /**
     * To Sort the order types data accordingly
     */
    private var deliveryOptions: MutableList<OrderOptions>? = null
    private var address: Address? = null


    private var ordersFragmentListener: OrdersFragmentListener? = null

    private var reDirectToMenuFlow: Boolean = false
    private var selectedSchedulerTimeCalender: Calendar? = null

    private fun checkForOrderOptions(view: View) {
        orderOptionsLayout = view.findViewById(R.id.layout_order_options_vehicle_info)
        orderOptionsTextView = view.findViewById(R.id.orderOptionsTextLbl)

        // A store with no delivery options hides the whole order-options section instead of
        // leaving stale content visible.
        if (getStore() == null || getStore().getDeliveryOrderOptions() == null ||
            getStore().getDeliveryOrderOptions().isEmpty()) {
            resetOrderOptions()
            return
        }
        deliveryOptions = getStore().getDeliveryOrderOptions()
        // sort order by the order id
        if (deliveryOptions != null && !deliveryOptions!!.isEmpty()) {
            // Sorting changes the store's own list in place, so the store sees the new order as
            // well.
            deliveryOptions!!.sortWith(Comparator { o1, o2 -> compareOrderOptions(o1, o2) })
        } else {
            return
        }
        optionsKeys = ArrayList()

        var i = 0
        for (options in deliveryOptions!!) {
            // Keys follow the sorted order, and only the first (lowest id) key is marked selected.
            optionsKeys!!.add(OrderOptionsKeys(options.getTitle(), i == 0))
            i++
        }

        if (optionsKeys!!.isNotEmpty()) {
            val orderOptionsLabel = view.findViewById<TextView>(R.id.orderOptionsLbl)
            orderOptionsTitleTextView = view.findViewById(R.id.orderOptionsTxtSelection)
            orderOptionsEditText = view.findViewById(R.id.orderOptionsEditText)

            CommonUtils.setTextViewStyle(requireActivity().applicationContext,
                orderOptionsLabel, TextViewUtils.TextViewTypes.ORDER_SCREEN_DETAIL_TITLE)
            val appConfigs: AppConfigResponse? = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs()
            if (appConfigs != null && appConfigs.getOrderTypeLabels() != null && appConfigs.getOrderTypeLabels().getDelivery() != null && !appConfigs.getOrderTypeLabels().getDelivery().isEmpty()) {
                // The delivery label is looked up by the current language code; with no entry for
                // that code the layout's default label text is kept.
                val getDelivery: String? = appConfigs.getOrderTypeLabels().getDelivery().get(DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode())
                if (getDelivery != null && getDelivery.isNotEmpty()) {
                    orderOptionsLabel.setText(
                        resources
                            .getString(R.string.order_delivery_order_instructions_config,
                                getDelivery.toLowerCase(Locale.getDefault())))
                }
            }
            CommonUtils.setTextViewStyle(requireActivity().applicationContext,
                orderOptionsTextView, TextViewUtils.TextViewTypes.LABELS)
            CommonUtils.setTextViewStyle(requireActivity().applicationContext,
                orderOptionsEditText, TextViewUtils.TextViewTypes.ORDER_SCREEN_VEHICLE_DETAILS)
            CommonUtils.setTextViewStyle(requireActivity().applicationContext,
                orderOptionsTitleTextView, TextViewUtils.TextViewTypes.ORDER_SCREEN_OPTIONS)


            // Resets the selection to the first option each time the options are rebuilt, matching
            // the key flagged in the loop above.
            selectedOrderOptionId = 0
            selectOrderOption()

            // The option chooser stays hidden with a single option, since there is nothing else to
            // pick.
            if(optionsKeys!!.size > 1){
                viewOrderOption!!.visibility = View.VISIBLE
            }

            viewHideMoreIcon()
        }
        else{
            return
        }
    }

    private fun resetOrderOptions(){
        if(viewOrderOption != null) {
            viewOrderOption!!.visibility = View.GONE
        }
        if (orderOptionsTextView != null) {
            orderOptionsTextView!!.visibility = View.GONE
        }
        if (orderOptionsLayout != null) {
            orderOptionsLayout!!.visibility = View.GONE
        }
    }

    /**
     * Uses the class variable optionsKeys to check if there is more than 1 order option.
     * Shows the more icon when there is, otherwise hides it.
     */
    private fun viewHideMoreIcon(){
        if(!optionsKeys!!.isEmpty() && optionsKeys!!.size > 1) {
            imgMoreOrderMethod!!.visibility = View.VISIBLE
        }else{
            imgMoreOrderMethod!!.visibility = View.GONE
        }
    }

    private fun compareOrderOptions(obj1: OrderOptions, obj2: OrderOptions): Int {
        var value = 0
        // Equal ids return 1 rather than 0, so two options with the same id each compare as
        // greater than the other.
        if (obj1.getOrderOptionId() >= obj2.getOrderOptionId()) {
            value = 1
        } else if (obj1.getOrderOptionId() < obj2.getOrderOptionId()) {
            value = -1
        }
        return value
    }

    /**
     * Works out the requested time and day from the current selection and hands the order on, or
     * waits if the catalog is not loaded yet.
     */
    private fun continueOrdering() {
        if ((requireActivity() as OrdersTabActivity).isCatalogLoadingDone()) {
            var calendar: Calendar? = null

            // Stores allowing delivery seven or more days ahead take their time from the scheduler
            // calendar; other stores take it from the time picker item.
            if (getStore().isDeliverySevenPlusDaysOrdering()) {
                calendar = selectedSchedulerTimeCalender

            } else if (selectedTimePickerItem != null) {
                calendar = selectedTimePickerItem?.itemDate
            }

            // Whole-word match is not required: any text containing "ASAP" in any letter case
            // counts as an ASAP request and discards the chosen calendar.
            val p: Pattern = Pattern.compile(Pattern.quote("ASAP"), Pattern.CASE_INSENSITIVE)

            if (p.matcher(deliveryTimeEditText!!.text.toString()).find()) {
                calendar = null
            }

            // Get current Time in the form of HHmm
            if (calendar == null) {
                calendar = Calendar.getInstance()
            } else if (selectedTimePickerItem != null && selectedTimePickerItem!!.itemTitle != null &&
                "ASAP".equals(selectedTimePickerItem!!.itemTitle, ignoreCase = true)) {
                // If calendar instance and ASAP Selected
                calendar = Calendar.getInstance()
            } else if (p.matcher(deliveryTimeEditText!!.getText().toString()).find()) {
                calendar = Calendar.getInstance()
            }
            // From here calendar is non-null, because every null path above falls back to the
            // current time.
            calendar = calendar!!
            val hour: Int = calendar!!.get(Calendar.HOUR_OF_DAY)
            val minute: Int = calendar!!.get(Calendar.MINUTE)
            var hourString: String
            var minuteString: String
            // Hour and minute are zero-padded to two digits, so 9:05 becomes "0905" and 14:30
            // becomes "1430" for the requested time.
            hourString = if (hour < 10) {
                "0$hour"
            } else {
                "" + hour
            }
            minuteString = if (minute < 10) {
                "0$minute"
            } else {
                "" + minute
            }
            // The day is stored as a weekday name only, so a time scheduled a week or more out is
            // saved with the same day as today.
            val dayOfTheWeek: String = CommonUtils.getDayOfTheWeek(calendar!!.get(Calendar.DAY_OF_WEEK))
            DraviviaAplication.getDraviviaAplicationInstance().setRequestedTime(hourString + minuteString)
            DraviviaAplication.getDraviviaAplicationInstance().setRequestedDate(dayOfTheWeek)
            if (reDirectToMenuFlow) {
                if (isEasyOrder) {
                    ordersFragmentListener!!.onEasyOrderContinue(OrderType.ORDER_TYPE_DELIVERY, address,
                        if (selectedTimePickerItem != null) selectedTimePickerItem?.itemDate else null)

                } else {

                    // 7+ days ordering: no time is passed when ASAP is selected
                    if (getStore().isDeliverySevenPlusDaysOrdering()) {
                        if (p.matcher(deliveryTimeEditText!!.getText().toString()).find()) {
                            if (ordersFragmentListener != null) {
                                ordersFragmentListener!!.onOrderMenuClicked(OrderType.ORDER_TYPE_DELIVERY, address, null)
                            }
                        } else {
                            if (ordersFragmentListener != null) {
                                ordersFragmentListener!!.onOrderMenuClicked(OrderType.ORDER_TYPE_DELIVERY, address,
                                    selectedSchedulerTimeCalender)
                            }
                        }

                    }

                    // Without 7+ days ordering, continue only when a time picker item is selected
                    if (!getStore().isDeliverySevenPlusDaysOrdering() && selectedTimePickerItem != null) {
                        ordersFragmentListener!!.onOrderMenuClicked(OrderType.ORDER_TYPE_DELIVERY, address,
                            if (selectedTimePickerItem != null) selectedTimePickerItem?.itemDate else null)
                    }
                }

            } else {
                if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() != null) {
                    getAddressesList()
                }
            }
            // The first continue call outside the menu flow only refreshes the address list when a
            // session exists; every later call goes straight to the menu listener.
            reDirectToMenuFlow = true
        } else {
            // Catalog still loading: the tap is remembered so ordering can resume once loading
            // finishes, and a progress dialog is shown meanwhile.
            isContinueButtonTapped = true
            (requireActivity() as OrdersTabActivity).showProgressDialogOrderTab(getString(R.string.prog_title_cont_order))
        }
    }

    /**
     * Builds the time picker from the availability response, so that response must be loaded
     * before this is called.
     */
    private fun showTimePickerDialog() {
        val fm = getFragmentManager()
        timePickerFragment = com.ce.android.base.app.fragment.TimePickerFragment()
        timePickerFragment!!.setOrderType(OrderType.ORDER_TYPE_DELIVERY)
        timePickerFragment!!.setEasyOrder(isEasyOrder)
        timePickerFragment!!.setIsAsapSupported(orderAvailabilityResponse!!.isDeliveryAsapAvailable())
        timePickerFragment!!.setDelayedMessage(orderAvailabilityResponse!!.getDeliveryDelayedMessage())
        if (getStore() != null) {
            timePickerFragment!!.setIsShowTimeSlots(getStore().isShowDeliveryTimeSlots())
        }

        // Explicit time slots take precedence; only without them does the picker derive times from
        // first available time, off days, order hours, interval and processing time.
        if (orderAvailabilityResponse!!.getDeliveryTimeSlots() != null && !orderAvailabilityResponse!!.getDeliveryTimeSlots().isEmpty()) {
            timePickerFragment!!.setOrderAvailableTimes(orderAvailabilityResponse!!.getDeliveryTimeSlots())
        } else {
            timePickerFragment!!.setFirstAvailableTime(orderAvailabilityResponse!!.getFirstAvailableDeliveryTime())
            timePickerFragment!!.setOffDays(orderAvailabilityResponse!!.getDeliveryOffDays())
            if (getStore() != null) {
                if (getStore().getDeliveryOrderHours() != null && !getStore().getDeliveryOrderHours().isEmpty()) {
                    timePickerFragment!!.setOrderHours(getStore().getDeliveryOrderHours())
                }
                timePickerFragment!!.setAvailabilityInterval(getStore().getDeliveryAvailabilityInterval())
                timePickerFragment!!.setProcessTime(getStore().getDeliveryProcessingTime())
            }
        }

        if (timePickerHeaderItems != null) {
            timePickerFragment!!.setTimePickerHeaderItems(timePickerHeaderItems)
        }
        if (selectedTimePickerItem != null) {
            timePickerFragment!!.setSelectedTimePickerItem(selectedTimePickerItem)
        }
        // Sets this fragment as target so the picker can report the chosen time back through the
        // listener.
        timePickerFragment!!.setTargetFragment(this, 0)

        // Without a fragment manager (fragment detached) the dialog is never shown.
        if (fm != null){
            timePickerFragment!!.show(fm, "time_picker_fragment_tag")
        }
    }

    /**
     * Total slots across all dates; a null map counts as zero, as do dates with empty arrays.
     */
    private fun getTimeSlotCount(availableTimeSlots: Map<String, Array<TimeSlot>>?): Int {
        if (availableTimeSlots == null) {
            return 0
        }
        var count = 0
        for (timeSlots in availableTimeSlots.values) {
            count += timeSlots.size
        }
        return count
    }

    /**
     * Uses the first entry the map's iterator returns, so the map's own ordering decides which
     * date counts as first.
     */
    private fun getFirstAvailableTimeSlot(availableTimeSlots: Map<String, Array<TimeSlot>>?): TimePickerAdaptor.TimePickerItem? {
        if (availableTimeSlots != null && availableTimeSlots.entries.iterator().hasNext()) {
            val entry = availableTimeSlots.entries.iterator().next()
            val dateString = entry.key
            val timeSlotArray = entry.value
            // Only the first date is checked: if its array is empty the result is null even when
            // later dates have slots.
            if (timeSlotArray != null && timeSlotArray.size > 0) {
                val timePickerItem = TimePickerAdaptor.TimePickerItem()
                // A throwaway picker instance is created only to reuse its date parsing and title
                // formatting.
                val tpf = TimePickerFragment()
                // The date key and slot time are joined with "T" into a single date-time string
                // for parsing.
                timePickerItem.itemDate = tpf.getDate(dateString + "T" + timeSlotArray[0].getTime())
                timePickerItem.itemTitle = tpf.getItemTitle(timePickerItem.itemDate)
                timePickerItem.displayTitle = TimePickerFragment.getItemDisplayTitle(timePickerItem.itemDate, activity as AppCompatActivity?)
                return timePickerItem
            }
        }
        return null
    }
}
