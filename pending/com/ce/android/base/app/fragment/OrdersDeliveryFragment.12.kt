package com.ce.android.base.app.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.location.Geocoder
import android.location.Location
import android.os.AsyncTask
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.activity.OrdersTabActivity
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogType
import com.ce.android.base.app.util.LocationUtil
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.StoreSortUtil
import com.ce.sdk.services.addresses.AddressActionsListener
import com.ce.sdk.services.addresses.AddressesListener
import com.ce.sdk.services.order.OrderLocationService
import com.google.android.gms.maps.model.LatLng
import com.dravivia.sdk.data.jackson.Address
import com.dravivia.sdk.data.jackson.Paging
import com.dravivia.sdk.data.jackson.order.DeliveryInfo
import com.dravivia.sdk.data.jackson.stores.StoresRequest
import com.dravivia.sdk.data.jackson.stores.StoresResponse
import com.dravivia.sdk.exceptions.DraviviaException
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Locale

class OrdersDeliveryFragment : OrdersBaseFragment(), TimePickerFragment.TimePickerFragmentListener, AddressesListener, AddressActionsListener, ScheduleOrderBottomSheet.TimeSlotSelectListener {

    private var address: Address? = null
    private var deliveryLocation: Location? = null
    private lateinit var orderLocationServiceConnection: ServiceConnection
    private var orderDeliveryLocationService: OrderLocationService? = null
    private var latLng: LatLng? = null
    private var activity: WeakReference<Activity>? = null
    private var isCatering = false
    private var isTextWatcherEdited = false

