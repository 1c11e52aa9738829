package com.ce.android.base.app.fragment

import android.app.Activity
import android.graphics.Typeface
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.activity.EasyCodeActivity
import com.ce.android.base.app.activity.OfficeOrderingActivity
import com.ce.android.base.app.activity.OrdersTabActivity
import com.ce.android.base.app.adapters.TimePickerAdaptor
import com.ce.android.base.app.interfaces.OrdersFragmentListener
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.LocationUtil
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.TextViewUtils
import com.ce.sdk.services.addresses.AddressActionsListener
import com.ce.sdk.services.addresses.AddressesListener
import com.ce.sdk.services.order.OrderLocationListener
import com.ce.sdk.services.order.OrderLocationService
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.dravivia.sdk.data.jackson.Address
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig
import java.lang.ref.WeakReference
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Objects

class OrdersDeliveryFragment : OrdersBaseFragment(),
    TimePickerFragment.TimePickerFragmentListener, AddressesListener, AddressActionsListener,
    ScheduleOrderBottomSheet.TimeSlotSelectListener {

    private var ordersFragmentListener: OrdersFragmentListener? = null
    private lateinit var inflatedView: View
    private var layoutDeliveryTime: LinearLayout? = null
    private var deliveryTimeEditText: EditText? = null
    private var aptOrSuiteEditText: EditText? = null
    private var deliveryTimeProgressBar: ProgressBar? = null
    private var orderOptionsLayout: LinearLayout? = null
    private var orderOptionsEditText: EditText? = null
    private var orderOptionsErrorMessage: String? = null
    private var orderDeliveryLocationService: OrderLocationService? = null
    private var address: Address? = null
    private var addressIsReceived: Boolean = false
    private var addressIsEmpty: Boolean = false
    private var deliveryAddressEdit: EditText? = null
    private var isReorder: Boolean = false
    private var activity: WeakReference<Activity>? = null
    private var isEasyOrder: Boolean = false
    private var presetOrderConfig: PresetOrderConfig? = null
    private var isOrderPreparationErrorFlow: Boolean = false
    private var isCatering: Boolean = false
    private var isChangePickupTimeFlow: Boolean = false
    private var latLng: LatLng? = null
    private var addressAlias: String? = null
    private var isInDeliveryDistance: Boolean = false
    private var addressHasStreetNumber: Boolean = false
    private var selectedTimePickerItem: TimePickerAdaptor.TimePickerItem? = null
    private var isFromOrderNow = false
    private var isVisibleAddressOption: Boolean = false
    private var isVisibleSaveOption: Boolean = false
    private val orderDeliveryLocationListener: OrderLocationListener

    /**
     * Inflates the delivery layout, reads the order arguments and preset order, fills the
     * address, time and order option views and wires the click handlers.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        inflatedView = inflater.inflate(R.layout.order_delivery_layout_material, container, false)

        // External ordering hides the delivery details block and shows only the store's own text;
        // the rest of setup still runs, so later findViewById calls must not depend on those
        // hidden views being shown.
        if (store != null && store.isExternalOrderingEnabled) {
            inflatedView!!.findViewById<View>(R.id.deliveryDetails).visibility = View.GONE
            val textView: TextView = inflatedView.findViewById(R.id.externalLocationText)
            CommonUtils.setTextViewStyle(
                requireActivity().applicationContext,
                textView,
                TextViewUtils.TextViewTypes.ORDER_SCREEN_PICKUP_LOCATION
            )
            // Html.fromHtml with a mode flag exists only from API 24; older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Newlines become <br> before parsing because HTML collapses raw line breaks; for
                // example "Call us\nto order" renders on two lines only after this replace.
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

        // Each argument flag keeps its field default of false when the key is absent, so a caller
        // that omits it gets the plain ordering path.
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

        // init runs before the view lookups below and must come first, since deliveryAddressEdit,
        // imageLayout and locationLayout are used later without being assigned here.
        init(inflatedView)

        val relativeLayout: LinearLayout = inflatedView!!
            .findViewById(R.id.order_delivery_main_layout)


        // The change-pickup-time flag is read only for default-pickup brands; for others
        // isChangePickupTimeFlow stays false and the browse menu remains visible.
        if (DraviviaAplication.getDraviviaAplicationInstance()!!.brand.isDefaultPickup) {
            if (arguments != null && requireArguments().containsKey("intent_extra_change_pickup_time")) {
                isChangePickupTimeFlow = requireArguments().getBoolean(
                    "intent_extra_change_pickup_time"
                )
            }
        }

        layoutDeliveryTime = inflatedView!!.findViewById(R.id.layout_delivery_time)
        deliveryTimeEditText = inflatedView!!.findViewById(R.id.order_delivery_time_edit_text)
        aptOrSuiteEditText =
            inflatedView!!.findViewById(R.id.order_delivery_apt_or_suite_edit_text)
        deliveryTimeProgressBar = inflatedView!!
            .findViewById<View>(R.id.delivery_time_progress_bar) as ProgressBar

        val applicationAppConfig =
            DraviviaAplication.getDraviviaAplicationInstance().appConfigs
        if (applicationAppConfig != null) {
            // The delivery label is looked up by the app language code; a missing map, a missing
            // language entry or an empty label all leave the layout's default hint in place.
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
                // A preset order fills the address only when its order type is delivery or unset
                // and it carries a delivery address; the address field is then locked so the
                // preset cannot be edited.
                if (isEasyOrder && presetOrderConfig != null
                    && (presetOrderConfig!!.orderType == null || presetOrderConfig!!.orderType ==
                        OrderType.ORDER_TYPE_DELIVERY.toString())
                    && presetOrderConfig!!.deliveryInfo != null && presetOrderConfig!!.deliveryInfo.deliveryAddress != null
                ) {
                    setTextDeliveryAddressEditText(
                        "",
                        getFormattedDevilryAddress(presetOrderConfig!!.deliveryInfo)
                    )
                    deliveryAddressEdit!!.isEnabled = false
                    isVisibleAddressOption = false
                    isVisibleSaveOption = false
                    // The apartment field is filled and locked only for a non-empty value, so an
                    // empty preset still lets the user type one.
                    if (presetOrderConfig!!.deliveryInfo.deliveryAddress.aptSuite != null && !TextUtils.isEmpty(
                            presetOrderConfig!!.deliveryInfo.deliveryAddress.aptSuite
                        )
                    ) {
                        aptOrSuiteEditText!!.setText(
                            presetOrderConfig!!.deliveryInfo.deliveryAddress.aptSuite
                        )
                        aptOrSuiteEditText!!.isEnabled = false
                    }
                    addressIsReceived = true
                    // The preset address is pushed into both OrderManager and the application so
                    // later screens see the same delivery point without a new lookup.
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
                    // A fixed date and fixed time with a requested time pin the slot and disable
                    // the time picker; any other mode leaves the picker usable.
                    if (presetOrderConfig!!
                            .dateSelectionMode == EasyCodeActivity.TimeSelection.FIXED.value && presetOrderConfig!!
                            .timeSelectionMode == EasyCodeActivity.TimeSelection.FIXED.value && presetOrderConfig!!
                            .requestedFulfillTime != null
                    ) {
                        deliveryTimeEditText!!.isEnabled = false
                        layoutDeliveryTime!!.isEnabled = false
                        selectedTimePickerItem = TimePickerAdaptor.TimePickerItem()
                        val locale: Locale = Locale.getDefault()
                        // The requested time must match this pattern exactly, for example
                        // "2024-03-05T18:30:00"; a parse failure is only logged, leaving the
                        // picker disabled with an item that has no date.
                        val dateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale)
                        try {
                            val date: Calendar = Calendar.getInstance()
                            date.time = Objects.requireNonNull(
                                dateFormatter
                                    .parse(presetOrderConfig!!.requestedFulfillTime)
                            )
                            selectedTimePickerItem!!.itemDate = date
                            // The chosen time is shown only once the address is valid, so a preset
                            // time never appears next to an undeliverable address.
                            if (isAddressValid) {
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
                    // The item date comes from the preset stored in OrderManager, not the argument
                    // copy, so both must describe the same order.
                    selectedTimePickerItem!!.itemDate = EasyCodeActivity.getFormattedTime(
                        OrderManager.getOrderManagerInstance().presetOrderConfig
                    )
                }
            }

            // The preparation-error flag is read whenever arguments exist, independent of the
            // easy-order branch above.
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

        if (applicationAppConfig != null) {
            if (applicationAppConfig.orderTypeLabels != null && applicationAppConfig.orderTypeLabels.delivery != null) {
                if (applicationAppConfig.orderTypeLabels.delivery.isNotEmpty()) {
                    val applicationAppConfigOrderTypeLabelDeliver = applicationAppConfig
                        .orderTypeLabels.delivery[DraviviaAplication
                        .getDraviviaAplicationInstance()!!
                        .languageCode]
                    if (applicationAppConfigOrderTypeLabelDeliver != null && applicationAppConfigOrderTypeLabelDeliver.isNotEmpty()) {
                        // The same configured delivery label, lowercased, replaces the time
                        // heading; this check repeats the hint check because the two views use
                        // different string resources.
                        deliveryTimeTextView.text =
                            resources.getString(
                                R.string.order_delivery_time_text_config,
                                applicationAppConfigOrderTypeLabelDeliver.lowercase(Locale.getDefault())
                            )
                    }
                }
            }
        }

        // The order value limit text shows only for a non-null, non-empty message; otherwise the
        // view keeps its layout default.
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

        // Saved addresses load only when the brand allows them and a user is signed in; guests
        // never see the address options.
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

        val addressStringFromPrefs = getSharedPreferences().getString(
            "delivery_address_key",
            null
        )

        val addressAliasStringFromPrefs =
            getSharedPreferences().getString("delivery_address_alias_key", null)

        // The address saved in preferences is restored only once per app session; the application
        // flag set below stops later fragment instances from overwriting a newer choice.
        if (addressStringFromPrefs != null &&
            !DraviviaAplication.getDraviviaAplicationInstance()!!
                .isInitialAddressSetFromSharedPreferanceSavedData
        ) {
            val gson = Gson()
            addressAlias = addressAliasStringFromPrefs
            // The stored JSON is read with Gson into Address; a present key is assumed to hold a
            // valid address, since address!! follows with no null check.
            address = gson.fromJson(addressStringFromPrefs, Address::class.java)
            val addressText = createAddressStringFromAddressObject(address!!)
            OrderManager.getOrderManagerInstance().address = address
            OrderManager.getOrderManagerInstance().fullAddress = addressText
            if (addressAliasStringFromPrefs != null) {
                setTextDeliveryAddressEditText(addressAliasStringFromPrefs, addressText)
            } else {
                setTextDeliveryAddressEditText("", addressText)
            }

            setAddressData()

            // The delivery distance check runs only when the saved address has coordinates;
            // without them the text is shown but no location lookup starts.
            if (address?.lat != null && address?.lon != null) {
                latLng = LatLng(address!!.lat!!, address!!.lon!!)
                OrderManager.getOrderManagerInstance().deliveryLatLng = latLng
                OrderManager.getOrderManagerInstance().address = address
                OrderManager.getOrderManagerInstance().addressAlias = addressAlias
                DraviviaAplication.getDraviviaAplicationInstance()!!
                    .deliveryLatLng = latLng
                // The shared current Location object is overwritten with the delivery coordinates
                // before the lookup, so other readers of LocationUtil see the delivery point
                // afterwards.
                val deliveryLocation: Location = LocationUtil.getInstance().currentLocation
                deliveryLocation.latitude = latLng!!.latitude
                deliveryLocation.longitude = latLng!!.longitude
                // The listener is attached before getDeliveryLocation so that its result is not
                // missed.
                if (orderDeliveryLocationService != null) {
                    orderDeliveryLocationService!!
                        .setOrderLocationListener(orderDeliveryLocationListener)
                }
                getDeliveryLocation(deliveryLocation)
            }
            DraviviaAplication.getDraviviaAplicationInstance()!!
                .isInitialAddressSetFromSharedPreferanceSavedData = true
        } else {
            // With no restored address the image area is removed and the location area takes the
            // full width through weight 1.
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
        buttonContinue.setOnClickListener {
            // The address is read again from OrderManager on every tap, because the address sheet
            // and listeners may have changed it since the view was built.
            address = OrderManager.getOrderManagerInstance().address
            if (isAddressValid && address != null) {
                OrderManager.getOrderManagerInstance().fullAddress = setFullAddressPostalStreetNo()
                // Nothing happens when isSuiteAvailable is false or the time is not valid; the
                // continue tap is silently ignored in those cases.
                if (isSuiteAvailable) {
                    if (aptOrSuiteEditText!!.text.isNotEmpty()) {
                        address!!.aptSuite = aptOrSuiteEditText!!.text.toString()
                        OrderManager.getOrderManagerInstance().aptSuite = aptOrSuiteEditText!!.text
                            .toString()
                    } else {
                        // An empty apartment field clears any earlier value in OrderManager so a
                        // stale suite is not sent with a new address.
                        OrderManager.getOrderManagerInstance().aptSuite = ""
                    }
                    val timeValid = isTimeValid
                    if (timeValid) {
                        if (orderOptionsLayout != null && orderOptionsLayout!!.visibility == View.VISIBLE) {
                            // With no error message the order option is optional and saved only if
                            // typed; with one it is required, and a blank or whitespace-only entry
                            // shows that message instead of continuing.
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
                // Error checks run in a fixed order: empty address, out of delivery range, missing
                // street number, address not received. The first failing one decides the dialog,
                // and the final branch reuses the empty-address text.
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

        // The change-pickup-time flow always hides the browse button and its "or" divider, even
        // when the brand shows browsing.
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

        // A delivery point already in OrderManager is shown again unless this is an easy order,
        // whose preset address was filled above and must not be replaced.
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

        // Normal orders set location data only when the store accepts delivery; reorders and easy
        // orders skip that check. From Order Now, data is set only after a manual location change,
        // and the activity must be an OrdersTabActivity or the cast fails.
        if (!isReorder && !isEasyOrder) {
            if (store != null) {
                if (store.isDeliveryOrdersAccepted) {
                    if (isFromOrderNow) {
                        if ((requireActivity() as OrdersTabActivity).isLocationManuallyChanged()) {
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
                    if ((requireActivity() as OrdersTabActivity).isLocationManuallyChanged()) {
                        setLocationData()
                    }
                } else {
                    setLocationData()
                }
            }
        }

        // Closing the address sheet resets the address data, so a half-finished edit is not kept
        // as the delivery address.
        setCloseAddressBottomSheetListener {
            resetAddressData()
        }

        return inflatedView
    }

}
