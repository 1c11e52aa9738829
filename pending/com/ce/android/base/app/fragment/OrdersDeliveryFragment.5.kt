package com.ce.android.base.app.fragment

import android.content.DialogInterface
import android.os.Handler
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.adapters.AddressAutocompleteAdapter
import com.ce.android.base.app.adapters.TimePickerAdaptor
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.brand.IBrandProperties
import com.ce.sdk.services.addresses.AddressActionsListener
import com.ce.sdk.services.addresses.AddressesListener
import com.google.android.libraries.places.api.Places
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.dravivia.sdk.data.jackson.Address
import java.util.Locale

/**
 * Delivery screen of the order flow: collects a delivery address in a bottom sheet, optionally
 * saves it to the signed-in account, and shows the chosen delivery time. It gets callbacks for
 * time picking, schedule slots and address operations.
 */
class OrdersDeliveryFragment : OrdersBaseFragment(), TimePickerFragment.TimePickerFragmentListener, AddressesListener, AddressActionsListener, ScheduleOrderBottomSheet.TimeSlotSelectListener {

    private var addedNewAddressAlias: String? = null
    private var address: Address? = null
    private var addressAlias: String? = null
    private var addressAutocompleteAdapter: AddressAutocompleteAdapter? = null
    private var addressNameEditText: EditText? = null
    private var addressNameLayout: LinearLayout? = null
    private var addressStreetNo: String? = null
    private var aptOrSuiteEditText: EditText? = null
    private var autoCompleteAddress: AutoCompleteTextView? = null
    private var bottomDialogAddress: BottomSheetDialog? = null
    private var chkBoxSaveAddress: MaterialCheckBox? = null
    private var deliveryAddressEdit: EditText? = null
    private var deliveryTimeEditText: EditText? = null
    private var isAddressApplied = false
    private var isCheckedAddress = false
    private var isCheckedSaveAddress = false
    private var layoutPostalCode: LinearLayout? = null
    private var layoutStreetNo: LinearLayout? = null
    private var selectedTimePickerItem: TimePickerAdaptor.TimePickerItem? = null
    private var textWatcher: DeliveryTextWatcher? = null
    private var isVisibleSaveOption = false
    private var reDirectToMenuFlow = false
    private val addressAutoCompleteOnItemClickListener: AdapterView.OnItemClickListener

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
        // Values already typed on the main screen seed the form. The address is copied back only
        // for guests (no authentication session), while the apartment is always copied.
        val address = deliveryAddressEdit!!.text.toString()
        val apartment = aptOrSuiteEditText!!.text.toString()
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
        // The watcher is attached to the autocomplete field itself, so every edit of the address
        // text reaches it.
        textWatcher = DeliveryTextWatcher(autoCompleteAddress!! as View)
        autoCompleteAddress!!.addTextChangedListener(textWatcher)
        // The toggle listener is attached only when isVisibleSaveOption is set. The visibility set
        // here is overridden just below by the brand and session check.
        saveAddressLayout.visibility = if (isVisibleSaveOption) View.VISIBLE else View.GONE
        if (isVisibleSaveOption) {
            saveAddressLayout.setOnClickListener {
                // Tapping the whole row flips the checkbox and shows the alias field only while
                // saving is chosen, keeping isCheckedSaveAddress in step with the box.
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
        // Saving addresses needs both the brand feature and a signed-in session. For guests the
        // row is always hidden.
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isSaveDeliveryAddressesEnabled && DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null) {
            saveAddressLayout.visibility = View.VISIBLE
        } else {
            saveAddressLayout.visibility = View.GONE
        }
        // The previous save choice is restored only after an address was applied once. Otherwise
        // each new sheet starts unchecked.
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
        // Checks run in this order: address marker, street number, postal code, then emptiness.
        // The first failing check stops the chain with its own error.
        btnApply.setOnClickListener {
            if (isValidAutoCompleteAddress()) {
                if (isValidStreetNo(editStreetNo)) {
                    if (isValidPostalCode(editPostalCode)) {
                        // An empty address gets past isValidAutoCompleteAddress, which always
                        // returns true, so this is where it is rejected with a dialog.
                        if (autoCompleteAddress!!.text.toString().isNotEmpty()) {
                            isAddressApplied = true
                            setAutocompleteAddress(autoCompleteAddress!!, addressNameEditText!!, editStreetNo, editApartment, chkBoxSaveAddress!!)
                            // Re-renders the already chosen time, uppercased when the brand asks
                            // for it, so the screen stays consistent after the address changes.
                            if (selectedTimePickerItem != null) {
                                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderScreenSelectedTimeUpperCaseEnable) {
                                    deliveryTimeEditText!!.setText(CommonUtils.getFormattedText(selectedTimePickerItem!!.displayTitle).uppercase(Locale.getDefault()))
                                } else {
                                    deliveryTimeEditText!!.setText(CommonUtils.getFormattedText(selectedTimePickerItem!!.displayTitle))
                                }
                            }
                            // Read after setAutocompleteAddress has used the same field, before
                            // the sheet is dismissed.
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
        // With Google geocoding the field cannot take focus, so a tap opens the Places
        // autocomplete screen instead of the keyboard. Places must be initialized first, or only
        // an error is shown.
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
            // With Mapbox the user types and picks from adapter suggestions. A picked item is
            // handled by addressAutoCompleteOnItemClickListener.
            autoCompleteAddress!!.isFocusable = true
            autoCompleteAddress!!.setAdapter(addressAutocompleteAdapter)
            autoCompleteAddress!!.onItemClickListener = addressAutoCompleteOnItemClickListener
        } else {
            // Any other client type shows the empty-address error, yet the sheet below is still
            // shown.
            CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, resources.getString(R.string.order_delivery_empty_address_error_text))
        }
        bottomDialogAddress?.show()
    }

    /**
     * Applies the form to the main screen. The displayed street is the street number, a space,
     * then the street name, for example "12" and "Main St" give "12 Main St".
     */
    private fun setAutocompleteAddress(autoCompleteAddress: AutoCompleteTextView, editAddressName: EditText,
                                       editStreetNo: EditText, editSuite: EditText, chkBoxSaveAddress: CheckBox) {
        val streetName = autoCompleteAddress.text.toString()
        // Saving needs the checkbox checked and an authentication session. Otherwise the address
        // is used for this order only.
        isCheckedAddress = chkBoxSaveAddress.isChecked
        aptOrSuiteEditText!!.setText(editSuite.text.toString())
        addressAlias = editAddressName.text.toString()
        if (streetName.isNotEmpty()) {
            // Every applied address resets the redirect flag before one of the branches below
            // decides what follows.
            reDirectToMenuFlow = false
            if (isCheckedAddress && DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null) {
                addNewAddress()
                // A typed alias labels the address. Without one, the label is built from street1
                // and street2 of the current address.
                if (editAddressName.text.toString().isNotEmpty()) {
                    setTextDeliveryAddressEditText(editAddressName.text.toString(), editStreetNo.text.toString() + " " + streetName)
                } else {
                    setTextDeliveryAddressEditText(address?.street1.toString() + " " + address?.street2, editStreetNo.text.toString() + " " + streetName)
                }
            } else {
                // The alias is cleared so a previously saved alias does not stick to an unsaved
                // address. Ordering then continues right away.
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
     * The street number is checked only while its layout is visible. Hidden, it always passes and
     * addressStreetNo keeps its old value.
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
}
