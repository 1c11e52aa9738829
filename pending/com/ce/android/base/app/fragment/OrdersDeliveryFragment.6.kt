package com.ce.android.base.app.fragment

import android.os.Handler
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.adapters.DeliveryWheretoAdapter
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils
import com.ce.sdk.services.addresses.AddressActionsListener
import com.ce.sdk.services.addresses.AddressesListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.dravivia.sdk.data.jackson.addresses.AddressOption

class OrdersDeliveryFragment : OrdersBaseFragment(), TimePickerFragment.TimePickerFragmentListener, AddressesListener, AddressActionsListener, ScheduleOrderBottomSheet.TimeSlotSelectListener {

    private var layoutPostalCode: LinearLayout? = null

    private var addressDisplayList: List<AddressOption>? = null
    private var whereToAddressId: Int = 0
    private var addressPostalCode: String? = null
    private var isVisibleAddressOption: Boolean = false

    private fun isValidPostalCode(editPostalCode: EditText): Boolean {
        var isValid = true
        // The postal code is checked only while its layout is visible; a hidden field always
        // passes and leaves addressPostalCode unchanged.
        if (layoutPostalCode!!.visibility == View.VISIBLE) {
            // The field text is stored in addressPostalCode even when validation then fails, so
            // the last entered value is kept either way.
            addressPostalCode = editPostalCode.text.toString()

            when {
                addressPostalCode!!.isEmpty() -> {
                    editPostalCode.error = getString(R.string.postal_code_is_required)
                    isValid = false
                }
                // Length is compared against the max_length_for_zip_code resource; with a limit of
                // 5, "123456" fails and "12345" passes. Only emptiness and length are checked, not
                // characters.
                addressPostalCode!!.length > resources.getInteger(R.integer.max_length_for_zip_code) -> {
                    editPostalCode.error = getString(R.string.postal_code_validation_error)
                    isValid = false
                }
            }
        }
        return isValid
    }

    private fun setVisibilityEditsFields(autoCompleteAddress: AutoCompleteTextView?, editSuite: EditText) {
        // The double-bang means a null autoCompleteAddress throws here rather than being skipped.
        autoCompleteAddress!!.visibility = View.VISIBLE
        editSuite.visibility = View.VISIBLE
    }

    // open where to options
    private fun openWhereToOptions() {
        // Returns quietly when address options are hidden or the fragment is detached, since the
        // dialog needs the activity as its context.
        if (!isVisibleAddressOption || activity == null) {
            return
        }
        CommonUtils.announceScreensAccessibility(activity,
                getString(R.string.accessibility_saved_address_list))
        val whereToDialog = BottomSheetDialog(requireActivity())
        whereToDialog.window!!.attributes.windowAnimations = R.style.bottomDialogAnimation
        whereToDialog.setOnShowListener { dialog ->
            val delayHandler = Handler()
            // The expand request is posted instead of applied directly in the show listener, so it
            // runs after the current message; the design_bottom_sheet frame is looked up then, and
            // if it is absent the sheet keeps its default state.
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

        // A null list and an empty list are treated alike: the empty message is shown and the list
        // is made invisible rather than gone, so it still takes its space.
        if (addressDisplayList != null) {
            if (addressDisplayList!!.size > 0) {
                emptyAddressMessage.visibility = View.GONE
                addressRecyclerView.visibility = View.VISIBLE
                addressRecyclerView.setHasFixedSize(true)
                val addressViewLayoutManager = LinearLayoutManager(activity)
                addressRecyclerView.layoutManager = addressViewLayoutManager
                addressRecyclerView.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
                val deliveryWheretoAdapter = DeliveryWheretoAdapter(addressDisplayList) { addressId ->
                    whereToAddressId = addressId
                }
                addressRecyclerView.adapter = deliveryWheretoAdapter
                // The apply handler is attached only when the list has entries; with a null or
                // empty list the button does nothing and only the different-address row acts.
                btnWhereToApply.setOnClickListener {
                    // The adapter's selectedId is read back here so the applied address reflects
                    // the adapter's state even if the click callback never fired; whereToAddressId
                    // must be set before selectAddress runs.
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
        // The sheet is dismissed before the address form opens so the two do not show at once.
        differentAddressLayout.setOnClickListener {
            whereToDialog.dismiss()
            openWhereToAddressForm()
        }
        whereToDialog.show()
    }

}
