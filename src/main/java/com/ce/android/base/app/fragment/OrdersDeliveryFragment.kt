/*
 * Runs the delivery step of the ordering screen: it collects a delivery address, finds a store
 * that delivers there, checks delivery availability, and lets the user choose a time and an order
 * option before continuing to the menu. An address comes from one of four places: the
 * saved-address list, a Google Places or Mapbox autocomplete form, shared preferences, or a preset
 * easy order. It becomes an Address with coordinates, which is stored in the OrderManager and
 * DraviviaAplication singletons. That address is then sent to OrderLocationService, which either
 * picks a store or validates the current one. Any service call that finds its service unbound
 * binds it first, and the connection callback repeats the call. Flags such as addressIsReceived
 * and isInDeliveryDistance feed isAddressValid, which gates time selection and continuing.
 */
package com.ce.android.base.app.fragment

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Typeface
import android.location.Geocoder
import android.location.Location
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.activity.EasyCodeActivity
import com.ce.android.base.app.activity.OfficeOrderingActivity
import com.ce.android.base.app.activity.OrdersTabActivity
import com.ce.android.base.app.adapters.AddressAutocompleteAdapter
import com.ce.android.base.app.adapters.DeliveryOrderOptionAdapter
import com.ce.android.base.app.adapters.DeliveryWheretoAdapter
import com.ce.android.base.app.adapters.TimePickerAdaptor
import com.ce.android.base.app.interfaces.OrdersFragmentListener
import com.ce.android.base.app.model.ScheduleTimeSlotData
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogType
import com.ce.android.base.app.util.LocationUtil
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.StoreSortUtil
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.brand.IBrandProperties
import com.ce.sdk.services.addresses.AddressActionsListener
import com.ce.sdk.services.addresses.AddressesListener
import com.ce.sdk.services.addresses.AddressesService
import com.ce.sdk.services.order.OrderLocationDetailListener
import com.ce.sdk.services.order.OrderLocationListener
import com.ce.sdk.services.order.OrderLocationService
import com.ce.sdk.util.LocalBinder
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.gson.Gson
import com.dravivia.sdk.data.jackson.Address
import com.dravivia.sdk.data.jackson.Paging
import com.dravivia.sdk.data.jackson.addresses.AddressListResponse
import com.dravivia.sdk.data.jackson.addresses.AddressOption
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse
import com.dravivia.sdk.data.jackson.order.DeliveryInfo
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse
import com.dravivia.sdk.data.jackson.order.TimeSlot
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig
import com.dravivia.sdk.data.jackson.payment.OrderOptionInfo
import com.dravivia.sdk.data.jackson.stores.OrderOptions
import com.dravivia.sdk.data.jackson.stores.OrderOptionsKeys
import com.dravivia.sdk.data.jackson.stores.Store
import com.dravivia.sdk.data.jackson.stores.StoresRequest
import com.dravivia.sdk.data.jackson.stores.StoresResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.mapbox.api.geocoding.v5.models.CarmenFeature
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import java.io.IOException
import java.lang.ref.WeakReference
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.Objects
import java.util.regex.Pattern
import kotlin.math.roundToInt

/**
 * Serves as the listener for the time picker, the schedule bottom sheet and both address service
 * roles. Results arrive asynchronously, so the state between a request and its callback lives in
 * the fields below.
 */
