package com.ce.android.base.app.fragment

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.location.Location
import android.os.IBinder
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.activity.OrdersTabActivity
import com.ce.android.base.app.adapters.AddressAutocompleteAdapter
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.LocationUtil
import com.ce.android.base.app.util.OrderManager
import com.ce.sdk.services.addresses.AddressActionsListener
import com.ce.sdk.services.addresses.AddressesListener
import com.ce.sdk.services.addresses.AddressesService
import com.ce.sdk.services.order.OrderLocationDetailListener
import com.ce.sdk.services.order.OrderLocationListener
import com.ce.sdk.services.order.OrderLocationService
import com.ce.sdk.util.LocalBinder
import com.google.android.gms.maps.model.LatLng
import com.dravivia.sdk.data.jackson.Address
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse
import com.dravivia.sdk.data.jackson.stores.Store
import com.dravivia.sdk.data.jackson.stores.StoresResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.mapbox.api.geocoding.v5.models.CarmenFeature
import java.lang.ref.WeakReference

// This file shows part of the OrdersDeliveryFragment class. This part holds the
// fields, the lazily found views and preferences, and the service connections and
// listeners that handle the delivery address and location flow.
// Members used here, declared in other parts:
//   private fun checkDeliveryAvailability()
//   private fun setTextDeliveryAddressEditText(addressTitle: String, address: String?)
//   private fun showScheduleOrderingTimePicker(deliveryMaxDaysOut: Int, firstAvailableDelivery: String)
//   private fun showTimePickerDialog()
//   fun getAddressesList()
//   private fun resetAddressData()
//   private fun addNewAddress()
//   private fun decodeAddressFromMapBox(carmenFeature: CarmenFeature): Address
//   private fun getDeliveryLocation(deliveryLocation: Location?)
//   private fun setClosestDeliveryLocation(storesResponse: StoresResponse?)
//   private fun checkAddressValidForSelectedLocation(storesResponse: StoresResponse?)
//   private inner class DeliveryTextWatcher : TextWatcher
class OrdersDeliveryFragment : OrdersBaseFragment(), TimePickerFragment.TimePickerFragmentListener,
        AddressesListener, AddressActionsListener, ScheduleOrderBottomSheet.TimeSlotSelectListener {

    interface RetrieveAddressFromLatLngListener {
        fun onAddressReceived(address: Address)
    }

    /**
     * Held weakly so this fragment does not keep a destroyed activity alive.
     */
    private var activity: WeakReference<Activity>? = null
    private var autoCompleteAddress: AutoCompleteTextView? = null
    private var address: Address? = null
    private var addressIsReceived = false
    private lateinit var inflatedView: View
    private var layoutPostalCode: LinearLayout? = null
    private var layoutStreetNo: LinearLayout? = null

    /**
     * These views are looked up on first use, so inflatedView must be assigned before any of them
     * is read.
     */
    private val locationImageProgressBar: ProgressBar by lazy { inflatedView.findViewById<ProgressBar>(R.id.progress_image_view) }
    private val locationLabelTextView: TextView by lazy { inflatedView.findViewById<TextView>(R.id.text_store_title_lbl) }
    private val locationNameTextView: TextView by lazy { inflatedView.findViewById<TextView>(R.id.text_store_title) }
    private val locationImageView: ImageView by lazy { inflatedView.findViewById<ImageView>(R.id.image_view_store) }
    private val locationLayout: LinearLayout by lazy { inflatedView.findViewById<LinearLayout>(R.id.store_layout) }
    private val imageLayout: LinearLayout by lazy { inflatedView.findViewById<LinearLayout>(R.id.image_layout) }
    /**
     * Uses requireActivity, so first access must happen while the fragment is attached.
     */
    private val sharedPreferences: SharedPreferences by lazy { requireActivity().getSharedPreferences("myPreference", Context.MODE_PRIVATE) }


    private var latLng: LatLng? = null

    private var deliveryLocation: Location? = null
    private var isTextWatcherEdited = false
    private var textWatcher: DeliveryTextWatcher? = null
    private var addressAutocompleteAdapter: AddressAutocompleteAdapter? = null
    private var isCatering = false
    private var isEasyOrder = false
    private var isReorder = false

    private var addressesService: AddressesService? = null
    private var addressesActionService: AddressesService? = null
    private var orderAvailabilityResponse: OrderAvailabilityResponse? = null
    private var orderLocationService: OrderLocationService? = null
    private var orderDeliveryLocationService: OrderLocationService? = null
    /**
     * Starts true so an address is treated as deliverable until a location check says otherwise.
     */
    private var isInDeliveryDistance = true
    private var addressHasStreetNumber = true
    /**
     * -1 means no schedule time slot has been selected yet.
     */
    private var selectedScheduleTimeSlotItemIndex = -1
    private var isVisibleAddressOption = true
    private var isVisibleSaveOption = true
    private var reDirectToMenuFlow = true
    var isFirstTime = true
    private val orderLocationDetailServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val binder: LocalBinder = service as LocalBinder
            orderLocationService = binder.service as OrderLocationService?
            if (orderLocationService != null) {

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

        // Clearing the reference makes later null checks skip calls on a lost service.
        override fun onServiceDisconnected(name: ComponentName) {
            orderLocationService = null
        }

    }

    private val orderLocationDetailListener = object : OrderLocationDetailListener {
        override fun onOrderLocationDetailSuccess(store: Store) {
            closeCustomProgressDialog()
            // Seven-plus-days ordering needs orderAvailabilityResponse already loaded; a null
            // response throws here.
            if (store.isPickupSevenPlusDaysOrdering) {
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
     * Binding this service registers the fragment as the addresses listener and immediately loads
     * the saved address list.
     */
    private val getAddressesServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            val binder = iBinder as LocalBinder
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
     * The actions service is bound only to add an address; connecting triggers addNewAddress right
     * away.
     */
    private val actionsServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            val binder = iBinder as LocalBinder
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

    private val retrieveAddressFromLatLngListener: RetrieveAddressFromLatLngListener = object : RetrieveAddressFromLatLngListener {
        override fun onAddressReceived(address: Address) {
            Log.v(TAG, "Address Received:$address")
            addressIsReceived = true
            this@OrdersDeliveryFragment.address = address

            // The chosen coordinates and address are stored on both the application and
            // OrderManager, so later order steps read the same delivery point.
            DraviviaAplication.getDraviviaAplicationInstance().deliveryLatLng = latLng
            OrderManager.getOrderManagerInstance().deliveryLatLng = latLng
            OrderManager.getOrderManagerInstance().address = address

            val street = address.street1
            val postalCode = address.postalCode

            // A null postal code throws here; an empty one shows the postal code field so the user
            // can enter it.
            if (postalCode!!.isEmpty()) {
                layoutPostalCode!!.visibility = View.VISIBLE
            } else {
                layoutPostalCode!!.visibility = View.GONE
            }

            // A street with no digit is taken to lack a street number, so the street number field
            // is shown; a null street hides it.
            if (street != null && !street.matches(".*\\d.*".toRegex())) {
                layoutStreetNo!!.visibility = View.VISIBLE
            } else {
                layoutStreetNo!!.visibility = View.GONE
            }
            // Reorder and easy order keep the store already chosen and only check delivery
            // availability; other flows look up a delivery location from the chosen coordinates.
            if (isReorder || isEasyOrder) {
                OrderManager.getOrderManagerInstance().selectedStore = getStore()
                (requireActivity() as OrdersTabActivity).orderDeliveryStore = getStore()
                checkDeliveryAvailability()
            } else {
                // The shared current location object is overwritten with the chosen coordinates,
                // so later readers of LocationUtil see the delivery point, not the device
                // position.
                val currentLocation = LocationUtil.getInstance().currentLocation
                // latLng must be set before this listener runs; the autocomplete click listener
                // sets it first.
                currentLocation.latitude = latLng!!.latitude
                currentLocation.longitude = latLng!!.longitude
                // Re-registers the non-catering listener when the service is already bound, so a
                // catering registration from the connection callback is replaced on this path.
                if (orderDeliveryLocationService != null) {
                    orderDeliveryLocationService?.setOrderLocationListener(orderDeliveryLocationListener)

                }
                getDeliveryLocation(currentLocation)

            }

        }
    }

    /**
     * Picking a suggestion sets latLng, shows the place name and clears the edited flags before
     * decoding, so the text watcher does not treat the programmatic text change as user typing.
     */
    private val addressAutoCompleteOnItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        val feature = addressAutocompleteAdapter!!.getItem(position) as CarmenFeature
        latLng = LatLng(feature.center()!!.latitude(), feature.center()!!.longitude())

        OrderManager.getOrderManagerInstance().deliveryLatLng = latLng
        DraviviaAplication.getDraviviaAplicationInstance().deliveryLatLng = latLng
        autoCompleteAddress!!.setText(feature.placeName())
        setTextDeliveryAddressEditText("", feature.placeName())
        // Both the watcher's flag and the fragment's flag are cleared; they are tracked
        // separately.
        textWatcher!!.setEdited(false)
        isTextWatcherEdited = false


        val address = decodeAddressFromMapBox(feature)

        // Called directly, not through a geocoding request, since the feature already carries the
        // address data.
        retrieveAddressFromLatLngListener.onAddressReceived(address)

    }

    /**
     * Catering orders register the catering-specific listener; both variants report to the same
     * orderDeliveryLocationListener, then the delivery location lookup starts.
     */
    private val orderLocationServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val binder: LocalBinder = service as LocalBinder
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

    private val orderDeliveryLocationListener = object : OrderLocationListener {
        // With items already in the cart outside reorder and easy order, the address is validated
        // against the current store instead of switching to the closest one; an empty cart picks
        // the closest delivery location.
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

        // On failure the address data is reset so a rejected address is not kept, and a generic
        // error dialog is shown.
        override fun onOrderLocationError(ex: DraviviaException?) {
            stopProgressDialogBaseFrag()
            resetAddressData()
            CommonUtils.displayAlertDialog(requireActivity().supportFragmentManager,
                    null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null, true)
        }
    }

    companion object {
        /**
         * Must be assigned before the first log call; reading it unassigned throws.
         */
        private lateinit var TAG: String
    }
}
