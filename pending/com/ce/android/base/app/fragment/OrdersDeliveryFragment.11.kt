package com.ce.android.base.app.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.util.Log
import android.widget.EditText
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.activity.OrdersTabActivity
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.LocationUtil
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.brand.IBrandProperties
import com.ce.sdk.services.addresses.AddressActionsListener
import com.ce.sdk.services.addresses.AddressesListener
import com.ce.sdk.services.addresses.AddressesService
import com.ce.sdk.services.order.OrderLocationListener
import com.ce.sdk.services.order.OrderLocationService
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dravivia.sdk.data.jackson.Address
import com.dravivia.sdk.data.jackson.addresses.AddressListResponse
import com.dravivia.sdk.data.jackson.addresses.AddressOption
import com.dravivia.sdk.exceptions.DraviviaException
import com.mapbox.api.geocoding.v5.models.CarmenFeature
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

class OrdersDeliveryFragment : OrdersBaseFragment(),
    TimePickerFragment.TimePickerFragmentListener, AddressesListener, AddressActionsListener,
    ScheduleOrderBottomSheet.TimeSlotSelectListener {
    private var addressStreetNo: String? = null
    private var addressPostalCode: String? = null
    private var addressIsReceived = false
    private var addressIsEmpty = false
    private var isCheckedSaveAddress = false
    private var addedNewAddressAlias: String? = null
    private val getAddressesServiceConnection: ServiceConnection
    private var addressesService: AddressesService? = null
    private var addressesList: List<Address>? = null
    private var activity: WeakReference<Activity>? = null
    private var addressDisplayList: MutableList<AddressOption>? = null
    private var address: Address? = null
    private var addressAlias: String? = null
    private var addressesActionService: AddressesService? = null
    private var aptOrSuiteEditText: EditText? = null
    private var bottomDialogAddress: BottomSheetDialog? = null
    private var isAddressApplied = false
    private var isEasyOrder = false
    private var isReorder = false
    private var isTextWatcherEdited = false
    private var latLng: LatLng? = null
    private var orderDeliveryLocationService: OrderLocationService? = null
    private var whereToAddressId = 0
    private var addressHasStreetNumber = false
    private val actionsServiceConnection: ServiceConnection
    private val orderDeliveryLocationListener: OrderLocationListener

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
                // When the service is not bound yet, only the bind is started; the list request is
                // made later through the connection, so no progress dialog is shown here.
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

    override fun onAddressListServiceSuccess(addressListResponse: AddressListResponse) {
        stopProgressDialogBaseFrag()
        this.addressesList = addressListResponse.deliveryAddressList
        setUpAddressesList()
    }

    override fun onAddressListError(error: DraviviaException) {
        stopProgressDialogBaseFrag()
        // "invalid_token" and "unauthorized", in any case, are treated as an expired session and
        // send the user back instead of showing an error.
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

    private fun setUpAddressesList() {
        var newAddressIndex = 0
        if (addressesList != null && !addressesList!!.isEmpty()) {
            addressDisplayList = ArrayList<AddressOption>()
            // The index i counts entries in addressesList, but addressDisplayList skips entries
            // with a null alias, so the two indices line up only while every address has an alias.
            for (i in addressesList!!.indices) {
                if (addressesList!![i].addressAlias != null) {
                    addressDisplayList!!.add(AddressOption(addressesList!![i], false))
                    if (addedNewAddressAlias != null && addedNewAddressAlias ==
                        addressesList!![i].addressAlias
                    ) newAddressIndex = i
                }
            }

            // select single existing address
            if (addressesList != null && addressesList!!.size == 1
                && !(requireActivity() as OrdersTabActivity?)!!.isLocationManuallyChanged &&
                !isAddressApplied && !DraviviaAplication.getDraviviaAplicationInstance().isInitialAddressSetFromSharedPreferanceSavedData
            ) {
                whereToAddressId = 0
                selectAddress()
            }
            // Highlighting the single address in the list is independent of whether it was applied
            // above; a manually changed location only suppresses applying it, not marking it.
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
                // Every saved address whose coordinates match is marked selected, so duplicates at
                // the same point all show as selected; nothing is marked when none match.
                for (i in addressesList!!.indices) {
                    // delivery coordinates rounded to 7 decimal places before comparing
                    val newDeliveryLat: Double = OrderManager.getOrderManagerInstance()
                        .deliveryLatLng.latitude.times(1E7).roundToInt()
                        .div(1E7)
                    // Latitude and longitude are each scaled by 1e7, rounded to an Int and scaled
                    // back, so 40.123456789 becomes 401234568 and then 40.1234568; the saved
                    // lat/lon are compared with exact equality, so both sides must carry the same
                    // seven-decimal precision for a match.
                    val newDeliveryLong: Double = OrderManager.getOrderManagerInstance()
                        .deliveryLatLng.longitude.times(1E7).roundToInt()
                        .div(1E7)
                    if (addressesList!![i].lat == newDeliveryLat &&
                        addressesList!![i].lon == newDeliveryLong
                    ) {
                        if (addressDisplayList != null) {
                            addressDisplayList!![i].isSelected = true
                        }
                    }
                }
            }
        }
    }

    private fun selectAddress() {
        // whereToAddressId must be a valid index into addressesList; callers set it to 0 only when
        // the list holds exactly one entry.
        val selectedAddress: Address = addressesList!![whereToAddressId]
        val fullAddress = createAddressStringFromAddressObject(selectedAddress)
        addressAlias = selectedAddress.getAddressAlias()
        setTextDeliveryAddressEditText(addressAlias!!, fullAddress)
        aptOrSuiteEditText!!.setText(selectedAddress.getAptSuite())
        addressIsReceived = true
        address = selectedAddress
        latLng = LatLng(selectedAddress.getLat(), selectedAddress.getLon())
        OrderManager.getOrderManagerInstance().deliveryLatLng = latLng
        OrderManager.getOrderManagerInstance().address = address!!
        OrderManager.getOrderManagerInstance().addressAlias = addressAlias
        // The chosen coordinates are written to the order, the shared order state and the
        // application, so all three must be cleared together, as resetAddressData does.
        DraviviaAplication.getDraviviaAplicationInstance().deliveryLatLng = latLng!!
        isCheckedSaveAddress = true
        addressIsEmpty = false
        addressHasStreetNumber = true
        addressIsReceived = true
        isTextWatcherEdited = false
        // Reorder and easy order keep the store already chosen and only check delivery; otherwise
        // the delivery point is looked up again from the new coordinates.
        if (isReorder || isEasyOrder) {
            OrderManager.getOrderManagerInstance().selectedStore = store
            (requireActivity() as OrdersTabActivity).setOrderDeliveryStore(store)
            checkDeliveryAvailability()
        } else {
            // The shared current location object is changed in place, so its coordinates now hold
            // the delivery point for every later reader.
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
     * Parts are joined with ", " and blank parts skipped; if street1 is blank the result starts
     * with ", ", e.g. ", Springfield, US".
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
        // The address id is cleared before sending so the record is added as a new address.
        address!!.setAddressId(null)
        // With MAP_BOX, the street number is put in front of an existing street1, or used alone
        // when street1 is empty; with any other place client the street number replaces street1
        // outright. Nothing changes when there is no street number.
        if (addressStreetNo != null && addressStreetNo!!.length > 0) if (AppConfigs.getPlaceClientType() === IBrandProperties.PlaceClientType.MAP_BOX) if (address!!.getStreet1() != null && address!!.getStreet1().length > 0) {
            address!!.setStreet1(addressStreetNo + " " + address!!.getStreet1())
        } else {
            address!!.setStreet1(addressStreetNo)
        } else {
            address!!.setStreet1(addressStreetNo)
        }
        if (addressPostalCode != null && addressPostalCode!!.length > 0) {
            address!!.setPostalCode(addressPostalCode)
        }
        if (addressAlias != null && addressAlias!!.length != 0) {
            address!!.setAddressAlias(addressAlias)
        } else {
            // With no alias entered, the alias falls back to street1 and street2 joined by a
            // space, e.g. "12 Main St".
            address!!.setAddressAlias(address!!.getStreet1() + " " + address!!.getStreet2())
        }
        address!!.setAptSuite(aptOrSuiteEditText!!.text.toString())
        // When no city is set, the state is used as the city.
        if (address!!.getCity() == null || address!!.getCity().length == 0) {
            address!!.setCity(address!!.getState())
        }
    }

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
        // Location data is reset only when the address sheet was open and the order is neither a
        // reorder nor an easy order.
        if (bottomDialogAddress != null && bottomDialogAddress!!.isShowing) {
            bottomDialogAddress!!.dismiss()
            if (!isReorder && !isEasyOrder) resetLocationData()
        }
    }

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
                // As with the list request, this only binds the service; the add call is expected
                // to happen once the connection is made.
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
        // Ordering continues even when saving the address failed, so the order is not blocked by
        // the save.
        continueOrdering()
    }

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
            // The regex matches any place name holding at least one digit; the first
            // space-separated token is then taken as the street number and the rest, after
            // removing that token and its space, as street2. For "12 Main St, Springfield",
            // street1 is "12" and street2 is "Main St, Springfield".
            val match = RE.toRegex().matches(streetNumberAndRuteName2)
            if (match) {
                addressStreetNo = streetNumberAndRuteName2.split(" ").toTypedArray()[0]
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
        // Context entries are classified by substring of their id, checked in the order place,
        // region, country, postcode; a later entry of the same kind overwrites an earlier one. A
        // feature with a null context throws here.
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
        // Every missing part is stored as an empty string rather than null.
        address.setStreet1(if (streetNumberAndRuteName2 != null) streetNumberAndRuteName2 else "")
        address.setStreet2(if (addressStreet2 != null) addressStreet2 else "")
        address.setCity(if (addressCity != null) addressCity else "")
        address.setState(if (addressState != null) addressState else "")
        address.setCountry(if (addressCountry != null) addressCountry else "")
        address.setPostalCode(if (addressPostCode != null) addressPostCode else "")
        // The coordinates come from the feature centre; a feature without a centre throws.
        address.setLat(feature.center()!!.latitude())
        address.setLon(feature.center()!!.longitude())
        return address
    }

    companion object {
        private val TAG = OrdersDeliveryFragment::class.java.simpleName
    }
}