class OrdersDeliveryFragment : OrdersBaseFragment(), TimePickerFragment.TimePickerFragmentListener,
    AddressesListener, AddressActionsListener, ScheduleOrderBottomSheet.TimeSlotSelectListener {

    companion object {
        private val TAG: String = OrdersDeliveryFragment::class.java.simpleName
        /**
         * Same value as the request code literal that startAutocompleteActivity passes and
         * onActivityResult tests.
         */
        private const val AUTOCOMPLETE_REQUEST_CODE = 1

        /**
         * Joins the preset delivery address as "street1 street2, city, state, postalCode" and then
         * strips every ", null" that a null city, state or postal code leaves behind. For example,
         * street1 "12 Main", street2 "Apt 4", city "Springfield", state null and postal code
         * "11111" give "12 Main Apt 4, Springfield, 11111". A null deliveryInfo or address gives
         * an empty string.
         */
        @JvmStatic
        fun getFormattedDevilryAddress(deliveryInfo: DeliveryInfo?): String {
            var deliveryAddress: Address? = null
            if (deliveryInfo != null) {
                deliveryAddress = deliveryInfo.deliveryAddress
            }
            val stringBuilder = StringBuilder()
            if (deliveryAddress != null) {
                stringBuilder.append(deliveryAddress.street1)
                stringBuilder.append(" ")
                stringBuilder.append(deliveryAddress.street2)
                stringBuilder.append(", ")
                stringBuilder.append(deliveryAddress.city)
                stringBuilder.append(", ")
                stringBuilder.append(deliveryAddress.state)
                stringBuilder.append(", ")
                stringBuilder.append(deliveryAddress.postalCode)
            }
            // StringBuilder.append writes a null String as the text "null", so removing ", null"
            // drops the missing trailing parts instead of showing them.
            return stringBuilder.toString().replace(", null", "")
        }

        /**
         * Checks whether the curent day and the day selected are the same.
         * @param dateSelected the delivery date as Calendar instance.
         * @return true, if the delivery date is today, else false.
         */
        fun isToday(dateSelected: Calendar?): Boolean {

            // Both calendars are truncated to midnight, so the comparison only looks at the
            // calendar day and ignores the time of the chosen slot.
            val currentCalendar = Calendar.getInstance()
            currentCalendar[Calendar.HOUR_OF_DAY] = 0
            currentCalendar[Calendar.MINUTE] = 0
            currentCalendar[Calendar.SECOND] = 0
            currentCalendar[Calendar.MILLISECOND] = 0
            if (dateSelected != null) {
                // Works on a clone, so the caller's calendar keeps its selected time.
                val selectedCalendar = dateSelected.clone() as Calendar
                selectedCalendar[Calendar.HOUR_OF_DAY] = 0
                selectedCalendar[Calendar.MINUTE] = 0
                selectedCalendar[Calendar.SECOND] = 0
                selectedCalendar[Calendar.MILLISECOND] = 0
                // Calendar.equals compares the instant and also settings such as time zone, so the
                // clone must share the default calendar's settings to count as today.
                return selectedCalendar == currentCalendar
            }
            return false
        }
    }

    /**
     * The callback is invoked with a decoded Address. The Places path reaches it through the
     * RetrieveAddressFromLatLng task, and the Mapbox suggestion click calls it directly.
     */
    interface RetrieveAddressFromLatLngListener {
        fun onAddressReceived(address: Address)
    }

    /**
     * Bound for loading saved addresses; getAddressesServiceConnection fills it in once the
     * service is connected.
     */
    private var addressesService: AddressesService? = null
    /**
     * Both lists stay null until the saved addresses are loaded.
     */
    private var addressesList: List<Address>? = null
    /**
     * Holds only the addresses whose alias is non-null, so its positions can differ from those in
     * addressesList; displayListIndexOf and fullListIndexOf convert between the two.
     */
    private var addressDisplayList: MutableList<AddressOption>? = null
    private var activity: WeakReference<Activity>? = null
    private var ordersFragmentListener: OrdersFragmentListener? = null
    /**
     * When true, location data is only filled in if OrdersTabActivity reports that the location
     * was changed by hand.
     */
    private var isFromOrderNow: Boolean = false
    private var isEasyOrder: Boolean = false
    private var addressNameLayout: LinearLayout? = null
    private var addressNameEditText: EditText? = null
    private var layoutPostalCode: LinearLayout? = null
    private var layoutStreetNo: LinearLayout? = null
    /**
     * Bound only in the order-preparation error flow, where it is used to fetch the current
     * store's details before a picker is opened.
     */
    private var orderLocationService: OrderLocationService? = null
    /**
     * Nullable, so code can test whether this service is bound; the connection clears it again
     * when the service disconnects.
     */
    private var orderDeliveryLocationService: OrderLocationService? = null
    /**
     * Lets the first out-of-distance result pass without an alert when the order already has an
     * id; later results do show the alert.
     */
    private var isFirstTime: Boolean = true
    private lateinit var inflatedView: View
    /**
     * Coordinates of the current address candidate; each address source copies them into
     * OrderManager and the application instance.
     */
    private var latLng: LatLng? = null
    private var address: Address? = null
    /**
     * The Location last passed to getDeliveryLocation. It is reused when the location service
     * finishes binding, when sorting stores by distance, and when opening the store tab.
     */
    private var deliveryLocation: Location? = null
    /**
     * Index into the sorted deliveryOptions; the option sheet's adapter callback sets it to the
     * tapped row's position.
     */
    private var selectedOrderOptionId: Int = 0
    private var isContinueButtonTapped: Boolean = false
    /**
     * Null until an availability check finds the address deliverable.
     */
    private var orderAvailabilityResponse: OrderAvailabilityResponse? = null
    private var orderOptionsTextView: TextView? = null
    private var orderOptionsTitleTextView: TextView? = null
    private var orderOptionsEditText: EditText? = null
    private var orderOptionsLayout: LinearLayout? = null
    private var hyphenTextView: TextView? = null
    private var viewOrderOption: LinearLayout? = null
    /**
     * A position in addressDisplayList, not in addressesList; selectAddress maps it to the full
     * list before reading an address.
     */
    private var whereToAddressId: Int = 0
    private var isCatering = false
    private var isReorder = false
    private var addressesActionService: AddressesService? = null
    /**
     * The alias typed for a newly saved address; setUpAddressesList uses it to preselect that
     * address when the list reloads.
     */
    private var addedNewAddressAlias: String? = null
    private var addressAlias: String? = null
    /**
     * Set once a geocoded, selected, restored or preset address is held. isAddressValid cannot
     * succeed on the normal path while it is false.
     */
    private var addressIsReceived: Boolean = false
    /**
     * Set when the address form's apply button accepts an address. It keeps the save checkbox
     * state on reopening and stops setUpAddressesList from auto-selecting a single saved address.
     */
    private var isAddressApplied: Boolean = false
    /**
     * Set by DeliveryTextWatcher when the user types in the autocomplete field. isAddressValid
     * then returns false until a suggestion, place result or saved address clears it.
     */
    private var isTextWatcherEdited: Boolean = false
    private var bottomDialogAddress: BottomSheetDialog? = null
    private var autoCompleteAddress: AutoCompleteTextView? = null
    private var addressAutocompleteAdapter: AddressAutocompleteAdapter? = null
    private var deliveryAddressEdit: EditText? = null
    private var deliveryAddressTitleEdit: EditText? = null
    /**
     * The save checkbox value captured when the form is applied; it decides whether
     * setAutocompleteAddress sends the address to the server.
     */
    private var isCheckedAddress = false
    private var layoutDeliveryTime: LinearLayout? = null
    private var deliveryTimeEditText: EditText? = null
    private var presetOrderConfig: PresetOrderConfig? = null
    private var deliveryTimeProgressBar: ProgressBar? = null
    /**
     * When true, a positive availability result binds OrderLocationService for store details and
     * shows the stored fulfill time instead of auto-selecting a slot.
     */
    private var isOrderPreparationErrorFlow: Boolean = false
    /**
     * Read from the arguments only for brands whose default is pickup; when true, the browse-menu
     * button and its separator are hidden.
     */
    private var isChangePickupTimeFlow: Boolean = false
    /**
     * Like deliveryOptions, this stays null until checkForOrderOptions reads the store's delivery
     * options.
     */
    private var optionsKeys: MutableList<OrderOptionsKeys>? = null
    private var deliveryOptions: MutableList<OrderOptions>? = null
    /**
     * Non-null only while the selected option has a mandatory information field; the continue
     * button then refuses a blank entry.
     */
    private var orderOptionsErrorMessage: String? = null
    /**
     * Set by isAddressValid and resetAddressData; it is checked first when picking which address
     * error to show.
     */
    private var addressIsEmpty = false
    private var chkBoxSaveAddress: MaterialCheckBox ?= null
    /**
     * Mirrors the save-address checkbox; it is restored into the checkbox when the form is
     * reopened after an apply.
     */
    private var isCheckedSaveAddress = false
    private var aptOrSuiteEditText: EditText? = null
    private var imgMoreOrderMethod: ImageView?= null
    /**
     * The date and time chosen in the schedule bottom sheet; continueOrdering uses it for stores
     * with seven-plus-days ordering.
     */
    private var selectedSchedulerTimeCalender: Calendar?= null
    private var timePickerFragment: TimePickerFragment?= null
    /**
     * The time chosen in the regular time picker, or an item auto-built from an availability
     * result; it is passed back to the picker so the choice stays highlighted.
     */
    private var selectedTimePickerItem: TimePickerAdaptor.TimePickerItem?= null
    /**
     * Cached from the time picker so that reopening the picker reuses the same header rows.
     */
    private var timePickerHeaderItems: List<TimePickerAdaptor.TimePickerHeaderItem>?= null
    /**
     * Street number typed in the form when the decoded street has no digits; setAddressData
     * prefixes or replaces street1 with it.
     */
    private var addressStreetNo:String? = null
    /**
     * Postal code typed in the form when the decoded address has none; it is appended to the full
     * address and written into the Address.
     */
    private var addressPostalCode: String? = null
    /**
     * Starts true and becomes false only after an availability result says the address is out of
     * range; the address checks use it to choose the error message.
     */
    private var isInDeliveryDistance = true
    private var addressHasStreetNumber = true
    /**
     * Row chosen in the schedule sheet; -1 means nothing has been chosen yet, and 0 is the ASAP
     * row whenever ASAP is offered today.
     */
    private var selectedScheduleTimeSlotItemIndex = -1
    /**
     * False when a preset easy-order address is locked or saved addresses are not available;
     * openWhereToOptions then returns without showing the list.
     */
    private var isVisibleAddressOption = true
    private var isVisibleSaveOption = true
    /**
     * Cleared when a form address is applied; the next continueOrdering then reloads the address
     * list instead of opening the menu, and sets the flag back to true.
     */
    private var reDirectToMenuFlow = true

    /**
     * Null until the address form attaches it to the address field.
     */
    private var textWatcher: DeliveryTextWatcher? = null

    // Views of the included location block, looked up lazily from the inflated layout
    private val locationImageProgressBar: ProgressBar by lazy { inflatedView.findViewById<ProgressBar>(R.id.progress_image_view) }
    private val locationLabelTextView: TextView by lazy { inflatedView.findViewById<TextView>(R.id.text_store_title_lbl) }
    private val locationNameTextView: TextView by lazy { inflatedView.findViewById<TextView>(R.id.text_store_title) }
    private val locationImageView: ImageView by lazy { inflatedView.findViewById<ImageView>(R.id.image_view_store) }
    private val locationLayout: LinearLayout by lazy { inflatedView.findViewById<LinearLayout>(R.id.store_layout) }
    private val imageLayout: LinearLayout by lazy { inflatedView.findViewById<LinearLayout>(R.id.image_layout) }
    /**
     * Created on first use from the attached activity. It holds the saved address JSON and its
     * alias, which onCreateView reads under fixed keys.
     */
    private val sharedPreferences: SharedPreferences by lazy { requireActivity().getSharedPreferences("myPreference", Context.MODE_PRIVATE) }

    /**
     * Runs only in the order-preparation error flow. Once bound, it fetches the current store's
     * details; the listener below then opens the picker that fits that store.
     */
    private val orderLocationDetailServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val binder: LocalBinder<*> = service as LocalBinder<*>
            orderLocationService = binder.service as OrderLocationService?
            if (orderLocationService != null) {

                // The listener is registered before the request so that the detail callbacks reach
                // this fragment.
                orderLocationService!!.setOrderLocationDetailListener(orderLocationDetailListener)
                try {
                    // The dialog is shown before the request; both success and error callbacks
                    // close it, but a thrown DraviviaException leaves it open.
                    showCustomProgressDialog(null)
                    orderLocationService!!.getOrderLocationsDetail(getStore().storeId)
                } catch (e: DraviviaException) {
                    e.printStackTrace()
                }

            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            orderLocationService = null
        }

    }

    /**
     * The success callback dereferences orderAvailabilityResponse. This holds because the service
     * is bound only after a positive availability result has stored that response.
     */
    private val orderLocationDetailListener = object : OrderLocationDetailListener {
        override fun onOrderLocationDetailSuccess(store: Store) {
            closeCustomProgressDialog()
            // Stores with seven-plus-days ordering get the schedule bottom sheet, bounded by
            // deliveryMaxDaysOut; other stores get the regular time picker.
            if (store.isDeliverySevenPlusDaysOrdering) {
                // show a picker
                showScheduleOrderingTimePicker(store.deliveryMaxDaysOut, orderAvailabilityResponse!!.firstAvailableDeliveryTime)
            } else {
                showTimePickerDialog()

            }
        }

        override fun onOrderLocationDetailError(error: DraviviaException) {
            closeCustomProgressDialog()
        }
    }


    /**
     * After binding, it registers this fragment as the listener and calls getAddressesList again;
     * that call now takes the bound-service branch.
     */
    private val getAddressesServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            val binder = iBinder as LocalBinder<*>
            addressesService = binder.service as AddressesService?
            if (addressesService != null) {
                addressesService!!.setAddressesListener(this@OrdersDeliveryFragment)
                getAddressesList()
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            addressesService = null
        }
    }


    /**
     * After binding, it registers this fragment for add, edit and delete results and retries
     * addNewAddress, which now finds the service.
     */
    private val actionsServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            val binder = iBinder as LocalBinder<*>
            addressesActionService = binder.service as AddressesService?
            if (addressesActionService != null) {
                addressesActionService!!.setAddressActionsListener(this@OrdersDeliveryFragment)
                addNewAddress()
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            addressesActionService = null
        }
    }

    /**
     * Stores the decoded address as the delivery address, then reveals the postal code and street
     * number fields the form still needs. Reorders and easy orders check availability against the
     * store already chosen. Other flows query stores near the coordinates, and that result picks
     * or validates a store.
     */
    private val retrieveAddressFromLatLngListener: RetrieveAddressFromLatLngListener = object : RetrieveAddressFromLatLngListener {
        override fun onAddressReceived(address: Address) {
            Log.v(TAG, "Address Received:$address")
            addressIsReceived = true
            this@OrdersDeliveryFragment.address = address

            DraviviaAplication.getDraviviaAplicationInstance().deliveryLatLng = latLng
            OrderManager.getOrderManagerInstance().deliveryLatLng = latLng
            OrderManager.getOrderManagerInstance().address = address

            val street = address.street1
            val postalCode = address.postalCode

            // Both decoders in this class replace a missing postal code with an empty string, so
            // an empty value means the postal code input must be shown.
            if (postalCode!!.isEmpty()) {
                // These layouts belong to the address form, so this callback relies on the form
                // having been opened; the Places result and the Mapbox click both come from it.
                layoutPostalCode!!.visibility = View.VISIBLE
            } else {
                layoutPostalCode!!.visibility = View.GONE
            }

            // A street with no digit at all, such as "Main Street", needs a typed street number;
            // "12 Main Street" hides the field.
            if (street != null && !street.matches(".*\\d.*".toRegex())) {
                layoutStreetNo!!.visibility = View.VISIBLE
            } else {
                layoutStreetNo!!.visibility = View.GONE
            }
            if (isReorder || isEasyOrder) {
                // The current store is kept as the selected delivery store, so only delivery
                // availability needs checking.
                OrderManager.getOrderManagerInstance().selectedStore = getStore()
                (requireActivity() as OrdersTabActivity).orderDeliveryStore = getStore()
                checkDeliveryAvailability()
            } else {
                // The chosen coordinates are written onto the Location returned by LocationUtil,
                // and that Location is sent as the search point for nearby stores.
                val currentLocation = LocationUtil.getInstance().currentLocation
                currentLocation.latitude = latLng!!.latitude
                currentLocation.longitude = latLng!!.longitude
                // When the service is already bound its listener is set again; when it is not,
                // getDeliveryLocation binds it and the connection registers the listener.
                if (orderDeliveryLocationService != null) {
                    orderDeliveryLocationService?.setOrderLocationListener(orderDeliveryLocationListener)

                }
                getDeliveryLocation(currentLocation)

            }

        }
    }

    /**
     * Mapbox path: the clicked suggestion is a CarmenFeature whose center supplies the
     * coordinates. The address is decoded locally and handed straight to the same listener the
     * Places path uses.
     */
    private val addressAutoCompleteOnItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        val feature = addressAutocompleteAdapter!!.getItem(position) as CarmenFeature
        latLng = LatLng(feature.center()!!.latitude(), feature.center()!!.longitude())

        OrderManager.getOrderManagerInstance().deliveryLatLng = latLng
        DraviviaAplication.getDraviviaAplicationInstance().deliveryLatLng = latLng
        autoCompleteAddress!!.setText(feature.placeName())
        setTextDeliveryAddressEditText("", feature.placeName())
        // Clears the typed-edit flags so that isAddressValid no longer treats the field as
        // hand-edited.
        textWatcher!!.edited = false
        isTextWatcherEdited = false


        val address = decodeAddressFromMapBox(feature)

        retrieveAddressFromLatLngListener.onAddressReceived(address)

    }

    /**
     * Once bound, it registers the catering or regular store listener and repeats
     * getDeliveryLocation with the saved deliveryLocation, which now reaches the service.
     */
    private val orderLocationServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val binder: LocalBinder<*> = service as LocalBinder<*>
            orderDeliveryLocationService = binder.service as OrderLocationService?
            if (orderDeliveryLocationService != null) {
                if (isCatering) {
                    orderDeliveryLocationService!!.setOrderLocationListenerForCatering(orderDeliveryLocationListener)
                } else {
                    orderDeliveryLocationService!!.setOrderLocationListener(orderDeliveryLocationListener)
                }
                getDeliveryLocation(deliveryLocation)
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            orderDeliveryLocationService = null
        }
    }

    /**
     * Decides what a store search means. With a cart, a reorder or an easy order, the current
     * store must cover the address. With an empty cart in the normal flow, the nearest delivering
     * store is chosen instead.
     */
    private val orderDeliveryLocationListener = object : OrderLocationListener {
        override fun onOrderLocationSuccess(storesResponse: StoresResponse?) {
            stopProgressDialogBaseFrag()
            if (!isReorder && !isEasyOrder) {
                if (OrderManager.getOrderManagerInstance().totalItemCount > 0) {
                    checkAddressValidForSelectedLocation(storesResponse)
                } else {
                    setClosestDeliveryLocation(storesResponse)
                }
            } else {
                checkAddressValidForSelectedLocation(storesResponse)
            }
        }

        override fun onOrderLocationError(ex: DraviviaException?) {
            stopProgressDialogBaseFrag()
            // A failed search clears the address, so no unchecked address stays selected.
            resetAddressData()
            CommonUtils.displayAlertDialog(requireActivity().supportFragmentManager,
                    null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept as a weak reference, so this field does not keep the activity alive.
        activity = WeakReference(getActivity())
    }

    /**
     * Inflates the delivery layout, reads the order arguments and preset order, fills the
     * address, time and order option views and wires the click handlers.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        inflatedView = inflater.inflate(R.layout.order_delivery_layout_material, container, false)

        // Stores with external ordering hide the delivery form and show the store's own text
        // instead. Newlines become <br> because HTML rendering ignores plain line breaks.
        if (store != null && store.isExternalOrderingEnabled) {
            inflatedView!!.findViewById<View>(R.id.deliveryDetails).visibility = View.GONE
            val textView: TextView = inflatedView.findViewById(R.id.externalLocationText)
            CommonUtils.setTextViewStyle(
                requireActivity().applicationContext,
                textView,
                TextViewUtils.TextViewTypes.ORDER_SCREEN_PICKUP_LOCATION
            )
            // The flagged fromHtml overload exists from API 24; older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textView.text = Html.fromHtml(
                    store.externalOrderingText.replace("\n", "<br>"),
                    Html.FROM_HTML_MODE_COMPACT
                )
            } else {
                textView.text =
                    Html.fromHtml(store.externalOrderingText.replace("\n", "<br>"))
            }
            textView.visibility = View.VISIBLE
        }

        // Arguments are optional; each flag keeps its default unless its key is present.
        if (arguments != null && requireArguments().containsKey(
                "intent_extra_store_is_reorder"
            )
        ) isReorder =
            requireArguments().getBoolean("intent_extra_store_is_reorder")

        if (arguments != null && requireArguments().containsKey("intent_extra_from_order_now")) {
            isFromOrderNow =
                requireArguments().getBoolean("intent_extra_from_order_now")
        }

        if (arguments != null && requireArguments().containsKey("is_catering")) {
            isCatering = requireArguments().getBoolean("is_catering")
        }

        // init must run here, because the easy-order block below and
        // setTextDeliveryAddressEditText use the views it finds.
        init(inflatedView)

        val relativeLayout: LinearLayout = inflatedView!!
            .findViewById(R.id.order_delivery_main_layout)


        // The change-pickup-time flag is only honoured for brands whose default order type is
        // pickup.
        if (DraviviaAplication.getDraviviaAplicationInstance()!!.brand.isDefaultPickup) {
            if (arguments != null && requireArguments().containsKey("intent_extra_change_pickup_time")) {
                isChangePickupTimeFlow = requireArguments().getBoolean(
                    "intent_extra_change_pickup_time"
                )
            }
        }

        // These views are looked up before the easy-order block, which fills and locks them.
        layoutDeliveryTime = inflatedView!!.findViewById(R.id.layout_delivery_time)
        deliveryTimeEditText = inflatedView!!.findViewById(R.id.order_delivery_time_edit_text)
        aptOrSuiteEditText =
            inflatedView!!.findViewById(R.id.order_delivery_apt_or_suite_edit_text)
        deliveryTimeProgressBar = inflatedView!!
            .findViewById<View>(R.id.delivery_time_progress_bar) as ProgressBar

        val applicationAppConfig =
            DraviviaAplication.getDraviviaAplicationInstance().appConfigs
        if (applicationAppConfig != null) {
            // The brand may rename "delivery" per language; the hint uses that label only when the
            // map has a non-empty entry for the current language code.
            if (applicationAppConfig.orderTypeLabels != null && applicationAppConfig.orderTypeLabels.delivery != null) {
                if (applicationAppConfig.orderTypeLabels.delivery.isNotEmpty()) {
                    val applicationAppConfigOrderTypeLabelDeliver = applicationAppConfig
                        .orderTypeLabels.delivery[DraviviaAplication
                        .getDraviviaAplicationInstance()!!
                        .languageCode]
                    if (applicationAppConfigOrderTypeLabelDeliver != null && applicationAppConfigOrderTypeLabelDeliver.isNotEmpty()) {
                        deliveryTimeEditText!!.hint = resources.getString(
                            R.string.order_delivery_time_hint_config,
                            applicationAppConfigOrderTypeLabelDeliver
                        )
                    }
                }
            }
        }

        if (arguments != null) {
            if (requireArguments().containsKey("is_easy_order")) {
                isEasyOrder = requireArguments().getBoolean("is_easy_order")
                presetOrderConfig =
                    requireArguments().getParcelable("easy_order_key")
                // A preset easy order counts as a delivery when its type is null or delivery and
                // it carries an address. The address is then shown, locked and stored as if it had
                // been geocoded.
                if (isEasyOrder && presetOrderConfig != null
                    && (presetOrderConfig!!.orderType == null || presetOrderConfig!!.orderType ==
                        OrderType.ORDER_TYPE_DELIVERY.toString())
                    && presetOrderConfig!!.deliveryInfo != null && presetOrderConfig!!.deliveryInfo.deliveryAddress != null
                ) {
                    setTextDeliveryAddressEditText(
                        "",
                        getFormattedDevilryAddress(presetOrderConfig!!.deliveryInfo)
                    )
                    // Locks the address and hides the saved-address and save options, because the
                    // preset decides the address.
                    deliveryAddressEdit!!.isEnabled = false
                    isVisibleAddressOption = false
                    isVisibleSaveOption = false
                    if (presetOrderConfig!!.deliveryInfo.deliveryAddress.aptSuite != null && !TextUtils.isEmpty(
                            presetOrderConfig!!.deliveryInfo.deliveryAddress.aptSuite
                        )
                    ) {
                        aptOrSuiteEditText!!.setText(
                            presetOrderConfig!!.deliveryInfo.deliveryAddress.aptSuite
                        )
                        aptOrSuiteEditText!!.isEnabled = false
                    }
                    // Marking the address as received lets isAddressValid pass without geocoding;
                    // the stored coordinates are used for the availability check instead.
                    addressIsReceived = true
                    OrderManager.getOrderManagerInstance().deliveryLatLng =
                        LatLng(
                            presetOrderConfig!!.deliveryInfo.deliveryAddress.lat,
                            presetOrderConfig!!.deliveryInfo.deliveryAddress.lon
                        )
                    OrderManager.getOrderManagerInstance().address =
                        presetOrderConfig!!.deliveryInfo.deliveryAddress
                    DraviviaAplication.getDraviviaAplicationInstance()!!
                        .deliveryLatLng = OrderManager.getOrderManagerInstance()
                        .deliveryLatLng
                    // A preset with fixed date, fixed time and a requested time locks the time
                    // fields. It parses that time with the pattern yyyy-MM-dd'T'HH:mm:ss into the
                    // selected item.
                    if (presetOrderConfig!!
                            .dateSelectionMode == EasyCodeActivity.TimeSelection.FIXED.value && presetOrderConfig!!
                            .timeSelectionMode == EasyCodeActivity.TimeSelection.FIXED.value && presetOrderConfig!!
                            .requestedFulfillTime != null
                    ) {
                        deliveryTimeEditText!!.isEnabled = false
                        layoutDeliveryTime!!.isEnabled = false
                        selectedTimePickerItem = TimePickerAdaptor.TimePickerItem()
                        val locale: Locale = Locale.getDefault()
                        val dateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale)
                        try {
                            val date: Calendar = Calendar.getInstance()
                            date.time = Objects.requireNonNull(
                                dateFormatter
                                    .parse(presetOrderConfig!!.requestedFulfillTime)
                            )
                            selectedTimePickerItem!!.itemDate = date
                            // The parsed time is only displayed when the address passes
                            // isAddressValid; a preset address needs a digit before its first
                            // comma for that.
                            if (isAddressValid()) {
                                deliveryTimeEditText!!.setText(
                                    CommonUtils.getFormattedText(
                                        OfficeOrderingActivity.getItemDisplayTitle(
                                            selectedTimePickerItem!!.itemDate, getActivity()
                                        )
                                    )
                                )
                            }
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }
                    }
                } else if (isEasyOrder && presetOrderConfig != null && (
                            presetOrderConfig!!.dateSelectionMode == "FIXED" &&
                                    presetOrderConfig!!.timeSelectionMode == EasyCodeActivity.TimeSelection.FIXED.value && presetOrderConfig!!
                                .requestedFulfillTime != null
                                    || presetOrderConfig!!
                                .dateSelectionMode == "TODAY" &&
                                    presetOrderConfig!!.timeSelectionMode == EasyCodeActivity.TimeSelection.FIXED.value && presetOrderConfig!!
                                .requestedFulfillTime != null
                                    || presetOrderConfig!!
                                .timeSelectionMode == EasyCodeActivity.TimeSelection.ASAP.value
                            )
                ) {
                    // Shows the requested time when the preset has one; otherwise it shows the
                    // time selection mode text itself.
                    deliveryTimeEditText!!.setText(
                        if (presetOrderConfig!!.requestedFulfillTime != null
                        ) CommonUtils.getFormattedText(
                            OfficeOrderingActivity.getFormattedTime(
                                presetOrderConfig!!.requestedFulfillTime, getActivity()
                            )
                        ) else CommonUtils.getFormattedText(
                            presetOrderConfig!!
                                .timeSelectionMode
                        )
                    )
                    deliveryTimeEditText!!.isEnabled = false
                    layoutDeliveryTime!!.isEnabled = false
                    selectedTimePickerItem = TimePickerAdaptor.TimePickerItem()
                    // The item's date comes from the preset config held in OrderManager, not from
                    // the one read out of the arguments.
                    selectedTimePickerItem!!.itemDate = EasyCodeActivity.getFormattedTime(
                        OrderManager.getOrderManagerInstance().presetOrderConfig
                    )
                }
            }

            if (requireArguments().containsKey("intent_extra_order_prep_error")) {
                isOrderPreparationErrorFlow = requireArguments().getBoolean(
                    "intent_extra_order_prep_error"
                )
            }
        }
        CommonUtils.setupSurface(relativeLayout, getActivity())
        val deliveryTimeTextView: TextView = inflatedView!!
            .findViewById(R.id.order_delivery_time_text_view)
        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            deliveryTimeTextView,
            TextViewUtils.TextViewTypes.ORDER_SCREEN_DETAIL_TITLE
        )

        // The same language label, lowercased, is used for the time section's title.
        if (applicationAppConfig != null) {
            if (applicationAppConfig.orderTypeLabels != null && applicationAppConfig.orderTypeLabels.delivery != null) {
                if (applicationAppConfig.orderTypeLabels.delivery.isNotEmpty()) {
                    val applicationAppConfigOrderTypeLabelDeliver = applicationAppConfig
                        .orderTypeLabels.delivery[DraviviaAplication
                        .getDraviviaAplicationInstance()!!
                        .languageCode]
                    if (applicationAppConfigOrderTypeLabelDeliver != null && applicationAppConfigOrderTypeLabelDeliver.isNotEmpty()) {
                        deliveryTimeTextView.text =
                            resources.getString(
                                R.string.order_delivery_time_text_config,
                                applicationAppConfigOrderTypeLabelDeliver.lowercase(Locale.getDefault())
                            )
                    }
                }
            }
        }

        // Shows the store's minimum and maximum order value message only when the store has limits
        // and a non-empty display message.
        if (store != null && store
                .deliveryOrderValueLimits != null && store.deliveryOrderValueLimits
                .getDisplayMessage() != null
        ) {
            if (store.deliveryOrderValueLimits
                    .getDisplayMessage().isNotEmpty()
            ) {
                val deliveriewOrderValuesLimitsText: TextView =
                    inflatedView!!.findViewById(R.id.order_delivery_limit_text_view)
                CommonUtils.setTextViewStyle(
                    requireActivity().applicationContext,
                    deliveriewOrderValuesLimitsText,
                    TextViewUtils.TextViewTypes.LABELS
                )
                deliveriewOrderValuesLimitsText.text =
                    CommonUtils.getOrderMinMaxDisplayInfoMessage(
                        store.deliveryOrderValueLimits
                            .getDisplayMessage(),
                        DraviviaAplication.getDraviviaAplicationInstance()!!
                            .languageCode, true
                    )

                if (DraviviaAplication.getDraviviaAplicationInstance()!!.brand.isAppSupportsBoldText) {
                    deliveriewOrderValuesLimitsText.setTypeface(
                        deliveryTimeTextView.typeface,
                        Typeface.BOLD
                    )
                }
            }
        }

        // Saved addresses are loaded only for brands that enable them and for signed-in users;
        // otherwise the saved-address list stays closed.
        if (DraviviaAplication.getDraviviaAplicationInstance()!!.brand.isSaveDeliveryAddressesEnabled
            && DraviviaAplication.getDraviviaAplicationInstance()!!.authenticationSession != null
        ) {
            getAddressesList()
        } else {
            isVisibleAddressOption = false
        }

        val deliveryAddressTextView: TextView = inflatedView!!
            .findViewById(R.id.delivery_address_text_view)
        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            deliveryAddressTextView,
            TextViewUtils.TextViewTypes.ORDER_SCREEN_DETAIL_TITLE
        )

        if (DraviviaAplication.getDraviviaAplicationInstance()!!.brand.isAppSupportsBoldText) {
            deliveryTimeTextView.setTypeface(
                deliveryTimeTextView.typeface,
                Typeface.BOLD
            )
            deliveryAddressTextView.setTypeface(
                deliveryAddressTextView.typeface,
                Typeface.BOLD
            )
        }

        val orderOptionTextView: TextView = inflatedView!!
            .findViewById(R.id.order_delivery_or_text_view)
        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            orderOptionTextView,
            TextViewUtils.TextViewTypes.BUTTON
        )
        CommonUtils.setContentDescriptionWithOutHint(
            deliveryTimeEditText, getString(
                R.string.accessibility_delivery_time
            ), getActivity()
        )

        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            deliveryTimeEditText,
            TextViewUtils.TextViewTypes.ORDER_SCREEN_OPTIONS
        )

        layoutDeliveryTime!!.setOnClickListener {
            openDeliveryTimeSlots()
        }

        deliveryTimeEditText!!.setOnClickListener {
            openDeliveryTimeSlots()
        }

        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            deliveryAddressEdit,
            TextViewUtils.TextViewTypes.ORDER_SCREEN_OPTIONS
        )

        // The last delivery address is kept in preferences as Gson JSON, with its alias under a
        // separate key.
        val addressStringFromPrefs = sharedPreferences.getString(
            "delivery_address_key",
            null
        )

        val addressAliasStringFromPrefs =
            sharedPreferences.getString("delivery_address_alias_key", null)

        // Preferences are applied once per application session. The application flag is set at the
        // end of this block, so later fragments skip it and use the address already held in
        // OrderManager.
        if (addressStringFromPrefs != null &&
            !DraviviaAplication.getDraviviaAplicationInstance()!!
                .isInitialAddressSetFromSharedPreferanceSavedData
        ) {
            val gson = Gson()
            addressAlias = addressAliasStringFromPrefs
            address = gson.fromJson(addressStringFromPrefs, Address::class.java)
            val addressText = createAddressStringFromAddressObject(address!!)
            OrderManager.getOrderManagerInstance().address = address
            OrderManager.getOrderManagerInstance().fullAddress = addressText
            if (addressAliasStringFromPrefs != null) {
                setTextDeliveryAddressEditText(addressAliasStringFromPrefs, addressText)
            } else {
                setTextDeliveryAddressEditText("", addressText)
            }

            // setAddressData requires address to be non-null, which holds right after the JSON is
            // parsed above.
            setAddressData()

            // The store search runs only when the saved address has coordinates; without them the
            // text is shown, but no store is looked up.
            if (address?.lat != null && address?.lon != null) {
                latLng = LatLng(address!!.lat!!, address!!.lon!!)
                OrderManager.getOrderManagerInstance().deliveryLatLng = latLng
                OrderManager.getOrderManagerInstance().address = address
                OrderManager.getOrderManagerInstance().addressAlias = addressAlias
                DraviviaAplication.getDraviviaAplicationInstance()!!
                    .deliveryLatLng = latLng
                val deliveryLocation: Location = LocationUtil.getInstance().currentLocation
                deliveryLocation.latitude = latLng!!.latitude
                deliveryLocation.longitude = latLng!!.longitude
                if (orderDeliveryLocationService != null) {
                    orderDeliveryLocationService!!
                        .setOrderLocationListener(orderDeliveryLocationListener)
                }
                getDeliveryLocation(deliveryLocation)
            }
            DraviviaAplication.getDraviviaAplicationInstance()!!
                .isInitialAddressSetFromSharedPreferanceSavedData = true
        } else {
            // With no preference data to apply, the store image is hidden and the location block
            // takes the full width.
            imageLayout.visibility = View.GONE
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f
            )
            locationLayout.layoutParams = params
        }
        val buttonContinue: Button = inflatedView!!
            .findViewById(R.id.order_delivery_continue_button)
        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            buttonContinue,
            TextViewUtils.TextViewTypes.BUTTON
        )
        // Continue checks the address first, then the apartment or suite number, then the time,
        // and finally any mandatory order-option information. The first failing check shows its
        // own alert.
        buttonContinue.setOnClickListener {
            // The address is read back from OrderManager, because every address source updates it
            // there.
            address = OrderManager.getOrderManagerInstance().address
            if (isAddressValid() && address != null) {
                // The full address shown later gets the typed postal code appended; see
                // setFullAddressPostalStreetNo.
                OrderManager.getOrderManagerInstance().fullAddress = setFullAddressPostalStreetNo()
                if (isSuiteAvailable()) {
                    if (aptOrSuiteEditText!!.text.isNotEmpty()) {
                        address!!.aptSuite = aptOrSuiteEditText!!.text.toString()
                        OrderManager.getOrderManagerInstance().aptSuite = aptOrSuiteEditText!!.text
                            .toString()
                    } else {
                        OrderManager.getOrderManagerInstance().aptSuite = ""
                    }
                    val timeValid = isTimeValid()
                    if (timeValid) {
                        // When the option information field is shown, the entry is optional unless
                        // orderOptionsErrorMessage is set. A blank mandatory entry shows that
                        // message; any entry is saved into the order.
                        if (orderOptionsLayout != null && orderOptionsLayout!!.visibility == View.VISIBLE) {
                            if (orderOptionsErrorMessage == null) {
                                if (orderOptionsEditText!!.text.toString().isNotEmpty()) {
                                    saveOrderOptionInfo()
                                }
                                if (ordersFragmentListener != null) {
                                    setAddressData()
                                    continueOrdering()
                                }
                            } else {
                                if (TextUtils.isEmpty(orderOptionsEditText!!.text.toString()
                                            .trim { it <= ' ' })
                                ) {
                                    CommonUtils.displayAlertDialog(
                                        fragmentManager, null,
                                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                                        orderOptionsErrorMessage
                                    )
                                } else {
                                    saveOrderOptionInfo()
                                    if (ordersFragmentListener != null) {
                                        setAddressData()
                                        continueOrdering()
                                    }
                                }
                            }
                        } else {
                            if (ordersFragmentListener != null) {
                                setAddressData()
                                continueOrdering()
                            }
                        }
                    }
                }
            } else {
                // Error priority: empty address, then out of distance, then missing street number,
                // then an address never received. Other cases fall back to the empty-address text.
                if (addressIsEmpty) {
                    CommonUtils.displayAlertDialog(
                        fragmentManager, null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        resources.getString(R.string.order_delivery_empty_address_error_text)
                    )
                } else if (!isInDeliveryDistance) {
                    CommonUtils.displayAlertDialog(
                        fragmentManager, null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, resources.getString(
                            R.string.orders_delivery_not_in_delivery_distance_error_message
                        )
                    )
                } else if (!addressHasStreetNumber) {
                    CommonUtils.displayAlertDialog(
                        fragmentManager, null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, resources.getString(
                            R.string.order_delivery_empty_street_number_error_text
                        )
                    )
                } else if (!addressIsReceived) {
                    CommonUtils.displayAlertDialog(
                        fragmentManager, null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        resources.getString(R.string.order_delivery_wrong_address_error)
                    )
                } else {
                    CommonUtils.displayAlertDialog(
                        fragmentManager, null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        resources.getString(R.string.order_delivery_empty_address_error_text)
                    )
                }
            }
        }
        val orderDeliveryBrowseMenuButton: Button = inflatedView!!
            .findViewById(R.id.order_delivery_browse_menu_button)
        // Some brands hide the browse-menu button together with its separator layout.
        if (DraviviaAplication.getDraviviaAplicationInstance()!!.brand.hideBrowseMenu()) {
            orderDeliveryBrowseMenuButton.visibility = View.GONE
            inflatedView!!.findViewById<View>(R.id.or_layout).visibility =
                View.GONE
        } else {
            CommonUtils.setTextViewStyle(
                requireActivity().applicationContext,
                orderDeliveryBrowseMenuButton,
                TextViewUtils.TextViewTypes.BUTTON
            )
            orderDeliveryBrowseMenuButton.setOnClickListener {
                if (ordersFragmentListener != null) {
                    ordersFragmentListener?.onBrowseMenuClicked()
                }
            }
        }

        if (isChangePickupTimeFlow) {
            orderDeliveryBrowseMenuButton.visibility = View.GONE
            inflatedView!!.findViewById<View>(R.id.or_layout).visibility =
                View.GONE
        }
        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            locationLabelTextView,
            TextViewUtils.TextViewTypes.ORDER_SCREEN_DETAIL_TITLE
        )
        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            locationNameTextView,
            TextViewUtils.TextViewTypes.ORDER_SCREEN_OPTIONS
        )

        // When OrderManager already holds a delivery point, for example after the fragment is
        // recreated, the saved alias, full address and suite are shown again. Easy orders are
        // skipped because their preset filled the fields.
        if (OrderManager.getOrderManagerInstance().deliveryLatLng != null && !isEasyOrder) {
            setTextDeliveryAddressEditText(
                OrderManager.getOrderManagerInstance().addressAlias,
                OrderManager.getOrderManagerInstance().fullAddress
            )
            aptOrSuiteEditText!!.setText(
                OrderManager.getOrderManagerInstance().aptSuite
            )
            addressIsReceived = true
        }

        // In the normal flow, store data is shown only for stores that accept delivery orders.
        // Reorders and easy orders skip that check; in both flows, order-now entry shows it only
        // after a manual location change.
        if (!isReorder && !isEasyOrder) {
            if (store != null) {
                if (store.isDeliveryOrdersAccepted) {
                    if (isFromOrderNow) {
                        if ((requireActivity() as OrdersTabActivity).isLocationManuallyChanged) {
                            setLocationData()
                        }
                    } else {
                        setLocationData()
                    }
                }
            }
        } else {
            if (store != null) {
                if (isFromOrderNow) {
                    if ((requireActivity() as OrdersTabActivity).isLocationManuallyChanged) {
                        setLocationData()
                    }
                } else {
                    setLocationData()
                }
            }
        }

        // Registers a callback with the base fragment; when it runs, the address and its dependent
        // state are cleared.
        setCloseAddressBottomSheetListener {
            resetAddressData()
        }

        return inflatedView
    }

    override fun onResume() {
        // Clears the stored delivery time when the address field is empty before the screen
        // resumes.
        clearTimeOnEmptyAddress()
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // unbindService throws IllegalArgumentException for a connection that was never bound.
            // Each of the four connections may be unused, so each unbind is caught on its own.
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
     * Handles the Google Places autocomplete result. A chosen place sets the coordinates and
     * starts background geocoding of its address, an error shows a generic alert, and cancelling
     * only logs.
     */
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

                    latLng = place.latLng
                    OrderManager.getOrderManagerInstance().deliveryLatLng = latLng
                    DraviviaAplication.getDraviviaAplicationInstance().deliveryLatLng =
                        latLng
                    // Geocoding needs both the coordinates and an address string; without either,
                    // only the text fields are updated and no address is received.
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
                    // The watcher exists only after the address form has created it, which is the
                    // only place the Places screen is started from.
                    textWatcher!!.edited = false
                    isTextWatcherEdited = false
                    autoCompleteAddress!!.setText(place.address)
                    setTextDeliveryAddressEditText("", place.address)
                    if (DraviviaAplication.getDraviviaAplicationInstance()
                            .authenticationSession != null
                    ) {
                        // Only signed-in users can name the address, since only they can save it.
                        addressNameLayout!!.visibility = View.VISIBLE
                    } else {
                        addressNameLayout!!.visibility = View.GONE
                    }
                    // A picked place turns on the save option by default.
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

    /**
     * Looks up the header views of the delivery screen and wires their clicks. Signed-in users get
     * the saved-address list first, and guests go straight to the address form.
     */
    private fun init(view: View) {
        viewOrderOption = view.findViewById(R.id.layout_order_options)
        val viewWhereTo = view.findViewById<LinearLayout>(R.id.layout_whereto_delivery)
        val viewDeliveryLocation = view.findViewById<LinearLayout>(R.id.layout_delivery_location)
        deliveryAddressTitleEdit = view.findViewById(R.id.delivery_address_title_edit)
        hyphenTextView = view.findViewById(R.id.hyphen_text_view)
        deliveryAddressEdit = view.findViewById(R.id.delivery_address_edit)
        imgMoreOrderMethod = view.findViewById(R.id.img_more_order_method)
        viewOrderOption!!.setOnClickListener { openOrderOptionBottomSheet() }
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

        // Opens the store tab for the current address. A valid address first stores its suite and
        // full address in OrderManager. When no search location exists yet, one is built from
        // OrderManager's coordinates.
        viewDeliveryLocation.setOnClickListener {
            var erroMessage: String
            if (isAddressValid()) {
                if (isSuiteAvailable() && aptOrSuiteEditText!!.text.isNotEmpty()) {
                    if (address != null) {
                        address!!.aptSuite = aptOrSuiteEditText!!.text.toString()
                    }
                    OrderManager.getOrderManagerInstance().setAptSuite(aptOrSuiteEditText!!.text.toString())
                }
                OrderManager.getOrderManagerInstance().setFullAddress(setFullAddressPostalStreetNo())

                OrdersTabActivity.SELECTED_TAB_ID = 1
                if (deliveryLocation == null && OrderManager.getOrderManagerInstance().deliveryLatLng != null) {
                    deliveryLocation = LocationUtil.getInstance().currentLocation
                    deliveryLocation?.latitude = OrderManager.getOrderManagerInstance().deliveryLatLng.latitude
                    deliveryLocation?.longitude = OrderManager.getOrderManagerInstance().deliveryLatLng.longitude
                }
                (requireActivity() as OrdersTabActivity).openStoreTabView(getActivity(), deliveryLocation)
            } else {
                // Starts from the empty-address text and then picks a more specific message in the
                // same priority order as the continue button.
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

    /**
     * The regular time picker reports its choice here; onTimeSelected handles it.
     */
    override fun appliedSelectedTime(selectedTimePickerItem: TimePickerAdaptor.TimePickerItem) {
        onTimeSelected(selectedTimePickerItem)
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

    /**
     * The schedule sheet reports a date and row. Row 0 on today is the ASAP row that
     * showScheduleOrderingTimePicker inserts whenever ASAP is available, so it is shown as ASAP
     * text instead of a time.
     */
    override fun onFinishScheduleTimeSelection(selectedCalenderDate: Calendar, itemIndex: Int) {
        selectedScheduleTimeSlotItemIndex = itemIndex
        selectedSchedulerTimeCalender = selectedCalenderDate
        if (orderAvailabilityResponse!!.isDeliveryAsapAvailable && itemIndex == 0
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

    /**
     * While times load, the time field is swapped for a spinner and its row is disabled, so taps
     * cannot open an empty picker.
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

    /**
     * Handles an availability result. A deliverable address inside the radius is stored and may
     * get a time chosen automatically. Otherwise the delivery data is cleared and the user is told
     * why.
     */
    override fun onCheckAvailabilityReceived(response: OrderAvailabilityResponse) {
        if (response.isDeliveryAvailable && response.isWithinDeliveryDistance) {
            Log.v(TAG, "In the delivery Distance.")
            isInDeliveryDistance = true
            orderAvailabilityResponse = response

            // In the order-preparation error flow, store details are fetched through the detail
            // service, which then opens a picker. The field shows the fulfill time already in
            // OrderManager.
            if (isOrderPreparationErrorFlow) {
                val orderLocationServiceIntent = Intent(requireActivity(), OrderLocationService::class.java)

                requireContext().bindService(orderLocationServiceIntent, orderLocationDetailServiceConnection, Context.BIND_AUTO_CREATE)

                deliveryTimeEditText!!.setText(CommonUtils.getFormattedText(OrderManager.getOrderManagerInstance().orderFulfillTime))

            } else if (store != null) {
                // ASAP with slots hidden: ASAP is chosen automatically and both click listeners
                // are removed, so the time cannot be changed.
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
            // Clears the delivery data kept in OrderManager, so an out-of-range address does not
            // carry over.
            OrderManager.getOrderManagerInstance().clearDeliveryData()
            if (!response.isDeliveryAvailable) {
                val message = resources.getString(R.string.delivery_not_avalable_for_loc)

                CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, message)
            } else {
                // An address that is deliverable but too far away is cleared from the form fields,
                // and the save checkbox is unchecked.
                if (autoCompleteAddress != null && chkBoxSaveAddress != null) {
                    isCheckedSaveAddress = false
                    autoCompleteAddress!!.setText("")
                    setTextDeliveryAddressEditText("", "")
                    chkBoxSaveAddress!!.isChecked = isCheckedSaveAddress
                }

                // For an existing order, the first out-of-distance result passes silently and
                // every later one shows the alert; a new order always shows it.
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

    /**
     * Stores the server's saved addresses and rebuilds the display list and its preselection.
     */
    override fun onAddressListServiceSuccess(addressListResponse: AddressListResponse) {
        stopProgressDialogBaseFrag()
        this.addressesList = addressListResponse.deliveryAddressList
        setUpAddressesList()
    }

    override fun onAddressListError(error: DraviviaException) {
        stopProgressDialogBaseFrag()
        // Token errors send the user back through the authentication-failure path; other errors
        // show the server's description or a generic alert.
        if (error.errorDescription != null && (error.errorDescription.equals(
                "invalid_token",
                ignoreCase = true
            ) || error.errorDescription.equals("unauthorized", ignoreCase = true))
        ) {
            CommonUtils.goToBackOnAuthFailed(getActivity() as Activity?, fragmentManager)
        } else if (error.getErrorDescription(getActivity() as Context?) != null) {
            CommonUtils.displayAlertDialog(
                fragmentManager, null,
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                error.getErrorDescription(getActivity() as Context?)
            )
        } else {
            CommonUtils.displayAlertDialog(
                fragmentManager, null,
                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null
            )
        }
    }

    /**
     * A successful save continues ordering. reDirectToMenuFlow was cleared before the save, so
     * this reloads the address list instead of leaving the screen.
     */
    override fun onAddAddressSuccess() {
        stopProgressDialogBaseFrag()
        CommonUtils.hideSoftKeyboard(getActivity() as Activity?)
        continueOrdering()
    }

    override fun onAddAddressError(error: DraviviaException) {
        stopProgressDialogBaseFrag()
        if (error.getErrorDescription(getActivity() as Context?) != null) {
            CommonUtils.displayAlertDialog(
                fragmentManager, null,
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                error.getErrorDescription(getActivity() as Context?)
            )
        } else {
            CommonUtils.displayAlertDialog(
                fragmentManager, null,
                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null
            )
        }
        // Ordering continues even after a failed save, so the typed address is still used for this
        // order.
        continueOrdering()
    }

    /**
     * Runs only when delivery coordinates exist. Easy orders pass their preset config id and other
     * flows pass an empty id; an existing order passes its UUID. The order type is set to delivery
     * before the check.
     */
    private fun checkDeliveryAvailability() {
        if (OrderManager.getOrderManagerInstance().deliveryLatLng != null) {
            val configurationId = if (OrderManager.getOrderManagerInstance().isEasyOrder && OrderManager.getOrderManagerInstance().presetOrderConfig != null) OrderManager.getOrderManagerInstance().presetOrderConfig.presetOrderConfigId else ""
            val orderUUID = if (OrderManager.getOrderManagerInstance().hasOrderID()) OrderManager.getOrderManagerInstance().getOrderID() else null
            OrderManager.getOrderManagerInstance().setOrderType(OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY)
            checkOrderAvailability(OrderManager.getOrderManagerInstance().address, configurationId, orderUUID)
        }
    }

    /**
     * The option sheet opens only when the store has more than one delivery option. Both the apply
     * button and dismissal call selectOrderOption, so the highlighted row is applied either way.
     */
    private fun openOrderOptionBottomSheet() {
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
            bottomSheetDialog.setOnDismissListener { selectOrderOption() }
            bottomSheetDialog.show()
        }
    }

    // Applies the selected delivery option to the order and updates the order option views.
    private fun selectOrderOption() {
        val orderOptionInfo = OrderOptionInfo()
        // optionsKeys and deliveryOptions come from the same sorted list, so the adapter's
        // position indexes the matching option.
        orderOptionInfo.optionName = deliveryOptions!![selectedOrderOptionId].optionName
        OrderManager.getOrderManagerInstance().setOrderOptionDelivery(orderOptionInfo)
        OrderManager.getOrderManagerInstance().setOrderOptionDeliveryInstructions(deliveryOptions!![selectedOrderOptionId].instructions)
        // An option with an information field shows an input whose hint ends in "*" when the field
        // is mandatory. For example, field "Vehicle" with an empty-field error message gives the
        // hint "Vehicle*".
        if (deliveryOptions!![selectedOrderOptionId].informationField != null && deliveryOptions!![selectedOrderOptionId].informationField
                        .isNotEmpty()) {
            if (deliveryOptions!![selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty != null && deliveryOptions!![selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty
                            .isNotEmpty()) {
                orderOptionsEditText!!.hint = deliveryOptions!![selectedOrderOptionId].informationField + "*"
            } else {
                orderOptionsEditText!!.hint = deliveryOptions!![selectedOrderOptionId].informationField
            }
            // The lowercased field name becomes the option title, and the info is stored again so
            // OrderManager holds the updated object.
            orderOptionInfo.optionTitle = deliveryOptions!![selectedOrderOptionId].informationField.lowercase(Locale.getDefault())
            OrderManager.getOrderManagerInstance().setOrderOptionDelivery(orderOptionInfo)
            // Switching options clears any text typed for the previous option.
            orderOptionsEditText!!.setText("")
            orderOptionsLayout!!.visibility = View.VISIBLE
        } else {
            orderOptionsLayout!!.visibility = View.GONE
        }
        if (deliveryOptions!![selectedOrderOptionId].instructions != null && deliveryOptions!![selectedOrderOptionId].instructions
                        .isNotEmpty()) {
            orderOptionsTextView!!.text = deliveryOptions!![selectedOrderOptionId].instructions
            orderOptionsTextView!!.visibility = View.VISIBLE
        } else {
            orderOptionsTextView!!.visibility = View.GONE
        }
        // A mandatory message is kept only when both the field name and its error text are
        // non-empty; otherwise continuing needs no entry.
        if (deliveryOptions!![selectedOrderOptionId].informationField != null && deliveryOptions!![selectedOrderOptionId].informationField.isNotEmpty() && deliveryOptions!![selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty != null && deliveryOptions!![selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty.isNotEmpty()) {
            orderOptionsErrorMessage = deliveryOptions!![selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty
        } else {
            orderOptionsErrorMessage = null
        }
        // With a single option the header shows its name and cannot be tapped; with several it
        // shows the chosen option's title.
        if (optionsKeys!!.size == 1) {
            orderOptionsTitleTextView!!.text = CommonUtils.getFormattedText(optionsKeys!![0].optionName.uppercase(Locale.getDefault()))
            viewOrderOption!!.isClickable = false
        } else {
            orderOptionsTitleTextView!!.text = CommonUtils.getFormattedText(deliveryOptions!![selectedOrderOptionId].title.uppercase(Locale.getDefault()))
        }
    }

    /**
     * Builds the delivery option state from the current store. Options are sorted by id and turned
     * into keys with the first marked as selected, and that first option is applied at once. A
     * store without options hides every option view.
     */
    private fun checkForOrderOptions(view: View) {
        orderOptionsLayout = view.findViewById(R.id.layout_order_options_vehicle_info)
        orderOptionsTextView = view.findViewById(R.id.orderOptionsTextLbl)

        if (getStore() == null || getStore().getDeliveryOrderOptions() == null ||
            getStore().getDeliveryOrderOptions().isEmpty()) {
            resetOrderOptions()
            return
        }
        deliveryOptions = getStore().getDeliveryOrderOptions()
        // sort order by the order id
        if (deliveryOptions != null && !deliveryOptions!!.isEmpty()) {
            // Sorting puts the options in ascending getOrderOptionId order, so index 0 is the
            // option with the lowest id.
            deliveryOptions!!.sortWith(Comparator { o1, o2 -> compareOrderOptions(o1, o2) })
        } else {
            return
        }
        optionsKeys = ArrayList()

        var i = 0
        for (options in deliveryOptions!!) {
            // OrderOptionsKeys gets the option title and a flag that is true only for index 0,
            // which starts as the selected row.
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
            // The instructions label uses the brand's delivery label for the current language when
            // the app config has one.
            if (appConfigs != null && appConfigs.getOrderTypeLabels() != null && appConfigs.getOrderTypeLabels().getDelivery() != null && !appConfigs.getOrderTypeLabels().getDelivery().isEmpty()) {
                val getDelivery: String? = appConfigs.getOrderTypeLabels().getDelivery().get(DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode())
                if (getDelivery != null && getDelivery.isNotEmpty()) {
                    orderOptionsLabel.setText(
                        resources
                            .getString(R.string.order_delivery_order_instructions_config,
                                getDelivery.lowercase(Locale.getDefault())))
                }
            }
            CommonUtils.setTextViewStyle(requireActivity().applicationContext,
                orderOptionsTextView, TextViewUtils.TextViewTypes.LABELS)
            CommonUtils.setTextViewStyle(requireActivity().applicationContext,
                orderOptionsEditText, TextViewUtils.TextViewTypes.ORDER_SCREEN_VEHICLE_DETAILS)
            CommonUtils.setTextViewStyle(requireActivity().applicationContext,
                orderOptionsTitleTextView, TextViewUtils.TextViewTypes.ORDER_SCREEN_OPTIONS)


            // The first sorted option is applied every time store data is set, so an earlier
            // choice is replaced.
            selectedOrderOptionId = 0
            selectOrderOption()

            // The option header is shown only when there is a real choice between options.
            if(optionsKeys!!.size > 1){
                viewOrderOption!!.visibility = View.VISIBLE
            }

            viewHideMoreIcon()
        }
        else{
            return
        }
    }

    /**
     * Each view is checked for null, because this can run before checkForOrderOptions has looked
     * the views up.
     */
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

    /**
     * Orders options by id: for example, ids 3 and 1 give 1, so the option with id 3 sorts after
     * the one with id 1.
     */
    private fun compareOrderOptions(obj1: OrderOptions, obj2: OrderOptions): Int {
        var value = 0
        if (obj1.getOrderOptionId() >= obj2.getOrderOptionId()) {
            value = 1
        } else if (obj1.getOrderOptionId() < obj2.getOrderOptionId()) {
            value = -1
        }
        return value
    }

    /**
     * Converts the chosen time into the application's requested time and day, then hands off to
     * the menu or reloads addresses. If the catalog is still loading, it only shows the activity's
     * progress dialog.
     */
    private fun continueOrdering() {
        if ((requireActivity() as OrdersTabActivity).isCatalogLoadingDone) {
            var calendar: Calendar? = null

            // Seven-plus-days stores take the schedule sheet's calendar; other stores take the
            // picker item's date.
            if (getStore().isDeliverySevenPlusDaysOrdering()) {
                calendar = selectedSchedulerTimeCalender

            } else if (selectedTimePickerItem != null) {
                calendar = selectedTimePickerItem?.itemDate
            }

            // A case-insensitive search for the quoted literal "ASAP" anywhere in the time field
            // marks an ASAP order, which is timed from now.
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
            calendar = calendar!!
            val hour: Int = calendar!!.get(Calendar.HOUR_OF_DAY)
            val minute: Int = calendar!!.get(Calendar.MINUTE)
            var hourString: String
            var minuteString: String
            // Hours and minutes are zero-padded into HHmm: for example, 9:05 becomes "0905" and
            // 14:30 becomes "1430".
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
            // The day of week comes from CommonUtils for the chosen calendar.
            val dayOfTheWeek: String = CommonUtils.getDayOfTheWeek(calendar!!.get(Calendar.DAY_OF_WEEK))
            DraviviaAplication.getDraviviaAplicationInstance().setRequestedTime(hourString + minuteString)
            DraviviaAplication.getDraviviaAplicationInstance().setRequestedDate(dayOfTheWeek)
            if (reDirectToMenuFlow) {
                if (isEasyOrder) {
                    // Easy orders always continue with the picker item's date, which may be null.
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
                // After a form address is applied, a signed-in user's list is refreshed so the new
                // address appears and can be preselected.
                if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() != null) {
                    getAddressesList()
                }
            }
            // The flag is restored, so the next continue goes to the menu again.
            reDirectToMenuFlow = true
        } else {
            isContinueButtonTapped = true
            (requireActivity() as OrdersTabActivity).showProgressDialogOrderTab(getString(R.string.prog_title_cont_order))
        }
    }

    /**
     * Configures and shows the regular time picker. It depends on a stored availability response;
     * when the response has time slots it uses them, and otherwise it sends the first available
     * time, off days and the store's hours, interval and processing time for the picker to build
     * times from.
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

        // Cached header rows and the previous choice are handed back, so a reopened picker shows
        // the same state.
        if (timePickerHeaderItems != null) {
            timePickerFragment!!.setTimePickerHeaderItems(timePickerHeaderItems)
        }
        if (selectedTimePickerItem != null) {
            timePickerFragment!!.setSelectedTimePickerItem(selectedTimePickerItem)
        }
        // Setting this fragment as the target lets the picker report its selection back here.
        timePickerFragment!!.setTargetFragment(this, 0)

        if (fm != null){
            timePickerFragment!!.show(fm, "time_picker_fragment_tag")
        }
    }

    /**
     * Counts every slot across all days: for example, a map holding two slots on one day and one
     * on another gives 3. A null map counts 0.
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
     * Builds a picker item from the first day entry in the map's iteration order and that day's
     * first slot. The date string is joined to the slot time with "T" and parsed by
     * TimePickerFragment helpers. A null or empty map, or an empty first day, gives null.
     */
    private fun getFirstAvailableTimeSlot(availableTimeSlots: Map<String, Array<TimeSlot>>?): TimePickerAdaptor.TimePickerItem? {
        if (availableTimeSlots != null && availableTimeSlots.entries.iterator().hasNext()) {
            val entry = availableTimeSlots.entries.iterator().next()
            val dateString = entry.key
            val timeSlotArray = entry.value
            if (timeSlotArray != null && timeSlotArray.size > 0) {
                val timePickerItem = TimePickerAdaptor.TimePickerItem()
                // A temporary TimePickerFragment instance is created only to use its date parsing
                // and title helpers; it is never shown.
                val tpf = TimePickerFragment()
                timePickerItem.itemDate = tpf.getDate(dateString + "T" + timeSlotArray[0].getTime())
                timePickerItem.itemTitle = tpf.getItemTitle(timePickerItem.itemDate)
                timePickerItem.displayTitle = TimePickerFragment.getItemDisplayTitle(timePickerItem.itemDate, getActivity() as AppCompatActivity?)
                return timePickerItem
            }
        }
        return null
    }

    /**
     * Stores the chosen time and shows it when the address is valid. An easy order shows it only
     * if its preset allows the user to pick the date or time. It then updates an open picker,
     * clears the time if the address is empty, and sends the broadcast. A null item is stored and
     * nothing else happens.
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
                    // For an easy order, an ASAP choice removes the requested fulfill time from
                    // OrderManager.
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
            clearTimeOnEmptyAddress()
            sendBroadcast()
        }
    }

    /**
     * Decides whether the address field holds a usable address. Along the way it updates the flags
     * that choose the error text. It needs a digit in the part before the first comma, or a typed
     * street number, and on the digit path both in-distance and received.
     */
    private fun isAddressValid(): Boolean {
        // Hand-typed text fails until a real address is chosen; in-distance is set back to true so
        // the error falls through to the later checks.
        if (isTextWatcherEdited) {
            isInDeliveryDistance = true
            return false
        }

        val length: Int = deliveryAddressEdit!!.text.toString().trim { it <= ' ' }.length
        if (length == 0) {
            addressIsEmpty = true
            addressIsReceived = false
            return false
        } else {
            // The part before the first comma is expected to carry the street number
            val str =
                deliveryAddressEdit!!.text.toString().split(",").toTypedArray()[0]
            // For example, "Main Street, Town" has no digit before the comma, so it passes only if
            // a street number was typed. This path returns true even before the address is
            // received.
            if (!Regex(".*\\d+.*").matches(str)) {
                if (addressStreetNo != null && addressStreetNo!!.isNotEmpty()) {
                    return true
                } else {
                    addressHasStreetNumber = false
                    addressIsEmpty = false
                }
                return false
            }
            // For example, "12 Main Street, Town" passes when in range and received. When in range
            // but not yet received, it fails with the street-number flag set to true.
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

    /**
     * Fails only for brands that require an apartment or suite number and an empty field; it shows
     * the error itself, so callers just stop.
     */
    private fun isSuiteAvailable(): Boolean {
        val brandItem =
            DraviviaAplication.getDraviviaAplicationInstance().brand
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

    /**
     * An empty time field shows an error naming the brand's delivery label when one exists for the
     * current language, and the generic text otherwise.
     */
    private fun isTimeValid(): Boolean {
        val timeLength: Int =
            deliveryTimeEditText!!.text.toString().trim { it <= ' ' }.length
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
     * An empty address field clears OrderManager's delivery time. The visible time is also cleared
     * for easy orders without a requested time and not in ASAP mode, since only those show a time
     * picked by the user.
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

    /**
     * Starts the Places autocomplete screen built by CommonUtils; its result comes back through
     * onActivityResult with request code 1.
     */
    private fun startAutocompleteActivity() {
        startActivityForResult(
            CommonUtils.startAutocompleteActivity(
                requireActivity() as Activity,
                autoCompleteAddress
            ), 1
        )

    }

    /**
     * Builds the address entry sheet. Its views are kept in fields so that the Places and Mapbox
     * callbacks can reach them. The autocomplete source follows the brand's place client type.
     * Apply checks the street number and postal code when those rows are shown, then applies the
     * address and closes the sheet.
     */
    private fun openWhereToAddressForm() {
        bottomDialogAddress = BottomSheetDialog(requireActivity(), R.style.DialogStyle)
        bottomDialogAddress!!.window!!.attributes.windowAnimations = R.style.bottomDialogAnimation
        bottomDialogAddress?.setOnShowListener { dialog: DialogInterface? ->
            Handler().postDelayed({
                val bottomSheet = bottomDialogAddress?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }, 0)
        }
        val view = layoutInflater.inflate(R.layout.bottom_sheet_address_form, null)
        bottomDialogAddress?.setContentView(view)
        val layoutViewAddress = view.findViewById<LinearLayout>(R.id.layout_address)
        addressNameLayout = view.findViewById(R.id.layout_name_of_address)
        val layoutEditApartment = view.findViewById<LinearLayout>(R.id.layout_apartment_suite)
        layoutStreetNo = view.findViewById(R.id.layout_street_no)
        layoutPostalCode = view.findViewById(R.id.layout_postal_code)
        val saveAddressLayout = view.findViewById<LinearLayout>(R.id.save_delivery_address_layout)
        chkBoxSaveAddress = view.findViewById(R.id.save_delivery_address_checkbox)
        val saveDeliveryAddress = view.findViewById<TextView>(R.id.save_delivery_address)
        val btnApply = view.findViewById<MaterialButton>(R.id.btn_address_apply)
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isBottomSheetButtonUpperCase) {
            btnApply.isAllCaps = true
        }
        CommonUtils.setTextViewStyle(requireActivity().applicationContext, btnApply, TextViewUtils.TextViewTypes.ORDER_FLOW_BOTTOM_SHEET_APPLY_BUTTON)
        autoCompleteAddress = view.findViewById(R.id.order_delivery_address_auto_complete_text_view)
        val editApartment = view.findViewById<EditText>(R.id.edit_apartment_suite)
        addressNameEditText = view.findViewById(R.id.edit_name_of_address)
        val editStreetNo = view.findViewById<EditText>(R.id.edit_street_no)
        val editPostalCode = view.findViewById<EditText>(R.id.edit_postal_code)
        val address = deliveryAddressEdit!!.text.toString()
        val apartment = aptOrSuiteEditText!!.text.toString()
        // Guests see their current address pre-filled; signed-in users start with an empty field.
        if (address.isNotEmpty()) {
            if (DraviviaAplication.getDraviviaAplicationInstance().authenticationSession == null) {
                autoCompleteAddress!!.setText(address)
                setVisibilityEditsFields(autoCompleteAddress!!, editApartment)
            }
        }
        if (apartment.isNotEmpty()) editApartment.setText(apartment)
        CommonUtils.setTextViewStyle(requireActivity().applicationContext, saveDeliveryAddress, TextViewUtils.TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(requireActivity().applicationContext, editApartment, TextViewUtils.TextViewTypes.EDIT_TEXT)
        CommonUtils.setTextViewStyle(requireActivity().applicationContext, autoCompleteAddress, TextViewUtils.TextViewTypes.EDIT_TEXT)
        CommonUtils.setTextViewStyle(requireActivity().applicationContext, editStreetNo, TextViewUtils.TextViewTypes.EDIT_TEXT)
        CommonUtils.setTextViewStyle(requireActivity().applicationContext, editPostalCode, TextViewUtils.TextViewTypes.EDIT_TEXT)
        // The watcher marks typed edits, so a half-typed address never counts as valid.
        textWatcher = DeliveryTextWatcher(autoCompleteAddress!! as View)
        autoCompleteAddress!!.addTextChangedListener(textWatcher)
        saveAddressLayout.visibility = if (isVisibleSaveOption) View.VISIBLE else View.GONE
        // The row toggles the checkbox and the alias field together, keeping isCheckedSaveAddress
        // in step.
        if (isVisibleSaveOption) {
            saveAddressLayout.setOnClickListener {
                if (!chkBoxSaveAddress!!.isChecked) {
                    chkBoxSaveAddress!!.isChecked = true
                    addressNameLayout!!.visibility = View.VISIBLE
                    isCheckedSaveAddress = true
                } else {
                    chkBoxSaveAddress!!.isChecked = false
                    addressNameLayout!!.visibility = View.GONE
                    isCheckedSaveAddress = false
                }
            }
        }
        // This visibility replaces the one set from isVisibleSaveOption just above; the toggle is
        // still wired only when isVisibleSaveOption is true.
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isSaveDeliveryAddressesEnabled && DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null) {
            saveAddressLayout.visibility = View.VISIBLE
        } else {
            saveAddressLayout.visibility = View.GONE
        }
        // The previous checkbox state is restored only after an earlier apply; otherwise the sheet
        // starts unchecked.
        if (isAddressApplied) {
            chkBoxSaveAddress!!.isChecked = isCheckedSaveAddress
        } else {
            chkBoxSaveAddress!!.isChecked = false
        }
        layoutViewAddress.setOnClickListener {
            autoCompleteAddress!!.error = null
            setVisibilityEditsFields(autoCompleteAddress!!, editApartment)
        }
        layoutEditApartment.setOnClickListener { setVisibilityEditsFields(autoCompleteAddress!!, editApartment) }
        // isValidAutoCompleteAddress only marks an empty field, so an empty address reaches the
        // alert below instead of being stopped earlier.
        btnApply.setOnClickListener {
            if (isValidAutoCompleteAddress()) {
                if (isValidStreetNo(editStreetNo)) {
                    if (isValidPostalCode(editPostalCode)) {
                        if (autoCompleteAddress!!.text.toString().isNotEmpty()) {
                            isAddressApplied = true
                            setAutocompleteAddress(autoCompleteAddress!!, addressNameEditText!!, editStreetNo, editApartment, chkBoxSaveAddress!!)
                            // A time already chosen is shown again, because the text was hidden
                            // while the address was invalid.
                            if (selectedTimePickerItem != null) {
                                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderScreenSelectedTimeUpperCaseEnable) {
                                    deliveryTimeEditText!!.setText(CommonUtils.getFormattedText(selectedTimePickerItem!!.displayTitle).uppercase(Locale.getDefault()))
                                } else {
                                    deliveryTimeEditText!!.setText(CommonUtils.getFormattedText(selectedTimePickerItem!!.displayTitle))
                                }
                            }
                            addedNewAddressAlias = addressNameEditText!!.text.toString()
                            bottomDialogAddress?.dismiss()
                        } else {
                            CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, resources.getString(R.string.order_delivery_empty_address_error_text))
                        }
                    }
                }
            }
        }
        addressAutocompleteAdapter = AddressAutocompleteAdapter(requireActivity())
        // Google Places: the field cannot take focus and a tap opens the Places screen, which
        // needs Places initialized. Mapbox: the field takes typing and shows suggestions from the
        // adapter. Any other client type shows an error.
        if (AppConfigs.getPlaceClientType() == IBrandProperties.PlaceClientType.GOOGLE_GEO_CODE) {
            autoCompleteAddress!!.isFocusable = false
            autoCompleteAddress!!.setOnClickListener {
                if (Places.isInitialized()) {
                    startAutocompleteActivity()
                } else {
                    CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.error_message_places_api_key_empty))
                }
            }
        } else if (AppConfigs.getPlaceClientType() == IBrandProperties.PlaceClientType.MAP_BOX) {
            autoCompleteAddress!!.isFocusable = true
            autoCompleteAddress!!.setAdapter(addressAutocompleteAdapter)
            autoCompleteAddress!!.onItemClickListener = addressAutoCompleteOnItemClickListener
        } else {
            CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, resources.getString(R.string.order_delivery_empty_address_error_text))
        }
        bottomDialogAddress?.show()
    }

    /**
     * Applies the form. It copies the suite and alias, then clears reDirectToMenuFlow so the
     * follow-up continue reloads addresses. A checked save box for a signed-in user sends the
     * address to the server; otherwise the address is applied to this order only. The text shown
     * is the street number, a space and the field text, for example "12" and "Main St, Town" give
     * "12 Main St, Town".
     */
    private fun setAutocompleteAddress(autoCompleteAddress: AutoCompleteTextView, editAddressName: EditText,
                                       editStreetNo: EditText, editSuite: EditText, chkBoxSaveAddress: CheckBox) {
        val streetName = autoCompleteAddress.text.toString()
        isCheckedAddress = chkBoxSaveAddress.isChecked
        aptOrSuiteEditText!!.setText(editSuite.text.toString())
        addressAlias = editAddressName.text.toString()
        if (streetName.isNotEmpty()) {
            reDirectToMenuFlow = false
            if (isCheckedAddress && DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null) {
                addNewAddress()
                if (editAddressName.text.toString().isNotEmpty()) {
                    setTextDeliveryAddressEditText(editAddressName.text.toString(), editStreetNo.text.toString() + " " + streetName)
                } else {
                    // With no alias typed, the title is built from street1 and street2 of the
                    // current address.
                    setTextDeliveryAddressEditText(address?.street1.toString() + " " + address?.street2, editStreetNo.text.toString() + " " + streetName)
                }
            } else {
                // Unsaved addresses carry no alias, and setAddressData must run before continuing
                // because it completes the Address.
                OrderManager.getOrderManagerInstance().setAddressAlias(null)
                setAddressData()
                continueOrdering()
                setTextDeliveryAddressEditText("", editStreetNo.text.toString() + " " + streetName)
            }
        }
    }

    // Only marks an empty field; the apply button rejects an empty address afterwards.
    private fun isValidAutoCompleteAddress(): Boolean {
        if (autoCompleteAddress!!.text.isEmpty()) {
            autoCompleteAddress!!.error = getString(R.string.req_addr)
        }
        return true
    }

    /**
     * Validates only when the street number row is shown. The typed value is stored even when
     * invalid; empty text or text longer than the integer resource limit sets a field error.
     */
    private fun isValidStreetNo(editStreetNo: EditText): Boolean {
        if (layoutStreetNo!!.visibility == View.VISIBLE) {
            addressStreetNo = editStreetNo.text.toString()
            if (addressStreetNo!!.isEmpty()) {
                editStreetNo.error = getString(R.string.street_no_is_required)
                return false
            } else if (addressStreetNo!!.length > resources.getInteger(R.integer.max_length_for_address_street_number)) {
                editStreetNo.error = getString(R.string.adress_street_number_validation_error)
                return false
            }
        }
        return true
    }

    /**
     * Works like isValidStreetNo: checked only when the row is shown, the value is stored, and
     * empty or over-long input is rejected.
     */
    private fun isValidPostalCode(editPostalCode: EditText): Boolean {
        var isValid = true
        if (layoutPostalCode!!.visibility == View.VISIBLE) {
            addressPostalCode = editPostalCode.text.toString()

            when {
                addressPostalCode!!.isEmpty() -> {
                    editPostalCode.error = getString(R.string.postal_code_is_required)
                    isValid = false
                }
                addressPostalCode!!.length > resources.getInteger(R.integer.max_length_for_zip_code) -> {
                    editPostalCode.error = getString(R.string.postal_code_validation_error)
                    isValid = false
                }
            }
        }
        return isValid
    }

    private fun setVisibilityEditsFields(autoCompleteAddress: AutoCompleteTextView?, editSuite: EditText) {
        autoCompleteAddress!!.visibility = View.VISIBLE
        editSuite.visibility = View.VISIBLE
    }

    // open where to options
    private fun openWhereToOptions() {
        if (!isVisibleAddressOption || getActivity() == null) {
            return
        }
        CommonUtils.announceScreensAccessibility(getActivity(),
                getString(R.string.accessibility_saved_address_list))
        val whereToDialog = BottomSheetDialog(requireActivity())
        whereToDialog.window!!.attributes.windowAnimations = R.style.bottomDialogAnimation
        whereToDialog.setOnShowListener { dialog ->
            val delayHandler = Handler()
            delayHandler.postDelayed({
                val bottomSheet = whereToDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    val behavior = BottomSheetBehavior.from<FrameLayout>(bottomSheet)
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }, 0)

        }
        val addressView = layoutInflater.inflate(R.layout.bottom_sheet_whereto_option, null)
        whereToDialog.setContentView(addressView)
        val btnWhereToApply = addressView.findViewById<MaterialButton>(R.id.btn_whereto_apply)
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomSheetButtonUpperCase) {
            btnWhereToApply.isAllCaps = true
        }
        CommonUtils.setTextViewStyle(requireActivity().applicationContext,
                btnWhereToApply, TextViewUtils.TextViewTypes.ORDER_FLOW_BOTTOM_SHEET_APPLY_BUTTON)
        val addressRecyclerView = addressView.findViewById<RecyclerView>(R.id.recycler_view_whereto)
        val differentAddressLayout = addressView.findViewById<ConstraintLayout>(R.id.different_address_selection_layout)
        val addressSelectLabel = addressView.findViewById<TextView>(R.id.address_selection_text_view)
        val selectDifferentAddressText = addressView.findViewById<TextView>(R.id.select_different_address_text_view)
        val emptyAddressMessage = addressView.findViewById<TextView>(R.id.empty_address_message)
        CommonUtils.setTextViewStyle(requireContext(), addressSelectLabel, TextViewUtils.TextViewTypes.ORDER_CART_ORDER_SUMMARY)
        CommonUtils.setTextViewStyle(requireContext(), selectDifferentAddressText, TextViewUtils.TextViewTypes.BUTTON)
        CommonUtils.setTextViewStyle(context, emptyAddressMessage, TextViewUtils.TextViewTypes.EDIT_TEXT)
        addressSelectLabel.isAllCaps = CommonUtils.isUpperCaseTitlesEnabled()

        if (addressDisplayList != null) {
            if (addressDisplayList!!.size > 0) {
                emptyAddressMessage.visibility = View.GONE
                addressRecyclerView.visibility = View.VISIBLE
                addressRecyclerView.setHasFixedSize(true)
                val addressViewLayoutManager = LinearLayoutManager(getActivity())
                addressRecyclerView.layoutManager = addressViewLayoutManager
                addressRecyclerView.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
                // The adapter callback and the apply button both set whereToAddressId; apply reads
                // the adapter's current selection again, so that value wins.
                val deliveryWheretoAdapter = DeliveryWheretoAdapter(addressDisplayList) { addressId ->
                    whereToAddressId = addressId
                }
                addressRecyclerView.adapter = deliveryWheretoAdapter
                btnWhereToApply.setOnClickListener {
                    whereToAddressId = deliveryWheretoAdapter.selectedId
                    selectAddress()
                    whereToDialog.dismiss()
                }
            } else {
                emptyAddressMessage.visibility = View.VISIBLE
                addressRecyclerView.visibility = View.INVISIBLE
            }
        } else {
            emptyAddressMessage.visibility = View.VISIBLE
            addressRecyclerView.visibility = View.INVISIBLE
        }
        differentAddressLayout.setOnClickListener {
            whereToDialog.dismiss()
            openWhereToAddressForm()
        }
        whereToDialog.show()
    }

    /**
     * Sets the address header in three layouts. An address with no title shows the address alone.
     * An empty title and empty address hide both texts, with the title kept INVISIBLE so it still
     * takes up space. Any other case shows title, hyphen and address in the hint colour.
     */
    private fun setTextDeliveryAddressEditText(addressTitle: String?, address: String?) {

        deliveryAddressEdit?.visibility = View.VISIBLE
        deliveryAddressTitleEdit?.visibility = View.VISIBLE
        hyphenTextView?.visibility = View.VISIBLE
        if (addressTitle.isNullOrEmpty() && address != "") {

            deliveryAddressTitleEdit?.visibility = View.GONE
            hyphenTextView?.visibility = View.GONE
            deliveryAddressEdit?.visibility = View.VISIBLE
            deliveryAddressEdit?.setTextColor(resources.getColor(R.color.order_method_delivery_adress_edit_text))
            deliveryAddressEdit?.setText(address)
        } else if (addressTitle == "" && address == "") {
            deliveryAddressEdit?.visibility = View.GONE
            hyphenTextView?.visibility = View.GONE
            deliveryAddressTitleEdit?.visibility = View.INVISIBLE
        } else {

            deliveryAddressEdit?.setTextColor(resources.getColor(R.color.order_delivery_layout_hint_text))
            deliveryAddressTitleEdit?.setText(addressTitle)
            deliveryAddressEdit?.setText(address)
        }
    }

    /**
     * Appends a typed postal code to the shown address: for example, "12 Main St, Town" with
     * "11111" gives "12 Main St, Town, 11111". With no typed postal code the text is returned
     * unchanged.
     */
    private fun setFullAddressPostalStreetNo(): String {

        var deliveryAddress = deliveryAddressEdit!!.text.toString()
        if (addressPostalCode?.isNotEmpty() == true && addressStreetNo?.isNotEmpty() == true) {
            return deliveryAddress + ", " + addressPostalCode
        }
        if (addressPostalCode?.isNotEmpty() == true) {
            deliveryAddress += ", " + addressPostalCode
        }

        return deliveryAddress
    }

    /**
     * Opens a time chooser only when an availability response exists, the address is valid, and
     * times can be shown. Times are available either as slots from the server or generated by the
     * app from the first available time. Otherwise it explains why: no times for a valid address,
     * or the address error in the usual priority.
     */
    private fun openDeliveryTimeSlots() {
        if (orderAvailabilityResponse != null && isAddressValid()) {
            if (orderAvailabilityResponse!!.deliveryTimeSlots != null && !orderAvailabilityResponse!!.deliveryTimeSlots.isEmpty() ||
                    DraviviaAplication.getDraviviaAplicationInstance().getBrand().shouldApplicationGenerateAvailableTimeSlots() &&
                    orderAvailabilityResponse!!.firstAvailableDeliveryTime != null) {

                if (isSuiteAvailable()) {
                    // Seven-plus-days stores get the schedule sheet up to deliveryMaxDaysOut;
                    // other stores get the regular picker.
                    if (store.isDeliverySevenPlusDaysOrdering) {
                        showScheduleOrderingTimePicker(store.deliveryMaxDaysOut, orderAvailabilityResponse!!.firstAvailableDeliveryTime)
                    } else {
                        showTimePickerDialog()
                    }
                }
                return
            }
        }

        if (isAddressValid()) {
            CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, resources.getString(R.string.orders_delivery_not_available_error_message))
        } else {

            if (addressIsEmpty) {
                CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, resources.getString(R.string.order_delivery_empty_address_error_text))
            } else if (!isInDeliveryDistance) {
                CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, resources.getString(R.string.orders_delivery_not_in_delivery_distance_error_message))
            } else if (!addressHasStreetNumber) {
                CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, resources.getString(R.string.order_delivery_empty_street_number_error_text))
            } else if (!addressIsReceived) {
                CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, resources.getString(R.string.order_delivery_wrong_address_error))
            } else {
                CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, resources.getString(R.string.order_delivery_empty_address_error_text))
            }
        }
    }

    /**
     * Method calls the schedule order dialog for future date of order.
     * NOTE: This is only to be called from openDeliveryTimeSlots where we know that orderAvailabilityResponse is not null
     */
    private fun showScheduleOrderingTimePicker(deliveryMaxDaysOut: Int, firstAvailableDelivery: String) {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        // first available day
        val firstAvailableLocal = LocalDateTime.parse(firstAvailableDelivery).toLocalDate()
        // today
        val todayLocal = LocalDate.now()
        val todayString = todayLocal.format(dateFormatter)
        // off days
        val offDays = orderAvailabilityResponse!!.deliveryOffDays
        val timeSlotsMap = orderAvailabilityResponse!!.deliveryTimeSlots
        val validDateKeySet: ArrayList<String> = ArrayList()

        // Offers the days from tomorrow up to deliveryMaxDaysOut days ahead, skipping off days and
        // days before the first available day. For example, with max 3 and the first available day
        // two days ahead, days +2 and +3 are offered. A max of 0 offers none.
        for (i in 1..deliveryMaxDaysOut) {
            val day = todayLocal.plusDays(i.toLong())
            val currDateString = day.format(dateFormatter)
            val lastDay = todayLocal.plusDays((deliveryMaxDaysOut + 1).toLong())
            // When the first available day lies beyond today plus max plus one, the range ignores
            // it and every non-off day is offered. For example, max 3 with the first day at +5
            // offers +1 to +3.
            if (!firstAvailableLocal.isEqual(lastDay) && !firstAvailableLocal.isBefore(lastDay)) {
                // First available day lies past the range: every day that is not off is offered
                if (offDays?.contains(currDateString) != true) {
                    validDateKeySet.add(currDateString)
                }
            } else if (offDays?.contains(currDateString) != true) {
                // Only days from the first available day on are offered
                if (day.isEqual(firstAvailableLocal) || day.isAfter(firstAvailableLocal)) {
                    validDateKeySet.add(currDateString)
                }
            }
        }

        // Time slots of the first date in the response; used only when that date is today
        val firstDateKey = timeSlotsMap?.keys?.firstOrNull()
        val todayMS: Array<TimeSlot>? = firstDateKey?.let { timeSlotsMap?.get(it) }

        // Today's row is built only when the first date key equals today's yyyy-MM-dd string.
        // Otherwise the sheet opens without a today list.
        if (todayMS != null && firstDateKey == todayString) {

            val newList = todayMS.toList()
            val temporaryTimeSlotList: ArrayList<TimeSlot> = ArrayList(newList)
            if (orderAvailabilityResponse!!.isDeliveryAsapAvailable) {
                val asapString = resources.getString(R.string.time_picker_item_as_soon_as_possible_text) + CommonUtils.getFormattedAsapDuration(context, false)
                val asapTimeSlot = TimeSlot()
                asapTimeSlot.time = asapString
                asapTimeSlot.isValid = true
                // The ASAP entry is inserted at index 0, which is why
                // onFinishScheduleTimeSelection treats row 0 on today as ASAP.
                temporaryTimeSlotList.add(0, asapTimeSlot)
            }


            val scheduleTimeSlotData = ScheduleTimeSlotData(todayString, temporaryTimeSlotList, validDateKeySet,
                    orderAvailabilityResponse!!.isDeliveryAsapAvailable)
            if (orderAvailabilityResponse!!.deliveryDelayedMessage != null) {
                scheduleTimeSlotData.delayMessage = orderAvailabilityResponse!!.deliveryDelayedMessage
            }
            scheduleTimeSlotData.isAsapAvailable = orderAvailabilityResponse!!.isDeliveryAsapAvailable
            // If asap is available and nothing is selected yet, asap is selected by default.
            if (orderAvailabilityResponse!!.isDeliveryAsapAvailable && selectedScheduleTimeSlotItemIndex == -1) {
                selectedScheduleTimeSlotItemIndex = 0
            }
            scheduleTimeSlotData.defaultSelectedPosition = selectedScheduleTimeSlotItemIndex
            // The sheet reopens on the previously chosen date, or on today if nothing was chosen.
            if (selectedSchedulerTimeCalender == null) {
                // We set the default selected date based on whether we have an selectedSchedulerTimeCalender value
                scheduleTimeSlotData.setDefaultSelectedDate(todayString)
            } else {
                scheduleTimeSlotData.setDefaultSelectedDate(dateFormat.format(selectedSchedulerTimeCalender!!.time))
            }
            val fragmentManager = fragmentManager
            val timePickerFragment = ScheduleOrderBottomSheet.newInstance(false, scheduleTimeSlotData,
                    OrderManager.getOrderManagerInstance().address, store.storeId)
            if (fragmentManager != null) {
                timePickerFragment.setTimeSlotSelectListener(this)
                timePickerFragment.show(fragmentManager, "time_picker_fragment_tag")
            }
        } else {
            setUpScheduleOrderingWithoutTodayData(validDateKeySet)
        }
    }

    /**
     * The method is to be used in instances when an OrderAvailability Response is missing the
     * "Today" time slots.
     */
    private fun setUpScheduleOrderingWithoutTodayData(validDateKeySet: ArrayList<String>) {
        // Without today's slots, the sheet gets no today date and no list. No row is preselected,
        // so only future dates can be picked.
        val scheduleTimeSlotData = ScheduleTimeSlotData(null, null, validDateKeySet,
                false)
        if (orderAvailabilityResponse!!.deliveryDelayedMessage != null) {
            scheduleTimeSlotData.delayMessage = orderAvailabilityResponse!!.deliveryDelayedMessage
        }
        scheduleTimeSlotData.isAsapAvailable = orderAvailabilityResponse!!.isDeliveryAsapAvailable
        scheduleTimeSlotData.defaultSelectedPosition = -1
        val fragmentManager = fragmentManager
        val timePickerFragment = ScheduleOrderBottomSheet.newInstance(false, scheduleTimeSlotData,
                OrderManager.getOrderManagerInstance().address, store.storeId)
        if (fragmentManager != null) {
            timePickerFragment.setTimeSlotSelectListener(this)
            timePickerFragment.show(fragmentManager, "time_picker_fragment_tag")
        }
    }

    /**
     * Resets the store block to its empty state at full width, hides the option views and clears
     * the time, because both depended on the store.
     */
    private fun resetLocationData() {
        locationLabelTextView.text = getString(R.string.location_empty)
        locationNameTextView.text = ""
        val locationLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        locationLayout.layoutParams = locationLayoutParams
        resetOrderOptions()
        deliveryTimeEditText!!.setText(null)
    }

    /**
     * Fills the store block only when the base fragment has a store title. It sets up that store's
     * delivery options and sizes the block to weight 80 next to the image. Normal flows then check
     * availability; reorders and easy orders check it from the address callbacks instead.
     */
    private fun setLocationData() {
        if (storeTitle != null) {
            checkForOrderOptions(inflatedView)
            locationLabelTextView.text = getString(R.string.location)
            CommonUtils.setTextViewStyle(requireActivity().applicationContext, locationNameTextView, TextViewUtils.TextViewTypes.ORDER_SCREEN_PICKUP_LOCATION)
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isLocationTitleUppercase) {
                locationNameTextView.isAllCaps = true
            }
            locationNameTextView.text = CommonUtils.getFormattedText(storeTitle)
            imageLayout.visibility = View.VISIBLE
            updateLocationImage(storeImage)
            val locationLayoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 80f)
            locationLayout.layoutParams = locationLayoutParams
            if (!isReorder && !isEasyOrder) {
                checkDeliveryAvailability()
            }
        }
    }

    /**
     * Loads the store image through Universal Image Loader; the spinner is hidden only on a
     * completed load. A null URL shows the default image at once.
     */
    private fun updateLocationImage(imagerUrl: String?) {
        if (imagerUrl != null) {
            ImageLoader.getInstance().displayImage(imagerUrl, locationImageView, object : SimpleImageLoadingListener() {
                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                    locationImageProgressBar.visibility = View.GONE
                    locationImageView.visibility = View.VISIBLE
                }
            })
        } else {
            locationImageView.setImageResource(R.drawable.default_image)
            locationImageView.visibility = View.VISIBLE
            locationImageProgressBar.visibility = View.GONE
        }
    }

    /**
     * Adds the typed information to the option info that selectOrderOption stored, so the option
     * name and title are kept; a new object is made only if none exists yet.
     */
    private fun saveOrderOptionInfo() {
        var orderOptionInfo = OrderManager.getOrderManagerInstance().orderOptionDelivery
        if (orderOptionInfo == null) {
            orderOptionInfo = OrderOptionInfo()
        }
        orderOptionInfo.information = orderOptionsEditText!!.text.toString()
        OrderManager.getOrderManagerInstance().setOrderOptionDelivery(orderOptionInfo)
    }

    /**
     * Requests the saved addresses when online. An unbound service is bound first, and its
     * connection calls this again. The progress dialog opens after the request is sent and is
     * closed by the list callbacks.
     */
    fun getAddressesList() {
        if (CommonUtils.isConnectionAvailable(getActivity() as Context?)) {
            if (addressesService != null) {
                try {
                    addressesService!!.getAddressList()
                    showProgressDialogBaseFrag(getString(R.string.prog_title_get_addresses_list))
                } catch (exception: DraviviaException) {
                    Log.e(TAG, exception.errorMessage)
                }
            } else {
                requireActivity().bindService(
                    Intent(getActivity() as Context?, AddressesService::class.java),
                    getAddressesServiceConnection, Context.BIND_AUTO_CREATE
                )
            }
        } else {
            CommonUtils.displayAlertDialog(
                fragmentManager, null,
                CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null
            )
        }
    }

    /**
     * Builds the display list from addresses with an alias and marks one as selected. A lone
     * address is also applied when nothing else has set an address. Otherwise the newly saved
     * alias is preferred, then an entry whose coordinates match OrderManager's delivery point.
     */
    private fun setUpAddressesList() {
        var newAddressIndex = 0
        if (addressesList != null && !addressesList!!.isEmpty()) {
            addressDisplayList = ArrayList<AddressOption>()
            // The index i counts entries in addressesList, but addressDisplayList skips entries
            // with a null alias, so newAddressIndex is the position in addressDisplayList.
            for (i in addressesList!!.indices) {
                if (addressesList!![i].addressAlias != null) {
                    addressDisplayList!!.add(AddressOption(addressesList!![i], false))
                    if (addedNewAddressAlias != null && addedNewAddressAlias ==
                        addressesList!![i].addressAlias
                    ) newAddressIndex = addressDisplayList!!.lastIndex
                }
            }

            // select single existing address
            if (addressesList != null && addressesList!!.size == 1
                && !(requireActivity() as OrdersTabActivity).isLocationManuallyChanged &&
                !isAddressApplied && !DraviviaAplication.getDraviviaAplicationInstance().isInitialAddressSetFromSharedPreferanceSavedData
            ) {
                whereToAddressId = 0
                selectAddress()
            }
            if (addressesList != null && addressesList!!.size == 1 && !isAddressApplied &&
                !DraviviaAplication.getDraviviaAplicationInstance().isInitialAddressSetFromSharedPreferanceSavedData
            ) {
                whereToAddressId = 0
                if (addressDisplayList != null) {
                    addressDisplayList!![0].isSelected = true
                }
            } else if (newAddressIndex != 0) {
                whereToAddressId = newAddressIndex
                if (addressDisplayList != null) {
                    addressDisplayList!![newAddressIndex].isSelected = true
                }
            } else if (OrderManager.getOrderManagerInstance().deliveryLatLng != null) {
                for (i in addressesList!!.indices) {
                    // delivery coordinates rounded to 7 decimal places before comparing
                    val newDeliveryLat: Double = OrderManager.getOrderManagerInstance()
                        .deliveryLatLng.latitude.times(1E7).roundToInt()
                        .div(1E7)
                    val newDeliveryLong: Double = OrderManager.getOrderManagerInstance()
                        .deliveryLatLng.longitude.times(1E7).roundToInt()
                        .div(1E7)
                    if (addressesList!![i].lat == newDeliveryLat &&
                        addressesList!![i].lon == newDeliveryLong
                    ) {
                        // The match is found in the full list, so its position is converted before
                        // it is marked in the display list.
                        val displayIndex = displayListIndexOf(i)
                        if (addressDisplayList != null && displayIndex >= 0) {
                            addressDisplayList!![displayIndex].isSelected = true
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts the aliased entries before fullIndex: for aliases [A, null, C], full index 2 maps to
     * display index 1. An entry with no alias maps to -1.
     */
    private fun displayListIndexOf(fullIndex: Int): Int {
        if (addressesList!![fullIndex].addressAlias == null) return -1
        return addressesList!!.subList(0, fullIndex).count { it.addressAlias != null }
    }

    /**
     * The inverse of displayListIndexOf: for aliases [A, null, C], display index 1 maps to full
     * index 2. An index past the aliased entries comes back unchanged.
     */
    private fun fullListIndexOf(displayIndex: Int): Int {
        var count = -1
        for (i in addressesList!!.indices) {
            if (addressesList!![i].addressAlias != null) {
                count++
                if (count == displayIndex) return i
            }
        }
        return displayIndex
    }

    private fun selectAddress() {
        // whereToAddressId is a position in addressDisplayList and is mapped to its entry in
        // addressesList; callers set it to 0 only when the list holds exactly one entry.
        val selectedAddress: Address = addressesList!![fullListIndexOf(whereToAddressId)]
        val fullAddress = createAddressStringFromAddressObject(selectedAddress)
        addressAlias = selectedAddress.getAddressAlias()
        setTextDeliveryAddressEditText(addressAlias!!, fullAddress)
        aptOrSuiteEditText!!.setText(selectedAddress.getAptSuite())
        // Marks the saved address as received, in range and complete, so isAddressValid can pass.
        // The store check that follows may still reject it.
        addressIsReceived = true
        address = selectedAddress
        latLng = LatLng(selectedAddress.getLat(), selectedAddress.getLon())
        OrderManager.getOrderManagerInstance().deliveryLatLng = latLng
        OrderManager.getOrderManagerInstance().address = address!!
        OrderManager.getOrderManagerInstance().addressAlias = addressAlias
        DraviviaAplication.getDraviviaAplicationInstance().deliveryLatLng = latLng!!
        isCheckedSaveAddress = true
        addressIsEmpty = false
        addressHasStreetNumber = true
        addressIsReceived = true
        isTextWatcherEdited = false
        // Reorders and easy orders keep the current store and check only availability; other flows
        // search for stores around the saved coordinates.
        if (isReorder || isEasyOrder) {
            OrderManager.getOrderManagerInstance().selectedStore = store
            (requireActivity() as OrdersTabActivity).orderDeliveryStore = store
            checkDeliveryAvailability()
        } else {
            val deliveryLocation = LocationUtil.getInstance().currentLocation
            deliveryLocation.latitude = latLng!!.latitude
            deliveryLocation.longitude = latLng!!.longitude
            if (orderDeliveryLocationService != null) {
                if (orderDeliveryLocationService != null) orderDeliveryLocationService!!.setOrderLocationListener(
                    orderDeliveryLocationListener
                )
            }
            getDeliveryLocation(deliveryLocation)
        }
    }

    /**
     * Joins the non-empty street1, street2, city and country with ", " and leaves out state and
     * postal code. For example, "12 Main St", empty street2, "Town" and "Country" give "12 Main
     * St, Town, Country".
     */
    private fun createAddressStringFromAddressObject(address: Address): String {
        var addressString = ""
        if (!CommonUtils.isStringEmpty(address.getStreet1())) {
            addressString = address.getStreet1()
        }
        if (!CommonUtils.isStringEmpty(address.getStreet2())) {
            addressString += ", " + address.getStreet2()
        }
        if (!CommonUtils.isStringEmpty(address.getCity())) {
            addressString += ", " + address.getCity()
        }
        if (!CommonUtils.isStringEmpty(address.getCountry())) {
            addressString += ", " + address.getCountry()
        }
        return addressString
    }

    private fun setAddressData() {
        // The address id is cleared, so the Address is handled as a new entry when it is saved or
        // sent.
        address!!.setAddressId(null)
        // With MAP_BOX, the street number is put in front of an existing street1 that does not
        // already start with it, or used alone
        // when street1 is empty; with any other place client the street number replaces street1
        // outright. Nothing changes when there is no street number.
        if (addressStreetNo != null && addressStreetNo!!.length > 0) if (AppConfigs.getPlaceClientType() === IBrandProperties.PlaceClientType.MAP_BOX) if (address!!.getStreet1() != null && address!!.getStreet1().length > 0) {
            // For example, street number "12" and street1 "Main St" give "12 Main St"; a street1
            // already starting with "12 " stays unchanged.
            if (!address!!.getStreet1().startsWith(addressStreetNo + " ")) address!!.setStreet1(addressStreetNo + " " + address!!.getStreet1())
        } else {
            address!!.setStreet1(addressStreetNo)
        } else {
            address!!.setStreet1(addressStreetNo)
        }
        if (addressPostalCode != null && addressPostalCode!!.length > 0) {
            address!!.setPostalCode(addressPostalCode)
        }
        // Without an alias, street1, a space and street2 become the alias.
        if (addressAlias != null && addressAlias!!.length != 0) {
            address!!.setAddressAlias(addressAlias)
        } else {
            address!!.setAddressAlias(address!!.getStreet1() + " " + address!!.getStreet2())
        }
        address!!.setAptSuite(aptOrSuiteEditText!!.text.toString())
        // An empty city takes the state's value.
        if (address!!.getCity() == null || address!!.getCity().length == 0) {
            address!!.setCity(address!!.getState())
        }
    }

    /**
     * Clears the address everywhere it is held: the form fields, the list selection and the shared
     * coordinates. The flags are set so that the next check reports an empty address. When the
     * address form is open it is closed, and the normal flow also clears the store block.
     */
    private fun resetAddressData() {
        setTextDeliveryAddressEditText("", "")
        aptOrSuiteEditText!!.setText("")
        if (addressDisplayList != null) {
            for (addressOption in addressDisplayList!!) {
                addressOption.isSelected = false
            }
        }
        addressIsReceived = false
        address = null
        DraviviaAplication.getDraviviaAplicationInstance().deliveryLatLng = null
        OrderManager.getOrderManagerInstance().deliveryLatLng = null
        OrderManager.getOrderManagerInstance().address = null
        isCheckedSaveAddress = false
        addressIsEmpty = true
        addressHasStreetNumber = false
        isTextWatcherEdited = false
        if (bottomDialogAddress != null && bottomDialogAddress!!.isShowing) {
            bottomDialogAddress!!.dismiss()
            if (!isReorder && !isEasyOrder) resetLocationData()
        }
    }

    /**
     * Completes the Address with setAddressData and sends it for saving; the result arrives in
     * onAddAddressSuccess or onAddAddressError. An unbound service is bound first, and its
     * connection calls this again.
     */
    private fun addNewAddress() {
        if (CommonUtils.isConnectionAvailable(getActivity() as Context?)) {
            if (addressesActionService != null) {
                try {
                    setAddressData()
                    addressesActionService!!.addNewAddress(address)
                    showProgressDialogBaseFrag(getString(R.string.prog_title_add_new_address))
                } catch (exception: DraviviaException) {
                    Log.e(TAG, exception.errorMessage)
                }
            } else {
                requireActivity().bindService(
                    Intent(getActivity() as Context?, AddressesService::class.java),
                    actionsServiceConnection, Context.BIND_AUTO_CREATE
                )
            }
        } else {
            CommonUtils.displayAlertDialog(
                fragmentManager, null,
                CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null
            )
        }
    }

    /**
     * Turns a Mapbox feature into an Address. A place name with any digit is split at the first
     * space: for example, "12 Main St, Town" gives street1 "12" and street2 "Main St, Town". City,
     * state, country and postal code come from context entries whose id contains "place",
     * "region", "country" or "postcode". Missing parts become empty strings.
     */
    private fun decodeAddressFromMapBox(feature: CarmenFeature): Address {
        var streetNumberAndRuteName = feature.placeName()
        var streetNumberAndRuteName2 = feature.placeName()
        var addressStreetNo: String? = null
        var addressStreet2: String? = null
        var addressCity: String? = null
        var addressState: String? = null
        var addressCountry: String? = null
        var addressPostCode: String? = null
        // a place name containing digits is split into the street number (street1) and the rest (street2)
        if (streetNumberAndRuteName2 != null) {
            val RE = ".*\\d+.*"
            val match = RE.toRegex().matches(streetNumberAndRuteName2)
            if (match) {
                addressStreetNo = streetNumberAndRuteName2.split(" ").toTypedArray()[0]
                // Removes the number and its following space from the whole name to form street2.
                addressStreet2 = streetNumberAndRuteName2.replace("$addressStreetNo ", "")
                streetNumberAndRuteName2 = addressStreetNo
            } else if (streetNumberAndRuteName == null) streetNumberAndRuteName2 = null else {
                val split = streetNumberAndRuteName.split(",").toTypedArray()[0]
                val match0 = RE.toRegex().matches(split)
                if (match0) {
                    addressStreet2 = streetNumberAndRuteName2
                    streetNumberAndRuteName2 = streetNumberAndRuteName.split(",").toTypedArray()[0]
                }
            }
        }
        for (context in feature.context()!!) {
            if (context.id() != null && context.id()!!.contains("place")) {
                addressCity = context.text()
            } else if (context.id() != null && context.id()!!.contains("region")) {
                addressState = context.text()
            } else if (context.id() != null && context.id()!!.contains("country")) {
                addressCountry = context.text()
            } else if (context.id() != null && context.id()!!.contains("postcode")) {
                addressPostCode = context.text()
            }
        }
        val address = Address()
        address.setStreet1(if (streetNumberAndRuteName2 != null) streetNumberAndRuteName2 else "")
        address.setStreet2(if (addressStreet2 != null) addressStreet2 else "")
        address.setCity(if (addressCity != null) addressCity else "")
        address.setState(if (addressState != null) addressState else "")
        address.setCountry(if (addressCountry != null) addressCountry else "")
        address.setPostalCode(if (addressPostCode != null) addressPostCode else "")
        // The coordinates come from the feature's center.
        address.setLat(feature.center()!!.latitude())
        address.setLon(feature.center()!!.longitude())
        return address
    }

    /**
     * Searches for stores around the given location and remembers it for later retries and
     * distance sorting. Online with the service bound, it requests the first page, sized by the
     * brand's per-page count, using the search distance and the catering and custom catalog flags.
     * Unbound, it binds the service, whose connection calls this again. Offline or on a thrown
     * error, the address is cleared and an alert is shown.
     */
    private fun getDeliveryLocation(deliveryLocation: Location?) {
        this.deliveryLocation = deliveryLocation
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            val appConfigResponse = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
            if (orderDeliveryLocationService != null) {
                try {
                    showProgressDialogBaseFrag(getString(R.string.prog_title_load_store))
                    val paging = Paging()
                    paging.count = DraviviaAplication.getDraviviaAplicationInstance().brand.locationStoreCountPerPage
                    paging.currentPage = 0
                    // The custom catalog applies only when the brand supports it and the app
                    // config holds an active custom catalog.
                    val isCustomCatalog = (DraviviaAplication.getDraviviaAplicationInstance().brand.supportCustomCatalogConfigs() && appConfigResponse != null
                            && appConfigResponse.customCatalog != null && appConfigResponse.customCatalog.isIsActive)
                    OrderManager.getOrderManagerInstance()
                            .setOrderType(OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY)
                    orderDeliveryLocationService?.getOrderLocations(StoresRequest(paging,
                            deliveryLocation, 200000, isCatering, isCustomCatalog, true))
                } catch (e: DraviviaException) {
                    resetAddressData()
                    stopProgressDialogBaseFrag()
                    CommonUtils.displayAlertDialog(requireActivity().supportFragmentManager, null,
                            CustomAlertDialogType.GENERIC_ERROR, null, false)
                }

            } else {
                val intent = Intent(getActivity(), OrderLocationService::class.java)
                requireActivity().bindService(intent, orderLocationServiceConnection, Context.BIND_AUTO_CREATE)
            }
        } else {
            resetAddressData()
            CommonUtils.displayAlertDialog(requireActivity().supportFragmentManager, null,
                    CustomAlertDialogType.NO_INTERNET, null, false)
        }
    }

    /**
     * Chooses the delivering store for an address in the normal flow with an empty cart. Stores
     * are sorted by distance from locationToDistance, and the nearest one that accepts delivery
     * and covers the address is taken. If none qualifies, the address is treated as out of range.
     */
    private fun setClosestDeliveryLocation(storesResponse: StoresResponse?) {
        if (!storesResponse!!.stores.isNullOrEmpty()) {
            var isValidLocation = false
            val storeSortUtil = StoreSortUtil(storesResponse
                    .stores, null, locationToDistance)
            val sortedList = storeSortUtil.stores
            if (sortedList.isNotEmpty()) {
                // The nearest sorted store that accepts delivery orders and covers the address is
                // picked first; the loop below runs only when none qualifies.
                val closestStore = sortedList.firstOrNull { it.isDeliveryOrdersAccepted && it.isWithInDeliveryRadius }
                if (closestStore != null) {
                    store = closestStore
                    isValidLocation = true
                    OrderManager.getOrderManagerInstance().selectedStore = store
                    (requireActivity() as OrdersTabActivity).orderDeliveryStore = store
                    (requireActivity() as OrdersTabActivity).isDeliveryLocationChangedViaAddressSelection = true
                }
            }
            if (!isValidLocation) {
                // This loop scans the response in its original order with the same conditions as
                // the sorted search above.
                for (store in storesResponse.stores) {
                    if (store.isDeliveryOrdersAccepted && store.isWithInDeliveryRadius) {
                        this.store = store
                        isValidLocation = true
                        OrderManager.getOrderManagerInstance().selectedStore = store
                        (requireActivity() as OrdersTabActivity).orderDeliveryStore = store
                        (requireActivity() as OrdersTabActivity).isDeliveryLocationChangedViaAddressSelection = true
                        break
                    }
                }
            }
            // Reaches setLocationData only when a qualifying store was found above.
            if (store != null && isValidLocation) {
                setLocationData()
            } else {
                handleOutOfRangAddressSelection()
            }
        } else {
            handleOutOfRangAddressSelection()
        }
    }

    /**
     * The address is valid only if the current store appears in the results, accepts delivery and
     * has the address within its radius; availability is checked next.
     */
    private fun checkAddressValidForSelectedLocation(storesResponse: StoresResponse?) {
        var isValidAddress = false

        if (!storesResponse!!.stores.isNullOrEmpty()) {
            for (store in storesResponse.stores) {
                if (store.storeId == this.store.storeId && store.isDeliveryOrdersAccepted && store.isWithInDeliveryRadius) {
                    isValidAddress = true
                    break
                }
            }
        }
        if (!isValidAddress) {
            handleOutOfRangAddressSelection()
        } else {
            OrderManager.getOrderManagerInstance().selectedStore = store
            (requireActivity() as OrdersTabActivity).orderDeliveryStore = store
            checkDeliveryAvailability()
        }
    }

    /**
     * Clears the address and alerts that it is outside the delivery distance.
     */
    private fun handleOutOfRangAddressSelection() {
        resetAddressData()
        CommonUtils.displayAlertDialog(requireActivity().supportFragmentManager, null,
                CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.orders_delivery_not_in_delivery_distance_error_message), true)
    }

    /**
     * Distance reference for sorting stores. It uses deliveryLocation unless that is null or
     * exactly at 0,0, and otherwise falls back to the last known location and then the
     * application's default location.
     */
    private val locationToDistance: Location
        get() {
            return if (deliveryLocation == null) {
                getLastLocation() ?: DraviviaAplication.getDraviviaAplicationInstance().defaultLocation
            } else {
                if (deliveryLocation!!.latitude == 0.0 && deliveryLocation!!.longitude == 0.0) {
                    getLastLocation() ?: DraviviaAplication.getDraviviaAplicationInstance().defaultLocation
                } else deliveryLocation!!
            }
        }

    private fun getLastLocation() : Location? {
        // A fragment that is not attached gives null here, so the default location is used.
        return if (isAdded) LocationUtil.getInstance().currentLocation else null
    }

    /**
     * Edit and delete results arrive through the same listener interface, but no action is taken
     * for them.
     */
    override fun onDeleteAddressSuccess() {

    }

    override fun onDeleteAddressError(ex: DraviviaException) {

    }

    override fun onEditAddressSuccess() {

    }

    override fun onEditAddressError(ex: DraviviaException) {

    }

    /**
     * Marks the address as hand-typed when a change inserts or deletes exactly one character:
     * typing one letter gives count 1 and before 0, so it counts, while pasting "abc" gives count
     * 3 and does not. afterTextChanged then runs isAddressValid so the flags follow the text.
     */
    private inner class DeliveryTextWatcher(private val view: View) : TextWatcher {
        var edited = false
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            Log.v(TAG, "[DeliveryTextWatcher::onTextChanged]Text:$s::Count:$count")
            if (Math.abs(count - before) == 1) {
                edited = true
                this@OrdersDeliveryFragment.isTextWatcherEdited = true
            }
        }

        override fun afterTextChanged(s: Editable) {
            Log.v(TAG, "[DeliveryTextWatcher::afterTextChanged]Text:$s::Count:" + s.length)
            when (view.id) {
                R.id.order_delivery_address_auto_complete_text_view -> isAddressValid()
                R.id.order_delivery_time_edit_text -> isTimeValid()
            }
        }

    }

    /**
     * Geocodes the Places address on a background thread and delivers the decoded Address to the
     * listener on the main thread. A progress dialog is shown for the whole time.
     */
    private inner class RetrieveAddressFromLatLng(private val activity: AppCompatActivity, private val latLng: LatLng, private val fullAddress: String, private val listener: RetrieveAddressFromLatLngListener?) : AsyncTask<Void, Void, Address>() {

        override fun onPreExecute() {
            super.onPreExecute()
            showProgressDialogGetAddress(getString(R.string.prog_title_retrieve_address))
        }

        /**
         * Looks up the address text first and falls back to a reverse lookup of the coordinates
         * when that finds nothing. After an IOException it retries the text lookup once. When no
         * Geocoder is present or nothing is found, the result is null, and onPostExecute shows an
         * error.
         */
        override fun doInBackground(vararg p0: Void?): Address? {
            val geoCoder = Geocoder(activity, Locale.getDefault())
            var addresses: List<android.location.Address>? = null
            if (Geocoder.isPresent()) {
                var isDecoded = false
                try {
                    addresses = geoCoder.getFromLocationName(fullAddress, 1)
                    try {
                        addresses = if (addresses == null || addresses.isEmpty()) {
                            geoCoder.getFromLocation(latLng.latitude, latLng.longitude, 1)
                        } else {
                            addresses
                        }
                        isDecoded = true
                    } catch (e: IOException) {
                        isDecoded = false
                    }

                } catch (e: IOException) {
                    isDecoded = false
                }

                if (!isDecoded) {
                    try {
                        addresses = geoCoder.getFromLocationName(fullAddress, 1)
                    } catch (e: IOException) {

                    }

                }
            }
            return decodeAddressFromGeoCoder(addresses)
        }

        override fun onPostExecute(address: Address?) {
            super.onPostExecute(address)
            stopProgressDialogGetAddress()
            // Only a decoded address reaches the listener; null shows the address error dialog.
            if (address != null) {
                listener?.onAddressReceived(address)
            } else {
                CommonUtils.displayAlertDialog(activity.supportFragmentManager, null, CustomAlertDialogType.CUSTOM_ERROR, activity.getString(R.string.order_delivery_address_error))
            }
        }

        /**
         * Builds an Address from the first geocoder result. A first line with a digit is split
         * into its first word and the remainder. A line without one, when the Places text starts
         * with a numbered part, takes that part as street1 instead. The geocoder's featureName and
         * thoroughfare replace these values when present, and missing fields become empty strings.
         */
        private fun decodeAddressFromGeoCoder(addresses: List<android.location.Address>?): Address? {
            var address: Address? = null
            if (addresses != null && !addresses.isEmpty()) {
                var addressLine1 = addresses[0].getAddressLine(0)
                var addressLine2: String? = null
                if (addressLine1.matches(Regex(".*\\d+.*"))) {
                    val temp = addressLine1
                    addressLine1 = temp.split(" ").toTypedArray()[0]
                    // replace swaps every occurrence of the first word for a space, so "12 Main
                    // St" gives street2 "  Main St".
                    addressLine2 = temp.replace(addressLine1, " ")
                } else {
                    val firstLevelAddressLine1 = fullAddress.split(",").toTypedArray()[0]
                    if (firstLevelAddressLine1.matches(Regex(".*\\d+.*"))) {
                        addressLine2 = addressLine1
                        addressLine1 = fullAddress.split(",").toTypedArray()[0]
                    }
                }
                if (addresses[0].featureName != null) {
                    addressLine1 = addresses[0].featureName
                }
                if (addresses[0].thoroughfare != null) {
                    addressLine2 = addresses[0].thoroughfare
                }
                val city = addresses[0].locality
                val state = addresses[0].adminArea
                val country = addresses[0].countryName
                val postalCode = addresses[0].postalCode
                Log.v(TAG, "[RetrieveAddressFromLatLng]:AddressLine1:$addressLine1::AddressLine2:$addressLine2::City:$city::State:$state::Country:$country::PostalCode:$postalCode")
                address = Address()
                address.street1 = if (addressLine1 != null) addressLine1 else ""
                address.street2 = if (addressLine2 != null) addressLine2 else ""
                address.city = if (city != null) city else ""
                address.state = if (state != null) state else ""
                address.country = if (country != null) country else ""
                address.postalCode = if (postalCode != null) postalCode else ""
                address.lat = addresses[0].latitude
                address.lon = addresses[0].longitude
            }
            return address
        }

        /**
         * These wrap the base fragment's custom progress dialog for the duration of the lookup.
         */
        private fun showProgressDialogGetAddress(progress_title: String) {
            showCustomProgressDialog(progress_title)
        }

        private fun stopProgressDialogGetAddress() {
            closeCustomProgressDialog()
        }
    }
}