    private fun getDeliveryLocation(deliveryLocation: Location?) {
        this.deliveryLocation = deliveryLocation
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            val appConfigResponse = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
            // Without a bound service this path only binds it with BIND_AUTO_CREATE; the store
            // request is not sent on this call.
            if (orderDeliveryLocationService != null) {
                try {
                    showProgressDialogBaseFrag(getString(R.string.prog_title_load_store))
                    val paging = Paging()
                    paging.count = DraviviaAplication.getDraviviaAplicationInstance().brand.locationStoreCountPerPage
                    paging.currentPage = 0
                    // A custom catalog applies only when the brand supports it and the app config
                    // holds an active custom catalog; a null config or catalog means false.
                    val isCustomCatalog = (DraviviaAplication.getDraviviaAplicationInstance().brand.supportCustomCatalogConfigs() && appConfigResponse != null
                            && appConfigResponse.customCatalog != null && appConfigResponse.customCatalog.isIsActive)
                    // The order type is set to delivery before the request so later steps read the
                    // delivery mode.
                    OrderManager.getOrderManagerInstance()
                            .setOrderType(OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY)
                    // Asks for stores within a 200000 radius, page 0, sized by the brand's
                    // per-page store count; the last argument is passed as true on every delivery
                    // lookup.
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

    private fun setClosestDeliveryLocation(storesResponse: StoresResponse?) {
        if (!storesResponse!!.stores.isNullOrEmpty()) {
            var isValidLocation = false
            val storeSortUtil = StoreSortUtil(storesResponse
                    .stores, null, locationToDistance)
            val sortedList = storeSortUtil.stores
            if (sortedList.isNotEmpty()) {
                // The store pick and isValidLocation = true run one second later, so the check
                // below always sees false here and the loop over delivery flags decides; the
                // delayed block then overwrites store with the nearest sorted store.
                Handler().postDelayed({
                    store = storeSortUtil.stores.first()
                    isValidLocation = true
                    OrderManager.getOrderManagerInstance().selectedStore = store
                    (requireActivity() as OrdersTabActivity).orderDeliveryStore = store
                    (requireActivity() as OrdersTabActivity).isDeliveryLocationChangedViaAddressSelection = true
                }, 1000)
            }
            // Falls back to the first store, in response order, that both accepts delivery orders
            // and has the address within its delivery radius.
            if (!isValidLocation) {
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
            // Reaches setLocationData only when the loop found a qualifying store, since the
            // delayed block has not run yet.
            if (store != null && isValidLocation) {
                setLocationData()
            } else {
                handleOutOfRangAddressSelection()
            }
        } else {
            handleOutOfRangAddressSelection()
        }
    }

    private fun checkAddressValidForSelectedLocation(storesResponse: StoresResponse?) {
        var isValidAddress = false

        if (!storesResponse!!.stores.isNullOrEmpty()) {
            for (store in storesResponse.stores) {
                // The address is valid only if the already-selected store comes back in the
                // response, still accepts delivery, and covers this address.
                if (store.storeId == this.store.storeId && store.isDeliveryOrdersAccepted && store.isWithInDeliveryRadius) {
                    isValidAddress = true
                    break
                }
            }
        }
        if (!isValidAddress) {
            handleOutOfRangAddressSelection()
        } else {
            // The selected store object is kept as the fragment's own, not the copy from the
            // response.
            OrderManager.getOrderManagerInstance().selectedStore = store
            (requireActivity() as OrdersTabActivity).orderDeliveryStore = store
            checkDeliveryAvailability()
        }
    }

    private fun handleOutOfRangAddressSelection() {
        resetAddressData()
        CommonUtils.displayAlertDialog(requireActivity().supportFragmentManager, null,
                CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.orders_delivery_not_in_delivery_distance_error_message), true)
    }

    private val locationToDistance: Location
        get() {
            return if (deliveryLocation == null) {
                // getLastLocation yields null once the fragment is detached, so this falls through
                // to the application default location.
                getLastLocation() ?: DraviviaAplication.getDraviviaAplicationInstance().defaultLocation
            } else {
                // A location at exactly 0.0, 0.0 is treated as unset, so the device's last
                // location or the app default is used instead.
                if (deliveryLocation!!.latitude == 0.0 && deliveryLocation!!.longitude == 0.0) {
                    getLastLocation() ?: DraviviaAplication.getDraviviaAplicationInstance().defaultLocation
                } else deliveryLocation!!
            }
        }

    private fun getLastLocation() : Location? {
        return if (isAdded) LocationUtil.getInstance().currentLocation else null
    }

    private inner class DeliveryTextWatcher(private val view: View) : TextWatcher {
        var edited = false
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            Log.v(TAG, "[DeliveryTextWatcher::onTextChanged]Text:$s::Count:$count")
            // A change of exactly one character in length (typing or deleting one key) counts as a
            // user edit; pasting text or replacing it wholesale does not set the flag.
            if (Math.abs(count - before) == 1) {
                edited = true
                this@OrdersDeliveryFragment.isTextWatcherEdited = true
            }
        }

        override fun afterTextChanged(s: Editable) {
            Log.v(TAG, "[DeliveryTextWatcher::afterTextChanged]Text:$s::Count:" + s.length)
            when (view.id) {
                R.id.order_delivery_address_auto_complete_text_view -> isAddressValid
                R.id.order_delivery_time_edit_text -> isTimeValid
            }
        }

    }

    private inner class RetrieveAddressFromLatLng(private val activity: AppCompatActivity, private val latLng: LatLng, private val fullAddress: String, private val listener: RetrieveAddressFromLatLngListener?) : AsyncTask<Void, Void, Address>() {

        override fun onPreExecute() {
            super.onPreExecute()
            showProgressDialogGetAddress(getString(R.string.prog_title_retrieve_address))
        }

        override fun doInBackground(vararg p0: Void?): Address? {
            val geoCoder = Geocoder(activity, Locale.getDefault())
            var addresses: List<android.location.Address>? = null
            if (Geocoder.isPresent()) {
                var isDecoded = false
                try {
                    // Forward geocoding of the typed address comes first; the given coordinates
                    // are reverse-geocoded only when that returns nothing.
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

                // After an IOException the forward lookup is tried once more; a second failure
                // leaves addresses as it was, possibly null.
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
            // A null address means nothing could be geocoded, and an error alert is shown instead
            // of calling the listener.
            if (address != null) {
                listener?.onAddressReceived(address)
            } else {
                CommonUtils.displayAlertDialog(activity.supportFragmentManager, null, CustomAlertDialogType.CUSTOM_ERROR, activity.getString(R.string.order_delivery_address_error))
            }
        }

        private fun decodeAddressFromGeoCoder(addresses: List<android.location.Address>?): Address? {
            var address: Address? = null
            if (addresses != null && !addresses.isEmpty()) {
                var addressLine1 = addresses[0].getAddressLine(0)
                var addressLine2: String? = null
                // When the first address line holds a digit, its first space-separated word
                // becomes line 1 and the rest goes to line 2, e.g. "12 Main St" gives "12" and "
                // Main St" after the replace.
                if (addressLine1.matches(Regex(".*\\d+.*"))) {
                    val temp = addressLine1
                    addressLine1 = temp.split(" ").toTypedArray()[0]
                    addressLine2 = temp.replace(addressLine1, " ")
                } else {
                    // Otherwise, if the first comma part of the typed address holds a digit, that
                    // part becomes line 1 and the geocoder line moves to line 2.
                    val firstLevelAddressLine1 = fullAddress.split(",").toTypedArray()[0]
                    if (firstLevelAddressLine1.matches(Regex(".*\\d+.*"))) {
                        addressLine2 = addressLine1
                        addressLine1 = fullAddress.split(",").toTypedArray()[0]
                    }
                }
                // A non-null feature name and thoroughfare override whatever the splitting above
                // produced.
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
                // Missing geocoder fields become empty strings, so the returned Address has no
                // null text fields.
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

        private fun showProgressDialogGetAddress(progress_title: String) {
            showCustomProgressDialog(progress_title)
        }

        private fun stopProgressDialogGetAddress() {
            closeCustomProgressDialog()
        }
    }

    interface RetrieveAddressFromLatLngListener {
        fun onAddressReceived(address: Address)
    }

    override fun onDeleteAddressSuccess() {

    }

    override fun onDeleteAddressError(ex: DraviviaException) {

    }

    override fun onEditAddressSuccess() {

    }

    override fun onEditAddressError(ex: DraviviaException) {

    }


    companion object {
        private lateinit var TAG: String

        @JvmStatic
        fun getFormattedDevilryAddress(deliveryInfo: DeliveryInfo?): String {
            var deliveryAddress: Address? = null
            if (deliveryInfo != null) {
                deliveryAddress = deliveryInfo.deliveryAddress
            }
            val stringBuilder = StringBuilder()
            // With no delivery info or address the result is an empty string.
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
            // Removes ", null" parts left when city, state or postal code is null; a null street2
            // still appears as "null" since it is followed by ", " and not preceded by it.
            return stringBuilder.toString().replace(", null", "")
        }

        /**
         * Checks whether the curent day and the day selected are the same.
         * @param dateSelected the delivery date as Calendar instance.
         * @return true, if the delivery date is today, else false.
         */
        fun isToday(dateSelected: Calendar?): Boolean {

            // Both calendars are cut to midnight so only the date is compared; equals on Calendar
            // also compares time zone and calendar settings.
            val currentCalendar = Calendar.getInstance()
            currentCalendar[Calendar.HOUR_OF_DAY] = 0
            currentCalendar[Calendar.MINUTE] = 0
            currentCalendar[Calendar.SECOND] = 0
            currentCalendar[Calendar.MILLISECOND] = 0
            if (dateSelected != null) {
                // The input is cloned so clearing the time fields leaves the caller's Calendar
                // unchanged.
                val selectedCalendar = dateSelected.clone() as Calendar
                selectedCalendar[Calendar.HOUR_OF_DAY] = 0
                selectedCalendar[Calendar.MINUTE] = 0
                selectedCalendar[Calendar.SECOND] = 0
                selectedCalendar[Calendar.MILLISECOND] = 0
                return selectedCalendar == currentCalendar
            }
            // A null date is never today.
            return false
        }
    }

}
