package com.ce.android.base.app.fragment

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.activity.EasyCodeActivity
import com.ce.android.base.app.adapters.TimePickerAdaptor
import com.ce.android.base.app.interfaces.OrdersFragmentListener
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.OrderManager
import com.ce.sdk.services.addresses.AddressActionsListener
import com.ce.sdk.services.addresses.AddressesListener
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.dravivia.sdk.data.jackson.Address
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Locale

class OrdersDeliveryFragment : OrdersBaseFragment(), TimePickerFragment.TimePickerFragmentListener,
    AddressesListener, AddressActionsListener, ScheduleOrderBottomSheet.TimeSlotSelectListener {


    private var deliveryAddressEdit: EditText? = null
    private var autoCompleteAddress: AutoCompleteTextView? = null
    private var deliveryTimeEditText: EditText? = null
    private var aptOrSuiteEditText: EditText? = null
    private var addressNameLayout: LinearLayout? = null
    private var textWatcher: DeliveryTextWatcher? = null
    private var timePickerFragment: TimePickerFragment? = null
    private var timePickerHeaderItems: List<TimePickerAdaptor.TimePickerHeaderItem>? = null

    private var selectedTimePickerItem: TimePickerAdaptor.TimePickerItem? = null
    private var isEasyOrder = false
    private var presetOrderConfig: PresetOrderConfig? = null
    private var isCheckedSaveAddress = false

    private var isTextWatcherEdited = false
    private var isInDeliveryDistance = false

    private var addressIsReceived = false

    private var addressStreetNo: String? = null

    private var addressIsEmpty = false

    private var addressHasStreetNumber = false
    private var address: Address? = null


    private var latLng: LatLng? = null
    private var activity: WeakReference<Activity>? = null

    private var orderAvailabilityResponse: OrderAvailabilityResponse? = null

    private var ordersFragmentListener: OrdersFragmentListener? = null




    override fun appliedSelectedTime(selectedTimePickerItem: TimePickerAdaptor.TimePickerItem) {
        onTimeSelected(selectedTimePickerItem)
    }

    /**
     * Stores the pick even when null, but only a non-null pick updates the field, the picker and
     * listeners. The text is written only when isAddressValid() passes, so an unusable address
     * leaves the time field unchanged.
     */
    private fun onTimeSelected(selectedTimePickerItem: TimePickerAdaptor.TimePickerItem?) {
        this.selectedTimePickerItem = selectedTimePickerItem
        if (selectedTimePickerItem != null) {
            if (isEasyOrder) {
                // A preset easy order only takes the picked time when the user may select the date or time
                if (presetOrderConfig != null
                    && (presetOrderConfig!!.dateSelectionMode == EasyCodeActivity.TimeSelection.USER_SELECT.value
                            || presetOrderConfig!!.timeSelectionMode == EasyCodeActivity.TimeSelection.USER_SELECT.value)
                ) {
                    if (isAddressValid()) {
                        if (DraviviaAplication.getDraviviaAplicationInstance().brand
                                .isOrderDetailsContainerTimeAmPmUpperCaseEnable
                        ) {
                            deliveryTimeEditText!!.setText(
                                CommonUtils.getFormattedText(selectedTimePickerItem.displayTitle)
                                    .uppercase(Locale.getDefault())
                            )
                        } else {
                            deliveryTimeEditText!!.setText(
                                CommonUtils.getFormattedText(selectedTimePickerItem.displayTitle)
                            )
                        }
                    }
                    // Picking ASAP on an easy order clears any requested fulfil time so the order
                    // is not held to an earlier scheduled slot.
                    if (selectedTimePickerItem.displayTitle.equals("ASAP", ignoreCase = true)) {
                        OrderManager.getOrderManagerInstance().setRequestedFulFillTime(null)
                    }
                }
            } else if (isAddressValid()) {
                if (DraviviaAplication.getDraviviaAplicationInstance().brand
                        .isOrderDetailsContainerTimeAmPmUpperCaseEnable
                ) {
                    deliveryTimeEditText!!.setText(
                        CommonUtils.getFormattedText(selectedTimePickerItem.displayTitle)
                            .uppercase(Locale.getDefault())
                    )
                } else {
                    deliveryTimeEditText!!.setText(
                        CommonUtils.getFormattedText(selectedTimePickerItem.displayTitle)
                    )
                }
            }
            if (timePickerFragment != null) {
                timePickerFragment!!.updateSelectedTimeSlot(selectedTimePickerItem)
            }
            // Runs after the text is set so an empty address still wipes the stored delivery time,
            // then listeners are notified of the final state.
            clearTimeOnEmptyAddress()
            sendBroadcast()
        }
    }

    private val orderLocationDetailServiceConnection: ServiceConnection =
        object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {


            }

            override fun onServiceDisconnected(name: ComponentName) {

            }
        }

    private val getAddressesServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {

        }

        override fun onServiceDisconnected(name: ComponentName) {

        }
    }

    private val actionsServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {

        }

        override fun onServiceDisconnected(componentName: ComponentName) {

        }
    }

    override fun onTimePickerListItemCreated(timePickerHeaderItems: List<TimePickerAdaptor.TimePickerHeaderItem>) {
        this.timePickerHeaderItems = timePickerHeaderItems
    }


    override fun onBackPressed() {
        sendBroadcast()
    }



    fun setOrdersFragmentListener(ordersFragmentListener: OrdersFragmentListener?) {
        this.ordersFragmentListener = ordersFragmentListener
    }

    private fun isAddressValid(): Boolean {
        // While the field is being typed into (not yet set from a picked place), the address is
        // treated as invalid but the distance flag is set so a later check can pass once a place
        // is chosen.
        if (isTextWatcherEdited) {
            isInDeliveryDistance = true
            return false
        }

        // Whitespace-only input counts as empty; an empty address also marks the address as not
        // received, so a stale geocode result cannot make it valid.
        val length: Int = deliveryAddressEdit!!.text.toString().trim { it <= ' ' }.length
        if (length == 0) {
            addressIsEmpty = true
            addressIsReceived = false
            return false
        } else {
            // The part before the first comma is expected to carry the street number
            val str =
                deliveryAddressEdit!!.text.toString().split(",").toTypedArray()[0]
            // A first segment with no digit is accepted only when a street number was captured
            // separately in addressStreetNo; otherwise the address is flagged as lacking a street
            // number.
            if (!Regex(".*\\d+.*").matches(str)) {
                if (addressStreetNo != null && addressStreetNo!!.isNotEmpty()) {
                    return true
                } else {
                    addressHasStreetNumber = false
                    addressIsEmpty = false
                }
                return false
            }
            // Valid only when the address is in delivery distance and the geocoded address was
            // received; every other path returns false with the flags describing why.
            if (isInDeliveryDistance) {
                if (addressIsReceived) {
                    addressHasStreetNumber = true
                    addressIsEmpty = false
                    return true
                }
                addressHasStreetNumber = true
            }
            addressIsEmpty = false
            return false
        }
    }

    private fun isSuiteAvailable(): Boolean {
        val brandItem =
            DraviviaAplication.getDraviviaAplicationInstance().brand
        // An empty apt or suite field blocks the order only when the brand requires it; a missing
        // field view never blocks.
        if (brandItem.isSuiteNoRequired && aptOrSuiteEditText != null) {
            if (aptOrSuiteEditText!!.text.toString().equals("", ignoreCase = true)) {
                CommonUtils.displayAlertDialog(
                    fragmentManager,
                    null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, resources
                        .getString(R.string.order_delivery_suite_no_required_error)
                )
                return false
            }
        }
        return true
    }

    private fun isTimeValid(): Boolean {
        val timeLength: Int =
            deliveryTimeEditText!!.text.toString().trim { it <= ' ' }.length
        // Only a blank time fails. The error names the configured delivery label for the current
        // language when one exists, and falls back to the generic message when the config, labels,
        // map or entry is missing or empty.
        if (timeLength == 0) {
            val appConfigResponse: AppConfigResponse? =
                DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs()
            if (appConfigResponse == null || appConfigResponse.getOrderTypeLabels() == null || appConfigResponse.getOrderTypeLabels()
                    .getDelivery() == null || appConfigResponse.getOrderTypeLabels().getDelivery().isEmpty()
            ) {
                CommonUtils.displayAlertDialog(
                    fragmentManager,
                    null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    resources
                        .getString(R.string.order_delivery_empty_time_error_text)
                )
            } else {

                val orderTypeLabel: String? = appConfigResponse.orderTypeLabels.delivery.get(
                    DraviviaAplication.getDraviviaAplicationInstance()
                        .languageCode
                )
                if (orderTypeLabel != null && orderTypeLabel.isNotEmpty()) {
                    CommonUtils.displayAlertDialog(
                        fragmentManager,
                        null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        resources
                            .getString(
                                R.string.order_delivery_empty_time_error_text_config,
                                orderTypeLabel
                            )
                    )
                } else {
                    CommonUtils.displayAlertDialog(
                        fragmentManager,
                        null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        resources
                            .getString(R.string.order_delivery_empty_time_error_text)
                    )
                }
            }
            return false
        }
        return true
    }

    /**
     * Clears a leftover time before the base resume runs, so a screen returning with an empty
     * address does not show an old time.
     */
    override fun onResume() {
        clearTimeOnEmptyAddress()
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Each unbind is wrapped on its own because unbinding a connection that was never
            // bound throws; one failure must not stop the remaining unbinds.
            requireActivity().unbindService(getAddressesServiceConnection)
        } catch (e: Exception) {
            Log.v(TAG, "Exception Occurred:" + e.message)
            e.printStackTrace()
        }
        try {
            requireActivity().unbindService(actionsServiceConnection)
        } catch (e: Exception) {
            Log.v(TAG, "Exception Occurred:" + e.message)
            e.printStackTrace()
        }
        try {
            requireActivity().unbindService(orderLocationDetailServiceConnection)
        } catch (e: java.lang.Exception) {
            Log.v(TAG, "Exception Occurred:" + e.message)
            e.printStackTrace()
        }
        try {
            requireActivity().unbindService(orderLocationServiceConnection)
        } catch (e: Exception) {
            Log.v(TAG, "Exception Occurred:" + e.message)
            e.printStackTrace()
        }
    }




    /**
     * With an empty address the stored delivery time is always dropped; the visible field is
     * cleared only for an easy order whose preset has no requested time and is not ASAP-only, so a
     * fixed preset time stays shown.
     */
    private fun clearTimeOnEmptyAddress() {
        val length: Int = deliveryAddressEdit!!.text.toString().trim { it <= ' ' }.length
        if (length == 0) {
            OrderManager.getOrderManagerInstance().deliveryTime = null
            if (isEasyOrder
                && presetOrderConfig != null
                && presetOrderConfig!!.requestedFulfillTime == null
                && presetOrderConfig!!
                    .timeSelectionMode != EasyCodeActivity.TimeSelection.ASAP.value
            ) {
                deliveryTimeEditText!!.setText(null)
            }
        }
    }


    private fun startAutocompleteActivity() {
        // Request code 1 must match the check in onActivityResult.
        startActivityForResult(
            CommonUtils.startAutocompleteActivity(
                requireActivity() as Activity,
                autoCompleteAddress
            ), 1
        )

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val place: Place = Autocomplete.getPlaceFromIntent(data!!)
                    Log.i(
                        TAG, "Place details received: " + place
                            .getName()
                    )
                    Log.i(TAG, "Place details: " + place.id + "," + place
                        .getAddress() + "," + place.phoneNumber + "," + place
                        .websiteUri + "," + place.latLng)

                    // The picked coordinates are copied into both the order manager and the
                    // application, so both see the same delivery point even when geocoding is
                    // skipped.
                    latLng = place.latLng
                    OrderManager.getOrderManagerInstance().deliveryLatLng = latLng
                    DraviviaAplication.getDraviviaAplicationInstance().deliveryLatLng =
                        latLng
                    // The reverse lookup starts only with both coordinates and an address string
                    // and while the fragment is attached; its result arrives later through
                    // retrieveAddressFromLatLngListener.
                    if (latLng != null && place.address != null) {
                        val appCompatActivity: AppCompatActivity? =
                            getActivity() as AppCompatActivity?
                        if (appCompatActivity != null) {
                            RetrieveAddressFromLatLng(
                                appCompatActivity, latLng!!, place.address!!,
                                retrieveAddressFromLatLngListener
                            ).execute()
                        }
                    }
                    // Resetting the watcher before setting the text lets the programmatic text
                    // count as a picked place rather than typing, so isAddressValid() can pass.
                    textWatcher!!.setEdited(false)
                    isTextWatcherEdited = false
                    autoCompleteAddress!!.setText(place.address)
                    if (DraviviaAplication.getDraviviaAplicationInstance()
                            .authenticationSession != null
                    ) {
                        // The address name row is shown only to signed-in users.
                        addressNameLayout!!.visibility = View.VISIBLE
                    } else {
                        addressNameLayout!!.visibility = View.GONE
                    }
                    // A picked place preselects saving the address; an autocomplete error turns it
                    // off.
                    isCheckedSaveAddress = true
                }
                AutocompleteActivity.RESULT_ERROR -> {
                    if (DraviviaAplication.getDraviviaAplicationInstance()
                            .authenticationSession != null
                    ) {
                        addressNameLayout!!.visibility = View.VISIBLE
                    } else {
                        addressNameLayout!!.visibility = View.GONE
                    }
                    isCheckedSaveAddress = false
                    val status: Status = Autocomplete.getStatusFromIntent(data!!)
                    CommonUtils.displayAlertDialog(
                        fragmentManager,
                        null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null
                    )
                    Log.e(TAG, "Error getting autocomplete prediction API call: $status")
                }
                Activity.RESULT_CANCELED -> {
                    // The user canceled the operation.
                    Log.e(TAG, "user cancelled operation")
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }



    private val retrieveAddressFromLatLngListener: RetrieveAddressFromLatLngListener =
        object : RetrieveAddressFromLatLngListener {
            // A null result marks the address as not received; a non-null result leaves the flag
            // unchanged.
            override fun onAddressReceived(address: Address?) {
                this@OrdersDeliveryFragment.address = address
                if (address == null) {
                    addressIsReceived = false
                }
            }
        }


    interface RetrieveAddressFromLatLngListener {
        fun onAddressReceived(address: Address?)
    }

    override fun onFinishScheduleTimeSelection(selectedCalenderDate: Calendar, itemIndex: Int) {
        selectedScheduleTimeSlotItemIndex = itemIndex
        selectedSchedulerTimeCalender = selectedCalenderDate
        // The first slot of today shows the ASAP text with its duration only when ASAP is
        // available; any other slot shows the formatted date and time title. The availability
        // response must be set before this is called.
        if (orderAvailabilityResponse!!.isPickupAsapAvailable && itemIndex == 0
            && isToday(selectedSchedulerTimeCalender)
        ) {
            val displayText: String =
                (resources
                    .getString(R.string.time_picker_item_as_soon_as_possible_text)
                        + CommonUtils.getFormattedAsapDuration(context, false))
            deliveryTimeEditText!!.setText(displayText)
        } else {
            val displayText: String? = TimePickerFragment.getItemDisplayTitle(
                selectedCalenderDate,
                getActivity() as AppCompatActivity?
            )
            deliveryTimeEditText!!.setText(CommonUtils.getFormattedText(displayText))
        }
    }

    private val orderLocationServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {

        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            Log.v(TAG, "oncantact orderLocationServiceConnection Disconnected");
        }

    };
    private var selectedScheduleTimeSlotItemIndex = 0
    private var selectedSchedulerTimeCalender: Calendar? = null


    companion object {
        private val TAG: String = OrdersDeliveryFragment::class.java.simpleName
    }
}
