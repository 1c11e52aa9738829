package com.ce.android.base.app.fragment

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.location.Location
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.activity.OrdersTabActivity
import com.ce.android.base.app.adapters.DeliveryOrderOptionAdapter
import com.ce.android.base.app.adapters.TimePickerAdaptor
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.LocationUtil
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.TextViewUtils
import com.ce.sdk.services.addresses.AddressActionsListener
import com.ce.sdk.services.addresses.AddressesListener
import com.ce.sdk.services.order.OrderLocationService
import com.ce.sdk.services.order.OrderLocationServiceBinder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.dravivia.sdk.data.jackson.Address
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse
import com.dravivia.sdk.data.jackson.stores.OrderOptionsKeys
import java.lang.ref.WeakReference

class OrdersDeliveryFragment : OrdersBaseFragment(), TimePickerFragment.TimePickerFragmentListener, AddressesListener, AddressActionsListener, ScheduleOrderBottomSheet.TimeSlotSelectListener {

    companion object {
        private val TAG: String = OrdersDeliveryFragment::class.java.simpleName
    }

    private var activity: WeakReference<Activity>? = null
    private var viewOrderOption: LinearLayout? = null
    private var optionsKeys: MutableList<OrderOptionsKeys>? = null
    private var selectedOrderOptionId = 0
    private var deliveryAddressTitleEdit: EditText? = null
    private var deliveryAddressEdit: EditText? = null
    private var imgMoreOrderMethod: ImageView? = null
    private var hyphenTextView: TextView? = null
    private var deliveryTimeProgressBar: ProgressBar? = null
    private val sharedPreferences: SharedPreferences by searchForSharedPreferencesDelegate()

    private var orderAvailabilityResponse: OrderAvailabilityResponse? = null
    private var isInDeliveryDistance: Boolean = false
    private var isCheckedSaveAddress: Boolean = false
    private var addressHasStreetNumber = false
    private var autoCompleteAddress: AutoCompleteTextView? = null
    private var chkBoxSaveAddress: MaterialCheckBox? = null
    private var addressIsEmpty = false
    private var addressIsReceived = false
    private var address: Address? = null
    private var layoutDeliveryTime: LinearLayout? = null
    private var isEasyOrder: Boolean = false
    private var isFirstTime: Boolean = false
    private var deliveryTimeEditText: EditText? = null
    private var aptOrSuiteEditText: EditText? = null
    private var deliveryLocation: Location? = null
    private var isOrderPreparationErrorFlow: Boolean = false

    private val orderLocationDetailServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val orderLocationServiceBinder = service as OrderLocationServiceBinder

            val orderLocationService: OrderLocationService = orderLocationServiceBinder.service

