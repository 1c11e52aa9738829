package com.ce.android.base.app.fragment

import android.app.Activity
import android.content.ComponentName
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.location.Location
import android.os.IBinder
import android.preference.PreferenceManager
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.ce.android.base.app.R
import com.ce.android.base.app.adapters.AddressAutocompleteAdapter
import com.ce.android.base.app.adapters.TimePickerAdaptor
import com.ce.android.base.app.interfaces.OrdersFragmentListener
import com.ce.sdk.services.addresses.AddressActionsListener
import com.ce.sdk.services.addresses.AddressesListener
import com.ce.sdk.services.addresses.AddressesService
import com.ce.sdk.services.order.OrderLocationDetailListener
import com.ce.sdk.services.order.OrderLocationListener
import com.ce.sdk.services.order.OrderLocationService
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.checkbox.MaterialCheckBox
import com.dravivia.sdk.data.jackson.Address
import com.dravivia.sdk.data.jackson.addresses.AddressOption
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig
import com.dravivia.sdk.data.jackson.stores.OrderOptions
import com.dravivia.sdk.data.jackson.stores.OrderOptionsKeys
import java.lang.ref.WeakReference
import java.util.Calendar

public class OrdersDeliveryFragment : OrdersBaseFragment(), TimePickerFragment.TimePickerFragmentListener,
    AddressesListener, AddressActionsListener, ScheduleOrderBottomSheet.TimeSlotSelectListener {
    private lateinit var addressesService: AddressesService
    /**
     * Both lateinit lists must be assigned before any read, even when they end up empty.
     */
    private lateinit var addressesList: List<Address>
    private lateinit var addressDisplayList: List<AddressOption>
    /**
     * Held weakly so this fragment never keeps a destroyed activity in memory; callers must handle
     * get() returning null.
     */
    private lateinit var activity: WeakReference<Activity>
    private var ordersFragmentListener: OrdersFragmentListener? = null
    private var isFromOrderNow: Boolean = false
    private var isEasyOrder: Boolean = false
    private lateinit var addressNameLayout: LinearLayout
    private lateinit var addressNameEditText: EditText
    private lateinit var layoutPostalCode: LinearLayout
    private lateinit var layoutStreetNo: LinearLayout
    private lateinit var orderLocationService: OrderLocationService
    /**
     * Nullable rather than lateinit, so code can test whether this service was ever obtained;
     * reading a lateinit field such as orderLocationService before assignment throws
     * UninitializedPropertyAccessException.
     */
    private var orderDeliveryLocationService: OrderLocationService? = null
    private var isFirstTime: Boolean = false
    private var inflatedView: View? = null
    var latLng: LatLng? = null
    var address: Address? = null
    var deliveryLocation: Location? = null
    /**
     * 0 until an order option is chosen.
     */
    private var selectedOrderOptionId: Int = 0
    private var isContinueButtonTapped: Boolean = false
    /**
     * Reading this before assignment throws.
     */
    private lateinit var orderAvailabilityResponse: OrderAvailabilityResponse
    private lateinit var orderOptionsTextView: TextView
    private lateinit var orderOptionsTitleTextView: TextView
    private lateinit var orderOptionsEditText: EditText
    private lateinit var orderOptionsLayout: LinearLayout
    private lateinit var hyphenTextView: TextView
    private lateinit var viewOrderOption: LinearLayout
    /**
     * 0 until an address is chosen.
     */
    private var whereToAddressId: Int = 0
    private var isCatering = false
    private var isReorder = false
    private lateinit var addressesActionService: AddressesService
    private var addedNewAddressAlias: String? = null
    private var addressAlias: String? = null
    private var addressIsReceived: Boolean = false
    private var isAddressApplied: Boolean = false
    private var isTextWatcherEdited: Boolean = false
    private lateinit var bottomDialogAddress: BottomSheetDialog
    private lateinit var autoCompleteAddress: AutoCompleteTextView
    private lateinit var addressAutocompleteAdapter: AddressAutocompleteAdapter
    private lateinit var deliveryAddressEdit: EditText
    private lateinit var deliveryAddressTitleEdit: EditText
    private var isCheckedAddress = false
    private lateinit var layoutDeliveryTime: LinearLayout
    private lateinit var deliveryTimeEditText: EditText
    private var presetOrderConfig: PresetOrderConfig? = null
    private lateinit var deliveryTimeProgressBar: ProgressBar
    private var isOrderPreparationErrorFlow: Boolean = false
    private var isChangePickupTimeFlow: Boolean = false
    /**
     * Like deliveryOptions, this must be assigned before any read.
     */
    private lateinit var optionsKeys: List<OrderOptionsKeys>
    private lateinit var deliveryOptions: List<OrderOptions>
    private var orderOptionsErrorMessage: String? = null
    private var addressIsEmpty = false
    private var chkBoxSaveAddress: MaterialCheckBox ?= null
    private var isCheckedSaveAddress = false
    private var aptOrSuiteEditText: EditText? = null
    private var imgMoreOrderMethod: ImageView?= null
    /**
     * Null until a time is picked in the scheduler.
     */
    private var selectedSchedulerTimeCalender: Calendar?= null
    private var timePickerFragment: TimePickerFragment?= null
    private var selectedTimePickerItem: TimePickerAdaptor.TimePickerItem?= null
    private var timePickerHeaderItems: List<TimePickerAdaptor.TimePickerHeaderItem>?= null
    private var addressStreetNo:String? = null
    private var addressPostalCode: String? = null
    private var isInDeliveryDistance = false
    private var addressHasStreetNumber = false
    /**
     * Starts at 0, the first time slot in the schedule list.
     */
    private var selectedScheduleTimeSlotItemIndex = 0
    private var isVisibleAddressOption = false
    private var isVisibleSaveOption = false
    private var reDirectToMenuFlow = false

    companion object {
        private val TAG = "OrdersDeliveryFragment"
        /**
         * Request code that identifies results coming back from the autocomplete screen; it must
         * stay distinct from other request codes used by this fragment.
         */
        private const val AUTOCOMPLETE_REQUEST_CODE = 1
    }

    /**
     * Assigned before it is attached to an input field; touching it earlier throws.
     */
    private lateinit var textWatcher: DeliveryTextWatcher

    /**
     * Callback used when coordinates are turned into an Address.
     */
    interface RetrieveAddressFromLatLngListener {
        fun onAddressReceived(address: Address)
    }

    // Views of the included location block, looked up lazily from the inflated layout
    private val locationImageView: ImageView? by lazy { inflatedView?.findViewById<ImageView>(R.id.image) }
    /**
     * Each lazy view lookup runs once and caches its result, so reading it before inflatedView is
     * set caches null for the fragment's whole lifetime.
     */
    private val locationNameTextView: TextView? by lazy { inflatedView?.findViewById<TextView>(R.id.label) }
    private val locationLabelTextView: TextView? by lazy { inflatedView?.findViewById<TextView>(R.id.address) }
    private val locationLayout: LinearLayout? by lazy { inflatedView?.findViewById<LinearLayout>(R.id.includeLocation) }
    private val imageLayout: FrameLayout? by lazy { inflatedView?.findViewById<FrameLayout>(R.id.imageName) }
    private val locationImageProgressBar: ProgressBar? by lazy { inflatedView?.findViewById<ProgressBar>(R.id.imageProgressBar) }
    /**
     * requireContext() throws while the fragment is not attached, so the first read must happen
     * after onAttach; later reads reuse the cached instance.
     */
    private val sharedPreferences: SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(requireContext()) }

    /**
     * Android calls onServiceDisconnected only when the bound service's process is lost, not on
     * unbindService, so cleanup cannot rely on it alone.
     */
    private val orderLocationDetailServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    private val orderLocationDetailListener: OrderLocationDetailListener = object : OrderLocationDetailListener {
    }

    /**
     * Connection for the service that loads saved addresses; same connect and disconnect rules as
     * the other connections.
     */
    private val getAddressesServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    /**
     * Separate connection for address actions, bound apart from the address loading service.
     */
    private val actionsServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    private val retrieveAddressFromLatLngListener: RetrieveAddressFromLatLngListener = object : RetrieveAddressFromLatLngListener {
        override fun onAddressReceived(address: Address) {
        }
    }

    /**
     * Lambda parameters are parent, view, position and row id, in that order.
     */
    private val addressAutoCompleteOnItemClickListener: AdapterView.OnItemClickListener =
        AdapterView.OnItemClickListener { _, _, _, _ -> }

    /**
     * Connection for the order location service that backs orderLocationService.
     */
    private val orderLocationServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    private val orderDeliveryLocationListener: OrderLocationListener = object : OrderLocationListener {
    }
}