            val searchParams = HashMap<String, String>()
            // The map is keyed by the order ID with the store pickup UUID as its value, a single
            // entry per request.
            searchParams[OrderManager.getOrderManagerInstance().orderID] = OrderManager.getOrderManagerInstance().storePickupUUID
            orderLocationService.getOrderLocationDetails(searchParams, this@OrdersDeliveryFragment)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            //ignore
        }

    }

    /**
     * Shows the spinner in place of the time field while a time request is pending and disables
     * the layout so it cannot be tapped meanwhile.
     */
    override fun onOrderTimeProgressListener(isShowProgress: Boolean) {
        if (isShowProgress) {
            layoutDeliveryTime!!.isEnabled = false
            deliveryTimeProgressBar!!.visibility = View.VISIBLE
            deliveryTimeEditText!!.visibility = View.GONE
        } else {
            layoutDeliveryTime!!.isEnabled = true
            deliveryTimeProgressBar!!.visibility = View.GONE
            deliveryTimeEditText!!.visibility = View.VISIBLE
        }
    }

    private fun checkDeliveryAvailability() {
        // Availability is only checked once a delivery coordinate exists; without it nothing is
        // requested and no callback follows.
        if (OrderManager.getOrderManagerInstance().deliveryLatLng != null) {
            // An empty configuration id is sent whenever the order is not an easy order or has no
            // preset config; a null order UUID is sent when no order ID exists yet.
            val configurationId = if (OrderManager.getOrderManagerInstance().isEasyOrder && OrderManager.getOrderManagerInstance().presetOrderConfig != null) OrderManager.getOrderManagerInstance().presetOrderConfig.presetOrderConfigId else ""
            val orderUUID = if (OrderManager.getOrderManagerInstance().hasOrderID()) OrderManager.getOrderManagerInstance().getOrderID() else null
            OrderManager.getOrderManagerInstance().setOrderType(OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY)
            checkOrderAvailability(OrderManager.getOrderManagerInstance().address, configurationId, orderUUID)
        }
    }

    override fun onCheckAvailabilityReceived(response: OrderAvailabilityResponse) {
        if (response.isDeliveryAvailable && response.isWithinDeliveryDistance) {
            Log.v(TAG, "In the delivery Distance.")
            isInDeliveryDistance = true
            orderAvailabilityResponse = response

            // In the preparation-error flow the time comes from the order already fulfilled and
            // location details are refetched through the bound service, so the slot auto-selection
            // below is skipped.
            if (isOrderPreparationErrorFlow) {
                val orderLocationServiceIntent = Intent(requireActivity(), OrderLocationService::class.java)

                requireContext().bindService(orderLocationServiceIntent, orderLocationDetailServiceConnection, Context.BIND_AUTO_CREATE)

                deliveryTimeEditText!!.setText(CommonUtils.getFormattedText(OrderManager.getOrderManagerInstance().orderFulfillTime))

            } else if (store != null) {
                // ASAP with slots hidden: ASAP is chosen automatically and the click listeners are
                // removed so the user cannot open the picker.
                if (orderAvailabilityResponse!!.isDeliveryAsapAvailable && !store!!.isShowDeliveryTimeSlots) {
                    val timePickerItem = TimePickerAdaptor.TimePickerItem()

                    timePickerItem.itemDate = null
                    timePickerItem.itemTitle = requireActivity().resources.getString(R.string.time_picker_item_as_soon_as_possible_text) + CommonUtils.getFormattedAsapDuration(context, false)
                    timePickerItem.displayTitle = requireActivity().resources.getString(R.string.time_picker_item_as_soon_as_possible_text) + CommonUtils.getFormattedAsapDuration(context, false)
                    timePickerItem.isValid = true
                    onTimeSelected(timePickerItem)

                    deliveryTimeEditText!!.setOnClickListener(null)
                    layoutDeliveryTime!!.setOnClickListener(null)
                } else if (orderAvailabilityResponse!!.isDeliveryAsapAvailable && getTimeSlotCount(orderAvailabilityResponse!!.deliveryTimeSlots) > 1 && store!!.isDeliveryAsapSupported) {
                    val timePickerItem = TimePickerAdaptor.TimePickerItem()

                    timePickerItem.itemDate = null
                    timePickerItem.itemTitle = requireActivity().resources.getString(R.string.time_picker_item_as_soon_as_possible_text) + CommonUtils.getFormattedAsapDuration(context, false)
                    timePickerItem.displayTitle = requireActivity().resources.getString(R.string.time_picker_item_as_soon_as_possible_text) + CommonUtils.getFormattedAsapDuration(context, false)
                    timePickerItem.isValid = true
                    onTimeSelected(timePickerItem)
                } else if (!orderAvailabilityResponse!!.isDeliveryAsapAvailable && store!!.isShowDeliveryTimeSlots && getTimeSlotCount(orderAvailabilityResponse!!.deliveryTimeSlots) == 1) {
                    onTimeSelected(getFirstAvailableTimeSlot(orderAvailabilityResponse!!.deliveryTimeSlots))

                    deliveryTimeEditText!!.setOnClickListener(null)
                    layoutDeliveryTime!!.setOnClickListener(null)
                }
                 else if (isEasyOrder
                    && store!!.isShowDeliveryTimeSlots
                    && getTimeSlotCount(orderAvailabilityResponse!!.deliveryTimeSlots) > 1) {
                    onTimeSelected(getFirstAvailableTimeSlot(orderAvailabilityResponse!!.deliveryTimeSlots))
                }
            }
        } else {
            Log.v(TAG, "Not in the delivery Distance.")
            isInDeliveryDistance = false
            // Delivery data is cleared before any dialog so a stale address or coordinate cannot
            // be reused for an out-of-range location.
            OrderManager.getOrderManagerInstance().clearDeliveryData()
            if (!response.isDeliveryAvailable) {
                val message = resources.getString(R.string.delivery_not_avalable_for_loc)

                CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, message)
            } else {
                // Both views are checked because they may not be bound yet; the address entry and
                // save flag are reset only when both exist.
                if (autoCompleteAddress != null && chkBoxSaveAddress != null) {
                    isCheckedSaveAddress = false
                    autoCompleteAddress!!.setText("")
                    setTextDeliveryAddressEditText("", "")
                    chkBoxSaveAddress!!.isChecked = isCheckedSaveAddress
                }

                // For an existing order the first out-of-range result is silent and only later
                // ones show the dialog; isFirstTime is cleared after that first pass.
                if (OrderManager.getOrderManagerInstance().orderID != null) {
                    if (!isFirstTime) {
                        val message = resources.getString(R.string.orders_delivery_not_in_delivery_distance_error_message)

                        CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, message)
                    }
                    isFirstTime = false
                } else {
                    val message = resources.getString(R.string.orders_delivery_not_in_delivery_distance_error_message)

                    CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, message)
                }
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a weak reference to the host activity is kept so the fragment does not hold it past
        // its lifecycle.
        activity = WeakReference(getActivity())
    }

    private fun init(view: View) {
        viewOrderOption = view.findViewById(R.id.layout_order_options)
        val viewWhereTo = view.findViewById<LinearLayout>(R.id.layout_whereto_delivery)
        val viewDeliveryLocation = view.findViewById<LinearLayout>(R.id.layout_delivery_location)
        deliveryAddressTitleEdit = view.findViewById(R.id.delivery_address_title_edit)
        hyphenTextView = view.findViewById(R.id.hyphen_text_view)
        deliveryAddressEdit = view.findViewById(R.id.delivery_address_edit)
        imgMoreOrderMethod = view.findViewById(R.id.img_more_order_method)
        viewOrderOption!!.setOnClickListener { openOrderOptionBottomSheet() }
        // Signed-in users choose from their addresses; guests go straight to the address form.
        viewWhereTo.setOnClickListener {
            if (DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null) {
                openWhereToOptions()
            } else {
                openWhereToAddressForm()
            }
        }

        deliveryAddressEdit!!.setOnClickListener {
            if (DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null) {
                openWhereToOptions()
            } else {
                openWhereToAddressForm()
            }
        }

        viewDeliveryLocation.setOnClickListener {
            var erroMessage: String
            if (isAddressValid()) {
                // The suite is stored only when the field is shown and non-empty, so an empty
                // entry never clears an earlier value.
                if (isSuiteAvailable() && aptOrSuiteEditText!!.text.isNotEmpty()) {
                    if (address != null) {
                        address!!.aptSuite = aptOrSuiteEditText!!.text.toString()
                    }
                    OrderManager.getOrderManagerInstance().setAptSuite(aptOrSuiteEditText!!.text.toString())
                }
                OrderManager.getOrderManagerInstance().setFullAddress(setFullAddressPostalStreetNo())

                // Tab index 1 is set before opening the store tab so the activity shows that tab.
                OrdersTabActivity.SELECTED_TAB_ID = 1
                // When no location was set, the current device location object is reused as a
                // carrier and its coordinates overwritten with the delivery coordinate; if the
                // current location is null, deliveryLocation stays null.
                if (deliveryLocation == null && OrderManager.getOrderManagerInstance().deliveryLatLng != null) {
                    deliveryLocation = LocationUtil.getInstance().currentLocation
                    deliveryLocation?.latitude = OrderManager.getOrderManagerInstance().deliveryLatLng.latitude
                    deliveryLocation?.longitude = OrderManager.getOrderManagerInstance().deliveryLatLng.longitude
                }
                (requireActivity() as OrdersTabActivity).openStoreTabView(getActivity(), deliveryLocation)
            } else {
                // Default message; the chain below keeps it when no specific cause matches. Causes
                // are checked in priority order: empty address, distance, street number, then
                // whether the address was received.
                erroMessage = resources.getString(R.string.order_delivery_empty_address_error_text)

                if (addressIsEmpty) {
                    erroMessage = resources.getString(R.string.order_delivery_empty_address_error_text)
                } else if (!isInDeliveryDistance) {
                    erroMessage = resources.getString(R.string.orders_delivery_not_in_delivery_distance_error_message)
                } else if (!addressHasStreetNumber) {
                    erroMessage = resources.getString(R.string.order_delivery_empty_street_number_error_text)
                } else if (!addressIsReceived) {
                    erroMessage = resources.getString(R.string.order_delivery_wrong_address_error)
                }

                CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, erroMessage)
            }
        }
    }

    private fun openOrderOptionBottomSheet() {
        // The sheet opens only when there is more than one option. A null optionsKeys makes the
        // cast of null to Boolean throw.
        if (optionsKeys?.isNotEmpty() as Boolean && optionsKeys!!.size > 1) {
            CommonUtils.announceScreensAccessibility(requireActivity(), getString(R.string.accessibility_order_option_delivery))
            val bottomSheetDialog = BottomSheetDialog(requireActivity())
            val sheetOrderOption: View = layoutInflater.inflate(R.layout.bottom_sheet_order_option, null)

            bottomSheetDialog.setContentView(sheetOrderOption)

            val applyButton = sheetOrderOption.findViewById<MaterialButton>(R.id.btn_order_option_apply)

            CommonUtils.setTextViewStyle(requireActivity().applicationContext, applyButton, TextViewUtils.TextViewTypes.ORDER_FLOW_BOTTOM_SHEET_APPLY_BUTTON)

            val recyclerView = sheetOrderOption.findViewById<RecyclerView>(R.id.recycler_view_order_option)
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager = LinearLayoutManager(getActivity())
            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isBottomSheetButtonUpperCase) applyButton.isAllCaps = true
            recyclerView.adapter = DeliveryOrderOptionAdapter(
                optionsKeys
            ) { position -> selectedOrderOptionId = position }

            applyButton.setOnClickListener {
                selectOrderOption()
                bottomSheetDialog.dismiss()
            }
            // Dismissing by any means applies the selection, so apply followed by dismiss calls
            // selectOrderOption twice.
            bottomSheetDialog.setOnDismissListener { selectOrderOption() }
            bottomSheetDialog.show()
        }
    }

}
