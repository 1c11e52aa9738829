/*
 * Runs the pickup step of ordering for one store: it shows the store's title and image, its pickup
 * options with an optional information field, and a pickup time field, then hands the chosen time
 * to an OrdersFragmentListener. onCreateView builds the views and reads the arguments, and
 * onResume asks for pickup availability; the answer arrives in onCheckAvailabilityReceived, which
 * stores orderAvailabilityResponse and may preselect ASAP or a first slot. Tapping the time opens
 * TimePickerFragment, or ScheduleOrderBottomSheet for stores with isPickupSevenPlusDaysOrdering,
 * and their callbacks fill selectedTimePickerItem or selectedSchedulerTimeCalender plus the text
 * field. The continue button checks the information field and a non-empty time, waits for the
 * catalog, and continueOrdering writes an HHmm time and a weekday to the application instance
 * before calling the listener.
 */
package com.ce.android.base.app.fragment

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ce.android.base.app.DraviviaAplication.getDraviviaAplicationInstance
import com.ce.android.base.app.R
import com.ce.android.base.app.activity.EasyCodeActivity
import com.ce.android.base.app.activity.OfficeOrderingActivity
import com.ce.android.base.app.activity.OrdersTabActivity
import com.ce.android.base.app.adapters.PickupMethodAdapter
import com.ce.android.base.app.adapters.TimePickerAdaptor.TimePickerHeaderItem
import com.ce.android.base.app.adapters.TimePickerAdaptor.TimePickerItem
import com.ce.android.base.app.fragment.OrdersBaseFragment.OrderType
import com.ce.android.base.app.interfaces.OrdersFragmentListener
import com.ce.android.base.app.model.ScheduleTimeSlotData
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogType
import com.ce.android.base.app.util.OrderManager.getOrderManagerInstance
import com.ce.android.base.app.util.TextViewUtils.TextViewTypes
import com.ce.sdk.services.order.OrderLocationDetailListener
import com.ce.sdk.services.order.OrderLocationService
import com.ce.sdk.util.LocalBinder
import com.facebook.FacebookSdk.getApplicationContext
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse
import com.dravivia.sdk.data.jackson.order.TimeSlot
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig
import com.dravivia.sdk.data.jackson.payment.OrderOptionInfo
import com.dravivia.sdk.data.jackson.stores.OrderMethods
import com.dravivia.sdk.data.jackson.stores.OrderOptions
import com.dravivia.sdk.data.jackson.stores.Store
import com.dravivia.sdk.exceptions.DraviviaException
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.chrono.ChronoLocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern

/**
 * Log tag for the availability messages written in onCheckAvailabilityReceived.
 */
private val TAG: String = OrdersPickupFragment::class.java.simpleName

/**
 * Implements both picker listeners, so either TimePickerFragment or ScheduleOrderBottomSheet can
 * report a chosen time back here.
 */
class OrdersPickupFragment : OrdersBaseFragment(),
    TimePickerFragment.TimePickerFragmentListener, ScheduleOrderBottomSheet.TimeSlotSelectListener {
    private var pickupLbl: TextView? = null
    private var timePickerFragment: TimePickerFragment? = null
    private var rootLinearLayout: LinearLayout? = null
    private var viewPickupLocation: LinearLayout? = null
    private var viewPickupMethod: LinearLayout? = null
    private var pickupTimeProgressBar: ProgressBar? = null
    private var pickupDetails: LinearLayout? = null
    private var externalLocationTextview: TextView? = null
    /**
     * Non-null only while the selected pickup option has both an information field and an
     * empty-field error message; the continue button then demands non-blank information text.
     */
    private var orderOptionsErrorMessage: String? = null
    /**
     * Set by onTimeSelected; its itemDate is the time continueOrdering uses for stores without
     * seven-plus-day ordering, and ASAP items built in this class carry a null itemDate.
     */
    private var selectedTimePickerItem: TimePickerItem? = null
    private var pickupLimitLbl: TextView? = null
    /**
     * Assigned only when the response reports pickup as available; the time pickers and the
     * location-detail listener dereference it with !!, so they must run after that.
     */
    private var orderAvailabilityResponse: OrderAvailabilityResponse? = null
    /**
     * Header items reported by TimePickerFragment, passed back to the next picker so it can reuse
     * them.
     */
    private var timePickerHeaderItems: List<TimePickerHeaderItem>? = null
    private var inflatedView: View? = null
    private var ordersFragmentListener: OrdersFragmentListener? = null
    private var orTextView: TextView? = null
    private var isEasyOrder = false
    private var pickupTimeEditText: EditText? = null
    private var layoutPickupTime: LinearLayout? = null
    private var continueButton: MaterialButton? = null
    private var browseMenuButton: MaterialButton? = null
    private var orLayout: LinearLayout? = null
    private var progressImage: ProgressBar? = null
    private var txtTitleStoreLbl: TextView? = null
    private var txtTitleStore: TextView? = null
    private var imageViewStore: ImageView? = null
    /**
     * Set when continue is tapped before the host activity has finished loading the catalog.
     */
    private var isContinueButtonTapped = false
    private var orderOptionsTitleTextView: TextView? = null
    private var orderOptionsTxtSelection: TextView? = null
    private var orderOptionsTextView: TextView? = null
    private var vehicleDetailsEdit: EditText? = null
    /**
     * Index into pickupOptions after they are sorted; it starts at 0 to match the first method,
     * which is built as selected, and the bottom-sheet adapter changes it on each tap.
     */
    private var selectedOrderOptionId = 0
    private var vehicleDetailsLbl: TextView? = null
    private var vehicleDetailsLayout: LinearLayout? = null
    private var imgMoreOrderMethodPickup: ImageView? = null
    /**
     * One display entry per pickup option, in the same sorted order as pickupOptions, so a
     * position in this list is also a valid selectedOrderOptionId.
     */
    private var orderMethodsList: MutableList<OrderMethods> = ArrayList()
    private var pickupOptions: MutableList<OrderOptions> = ArrayList()
    private var orderLocationService: OrderLocationService? = null
    /**
     * Bound only in the order-preparation error flow; on connect it takes the service from the
     * LocalBinder, registers the detail listener, shows progress and requests location details for
     * the current store id.
     */
    private var orderLocationDetailServiceConnection: ServiceConnection? = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            orderLocationService = (iBinder as LocalBinder<*>).service as OrderLocationService
            if (orderLocationService != null) {
                orderLocationService!!.setOrderLocationDetailListener(orderLocationDetailListener)
                try {
                    showCustomProgressDialog(null)
                    // store!! assumes the fragment's store is set by the time the service
                    // connects; a DraviviaException here is only printed, and the progress dialog
                    // shown just before is then not closed by this code.
                    orderLocationService!!.getOrderLocationsDetail(store!!.storeId)
                } catch (e1: DraviviaException) {
                    e1.printStackTrace()
                }
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            orderLocationService = null
        }
    }
    /**
     * Receives the reloaded location details; the store parameter shadows the fragment's store, so
     * the picker choice follows the freshly loaded value.
     */
    private var orderLocationDetailListener: OrderLocationDetailListener? = object : OrderLocationDetailListener {
        override fun onOrderLocationDetailSuccess(store: Store) {
            closeCustomProgressDialog()
            if (store.isPickupSevenPlusDaysOrdering) {
                // orderAvailabilityResponse is already set here, because the service is bound only
                // after onCheckAvailabilityReceived has stored the response.
                showScheduleOrderingTimePicker(
                    store.pickupMaxDaysOut,
                    orderAvailabilityResponse!!.firstAvailablePickupTime
                )
            } else {
                showTimePickerDialog()
            }
        }

        override fun onOrderLocationDetailError(draviviaException: DraviviaException) {
            closeCustomProgressDialog()
        }
    }
    /**
     * Used with the "pickup not available" alerts: pressing OK leaves the screen through the
     * activity's back handling.
     */
    private val customAlertDialogListener =
        CustomAlertDialog.CustomAlertDialogListener { buttonEvent, _ ->
            if (buttonEvent == CustomAlertDialog.ButtonEvent.OK) {
                requireActivity().onBackPressed()
            }
        }
    /**
     * Read from the arguments only when the brand uses default pickup; when true it hides the
     * browse-menu controls and stops onCheckAvailabilityReceived from continuing to the menu by
     * itself.
     */
    private var isChangePickupTimeFlow: Boolean = false
    /**
     * Position chosen in the schedule sheet; -1 means nothing is chosen yet, and with ASAP
     * available position 0 is the prepended ASAP slot.
     */
    private var selectedScheduleTimeSlotItemIndex = -1
    /**
     * Calendar chosen in the schedule sheet; continueOrdering uses it for stores with
     * seven-plus-day ordering.
     */
    private var selectedSchedulerTimeCalender: Calendar? = null
    private var isOrderPreparationErrorFlow: Boolean = false
    /**
     * Fulfilment time from the "fulfillmentTime_key" argument, shown formatted in the fixed
     * easy-order case.
     */
    private var easyOrderFullFillTime: String? = null
    private var activity: WeakReference<Activity?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps a weak reference to the host activity, taken as soon as the fragment is created.
        activity = WeakReference(getActivity())
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every later findViewById goes through inflatedView, so the helper methods called below
        // need this view to be inflated first.
        inflatedView = inflater.inflate(R.layout.order_pickup_layout_material, container, false)
        rootLinearLayout = inflatedView!!.findViewById(R.id.container)
        CommonUtils.setupSurface(rootLinearLayout, getActivity())
        viewPickupLocation = inflatedView!!.findViewById<View>(R.id.layout_pickup_location) as LinearLayout?
        viewPickupMethod = inflatedView!!.findViewById<View>(R.id.layout_pickup_method) as LinearLayout?
        viewPickupMethod!!.setOnClickListener(View.OnClickListener { openPickupMethod() })
        pickupTimeProgressBar = inflatedView!!.findViewById<View>(R.id.pickup_time_progress_bar) as ProgressBar?

        viewPickupLocation!!.setOnClickListener {
            // Sets the tab id to 0 before asking OrdersTabActivity to open the store tab; the cast
            // requires that activity as the host.
            OrdersTabActivity.SELECTED_TAB_ID = 0
            (requireActivity() as OrdersTabActivity).openStoreTabView(getActivity(), null)
        }

        pickupDetails = inflatedView!!.findViewById(R.id.pickupDetails)
        externalLocationTextview = inflatedView!!.findViewById(R.id.externalLocationText)

        // For externally ordered stores the pickup details are hidden and the store's text is
        // shown instead, with each newline turned into <br> so the HTML renderer keeps the line
        // breaks.
        if (store != null && store!!.isExternalOrderingEnabled) {
            pickupDetails!!.visibility = View.GONE
            CommonUtils.setTextViewStyle(
                requireActivity().applicationContext,
                externalLocationTextview,
                TextViewTypes.ORDER_SCREEN_PICKUP_LOCATION
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                externalLocationTextview!!.text = Html.fromHtml(
                    store!!.externalOrderingText.replace("\n", "<br>"),
                    Html.FROM_HTML_MODE_COMPACT
                )
            } else {
                // This branch runs only below API N, so of the two choices the one-argument
                // fromHtml is the one used.
                externalLocationTextview!!.text =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
                        store!!.externalOrderingText.replace(
                            "\n",
                            "<br>"
                        ), Html.FROM_HTML_MODE_LEGACY
                    ) else Html.fromHtml(store!!.externalOrderingText.replace("\n", "<br>"))
            }
            externalLocationTextview!!.visibility = View.VISIBLE
        }

        pickupLbl = inflatedView!!.findViewById<View>(R.id.pickupTextLbl) as TextView?
        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            pickupLbl,
            TextViewTypes.ORDER_SCREEN_DETAIL_TITLE
        )
        // A pickup label from app config is used only when its map has a non-empty entry for the
        // current language code; for example a label "Collect" shows as "collect" in the formatted
        // title.
        val appConfigs: AppConfigResponse? = getDraviviaAplicationInstance()!!.appConfigs
        if (appConfigs != null
            && appConfigs!!.orderTypeLabels != null
            && appConfigs!!.orderTypeLabels!!.pickup != null
            && !appConfigs!!.orderTypeLabels!!.pickup!!.isEmpty()
        ) {
            val pickup: String? = getDraviviaAplicationInstance()!!
                .languageCode?.let { appConfigs!!.orderTypeLabels!!.pickup?.get(it) }
            if (pickup?.length != null && pickup.isNotEmpty()) {
                pickupLbl!!.text = resources.getString(
                    R.string.order_pickup_time_text_from_config,
                    pickup.lowercase(Locale.getDefault())
                )
            }
        }

        if (getDraviviaAplicationInstance()!!.brand.isAppSupportsBoldText) {
            pickupLbl!!.setTypeface(pickupLbl!!.getTypeface(), Typeface.BOLD)
        }

        // The min/max order value message is shown only when the store defines pickup order value
        // limits.
        pickupLimitLbl = inflatedView!!.findViewById<View>(R.id.pickupOptionsLimitLbl) as TextView?
        if (store != null && store!!.pickupOrderValueLimits != null) {
            pickupLimitLbl!!.text = CommonUtils.getOrderMinMaxDisplayInfoMessage(
                store!!.pickupOrderValueLimits!!.displayMessage,
                getDraviviaAplicationInstance()!!.languageCode,
                true
            )
            CommonUtils.setTextViewStyle(
                requireActivity().applicationContext,
                pickupLimitLbl,
                TextViewTypes.LABELS
            )
            if (getDraviviaAplicationInstance()!!.brand.isAppSupportsBoldText) {
                pickupLimitLbl!!.setTypeface(pickupLbl!!.getTypeface(), Typeface.BOLD)
            }
        }

        // Reads the easy-order flag; an absent key leaves isEasyOrder false.
        if (arguments != null && requireArguments().containsKey("is_easy_order")) {
            isEasyOrder = requireArguments().getBoolean("is_easy_order", false)
        }

        if (getDraviviaAplicationInstance()!!
                .brand
                .isDefaultPickup
        ) {
            if (arguments != null && requireArguments().containsKey("intent_extra_change_pickup_time")) {
                isChangePickupTimeFlow = requireArguments().getBoolean(
                    "intent_extra_change_pickup_time",
                    false
                )
            }
        }
        // Runs after the header views are set up and before the time views; it needs inflatedView
        // and the current store.
        setupPickupMethodOptions()
        if (arguments != null && requireArguments().containsKey("intent_extra_order_prep_error")) {
            isOrderPreparationErrorFlow = requireArguments().getBoolean(
                "intent_extra_order_prep_error", false
            )
        }
        if (arguments != null && requireArguments().containsKey("fulfillmentTime_key")) {
            easyOrderFullFillTime = requireArguments().getString("fulfillmentTime_key")
        }
        orTextView = inflatedView!!.findViewById<View>(R.id.order_pickup_or_text_view) as TextView?
        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            orTextView,
            TextViewTypes.BUTTON
        )
        // The same language-dependent pickup label, here unchanged in case, goes into the time
        // field's hint.
        pickupTimeEditText = inflatedView!!.findViewById<View>(R.id.pickupTime) as EditText?
        if (appConfigs != null
            && appConfigs!!.orderTypeLabels != null
            && appConfigs!!.orderTypeLabels!!.pickup != null
            && !appConfigs!!.orderTypeLabels!!.pickup!!.isEmpty()
        ) {
            val pickup: String? = getDraviviaAplicationInstance()!!
                .languageCode?.let { appConfigs!!.orderTypeLabels!!.pickup?.get(it) }
            if (pickup?.length != null && pickup.isNotEmpty()) {
                pickupTimeEditText!!.setHint(
                    resources.getString(R.string.pickupTime_hint_config, pickup)
                )
            }
        }

        CommonUtils.setContentDescriptionWithOutHint(
            pickupTimeEditText,
            getString(R.string.accessibility_pickup_time_mandatory),
            getActivity()
        )
        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            pickupTimeEditText,
            TextViewTypes.ORDER_SCREEN_OPTIONS
        )


        // The row and the field both open the time selector; onCheckAvailabilityReceived removes
        // these listeners when it locks the time.
        layoutPickupTime = inflatedView!!.findViewById<View>(R.id.layout_pickup_time) as LinearLayout?
        layoutPickupTime!!.setOnClickListener(View.OnClickListener { openTimeSelector() })

        pickupTimeEditText!!.setOnClickListener(View.OnClickListener {
            openTimeSelector()
        })

        continueButton =
            inflatedView!!.findViewById<View>(R.id.order_pickup_continue_button) as MaterialButton?
        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            continueButton,
            TextViewTypes.BUTTON
        )
        // With a required information field (error message set), whitespace-only text counts as
        // empty and shows the error; with an optional field, any non-empty text is saved first;
        // when the field is hidden or left empty the option info is not updated and the time check
        // follows.
        continueButton!!.setOnClickListener {
            if (vehicleDetailsLayout!!.visibility == View.VISIBLE) {
                if (orderOptionsErrorMessage != null) {
                    // trim { it <= ' ' } drops spaces and control characters, so "  " fails this
                    // check while "AB 12" passes.
                    if (vehicleDetailsEdit!!.text.toString().trim { it <= ' ' }.length > 0) {
                        saveOrderOptionInfo()
                        checkOrderingRequiredSettings()
                    } else {
                        CommonUtils.displayAlertDialog(
                            requireActivity().supportFragmentManager, null,
                            CustomAlertDialogType.CUSTOM_ERROR, orderOptionsErrorMessage
                        )
                    }
                } else if (vehicleDetailsEdit!!.text.toString().length > 0) {
                    // Saving before the time check means the information is kept in OrderManager
                    // even if the time check then shows an error.
                    saveOrderOptionInfo()
                    checkOrderingRequiredSettings()
                } else {
                    checkOrderingRequiredSettings()
                }
            } else {
                checkOrderingRequiredSettings()
            }
        }


        browseMenuButton =
            inflatedView!!.findViewById<View>(R.id.order_pickup_browse_menu_button) as MaterialButton?
        orLayout = inflatedView!!.findViewById<View>(R.id.or_layout) as LinearLayout?
        if (getDraviviaAplicationInstance()!!.brand.hideBrowseMenu()) {
            browseMenuButton!!.visibility = View.GONE
            orLayout!!.visibility = View.GONE
        } else {
            CommonUtils.setTextViewStyle(
                requireActivity().applicationContext,
                browseMenuButton,
                TextViewTypes.BUTTON
            )
            browseMenuButton!!.setOnClickListener {
                if (ordersFragmentListener != null) {
                    ordersFragmentListener!!.onBrowseMenuClicked()
                }
            }
        }
        // Changing the pickup time also hides browse-menu, whatever the brand setting.
        if (isChangePickupTimeFlow) {
            browseMenuButton!!.visibility = View.GONE
            orLayout!!.visibility = View.GONE
        }

        // Uses storeTitle and storeImage from the base fragment.
        getLocationStoreTitleImage()
        // Records the store as selected in OrderManager and on the host activity, which must be an
        // OrdersTabActivity.
        getOrderManagerInstance()!!.selectedStore = store
        (requireActivity() as OrdersTabActivity).orderPickupStore = store


        return inflatedView
    }

    /**
     * Called from onResume, so availability is requested again each time the fragment resumes; the
     * reply arrives in onCheckAvailabilityReceived, and progress in onOrderTimeProgressListener.
     */
    private fun checkOrderAvailability() {
        val presetConfig: PresetOrderConfig? =
            if (arguments != null) requireArguments().getParcelable<PresetOrderConfig>("easy_order_key") else null
        val dateSelection: String? = presetConfig?.dateSelectionMode
        val timeSelection: String? = presetConfig?.timeSelectionMode
        // By operator precedence this is (date FIXED or TODAY and time FIXED and a requested
        // fulfil time present) or time ASAP, evaluated only for an easy order with a preset
        // config.
        if (isEasyOrder && presetConfig != null && ((dateSelection == "FIXED" || dateSelection == "TODAY")
                    && timeSelection == EasyCodeActivity.TimeSelection.FIXED.value
                    && presetConfig.requestedFulfillTime != null
                    || timeSelection == EasyCodeActivity.TimeSelection.ASAP.value)
        ) {
            // Shows the formatted fulfilment-time argument when present, otherwise the raw
            // time-selection value of the preset.
            pickupTimeEditText!!.setText(
                easyOrderFullFillTime?.let {
                    OfficeOrderingActivity.getFormattedTime(
                        it, getActivity()
                    )
                } ?: timeSelection
            )
            // The fixed easy-order time cannot be changed, and no availability request is made
            // here, so orderAvailabilityResponse keeps whatever value it had.
            pickupTimeEditText!!.isEnabled = false
            layoutPickupTime!!.isEnabled = false
            // A synthetic selection whose itemDate comes from the preset config, so
            // continueOrdering and the easy-order callback have a date to pass.
            selectedTimePickerItem = TimePickerItem()
            selectedTimePickerItem!!.itemDate =
                EasyCodeActivity.getFormattedTime(getOrderManagerInstance()!!.presetOrderConfig)

        } else {
            // The preset order id is sent only for easy orders with a preset config; an existing
            // order id is sent when OrderManager has one.
            val presetOrderId: String? = if (isEasyOrder && getOrderManagerInstance()!!.presetOrderConfig != null) getOrderManagerInstance()!!.presetOrderConfig.presetOrderConfigId else ""
            val orderId: String? = if (getOrderManagerInstance()!!.hasOrderID())
                getOrderManagerInstance()!!
                    .orderID
            else
                null
            // The order type is set to pickup before the base class runs the availability check.
            getOrderManagerInstance()!!.setOrderType(OrderType.ORDER_TYPE_PICK_UP)
            super.checkOrderAvailability(
                null,
                presetOrderId,
                orderId
            )
        }
    }

    private fun openTimeSelector() {
        if (orderAvailabilityResponse != null) {
            // With no pickup slots the picker can open only if the brand generates slots itself
            // and a first available time exists; otherwise an error is shown and nothing opens.
            if (orderAvailabilityResponse!!.pickupTimeSlots == null ||
                orderAvailabilityResponse!!.pickupTimeSlots.isEmpty()
            ) {
                if (!getDraviviaAplicationInstance()!!.brand.shouldApplicationGenerateAvailableTimeSlots()) {
                    CommonUtils.displayAlertDialog(
                        requireActivity().supportFragmentManager,
                        null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        requireActivity().resources.getString(R.string.orders_pickup_not_available_error_message)
                    )
                    return
                } else if (orderAvailabilityResponse!!.firstAvailablePickupTime == null) {
                    CommonUtils.displayAlertDialog(
                        requireActivity().supportFragmentManager,
                        null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        requireActivity().resources.getString(R.string.orders_pickup_not_available_error_message)
                    )
                    return
                }
            }

            // Seven-plus-day stores use the schedule bottom sheet; others use TimePickerFragment.
            if (store!!.isPickupSevenPlusDaysOrdering) {
                showScheduleOrderingTimePicker(
                    store!!.pickupMaxDaysOut,
                    orderAvailabilityResponse!!.firstAvailablePickupTime
                )
            } else {
                showTimePickerDialog()
            }
        } else {
            // No availability response yet, for example when pickup was reported unavailable or
            // the fixed easy-order branch skipped the request, so only an error is shown.
            CommonUtils.displayAlertDialog(
                requireActivity().supportFragmentManager,
                null,
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                requireActivity().resources.getString(R.string.orders_pickup_not_available_error_message)
            )
        }
    }

    private fun getLocationStoreTitleImage() {
        txtTitleStoreLbl = inflatedView!!.findViewById<View>(R.id.text_store_title_lbl) as TextView?
        txtTitleStore = inflatedView!!.findViewById<View>(R.id.text_store_title) as TextView?

        if (getDraviviaAplicationInstance()!!.brand.isLocationTitleUppercase) {
            txtTitleStore!!.isAllCaps = true
        }

        // The store title is formatted by CommonUtils, after the optional all-caps setting above.
        txtTitleStore!!.text = CommonUtils.getFormattedText(storeTitle)

        imageViewStore = inflatedView!!.findViewById<View>(R.id.image_view_store) as ImageView?
        progressImage = inflatedView!!.findViewById<View>(R.id.progress_image_view) as ProgressBar?
        setStoreImage(storeImage, imageViewStore, progressImage)


        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            txtTitleStoreLbl,
            TextViewTypes.ORDER_SCREEN_DETAIL_TITLE
        )
        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            txtTitleStore,
            TextViewTypes.ORDER_SCREEN_PICKUP_LOCATION
        )
    }

    /**
     * Loads the store image with Universal Image Loader, showing the progress bar while loading
     * and falling back to the default drawable when loading fails.
     */
    private fun setStoreImage(imagerUrl: String?, storeImageView: ImageView?, bar: ProgressBar?) {
        // A null URL skips the loader and shows the default drawable at once; that branch requires
        // non-null views.
        if (imagerUrl != null) {
            ImageLoader.getInstance()
                .displayImage(
                    imagerUrl,
                    storeImageView,
                    object : ImageLoadingListener {
                        override fun onLoadingStarted(imageUri: String?, view: View?) {
                            bar?.visibility = View.VISIBLE
                        }

                        override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                            storeImageView?.setImageResource(R.drawable.default_image)
                            storeImageView?.visibility = View.VISIBLE
                            bar?.visibility = View.GONE
                        }

                        override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                            storeImageView?.visibility = View.VISIBLE
                            bar?.visibility = View.GONE
                        }

                        override fun onLoadingCancelled(imageUri: String?, view: View?) {
                            bar?.visibility = View.GONE
                        }
                    }
                )
        } else {
            storeImageView!!.setImageResource(R.drawable.default_image)
            storeImageView.visibility = View.VISIBLE
            bar!!.visibility = View.GONE
        }
    }

    private fun setupPickupMethodOptions() {
        // Looked up up front: the continue button reads these even without pickup options
        vehicleDetailsEdit = inflatedView!!.findViewById(R.id.vehileDetailsEditText)
        vehicleDetailsLayout = inflatedView!!.findViewById(R.id.layout_order_options_vehicle_info)
        // The options come from the store; without any, pickupOptions stays as it was and no
        // method views are set up.
        if (store != null && store!!.pickupOrderOptions != null) {
            pickupOptions = store!!.pickupOrderOptions
        }
        // A recreated view builds the methods again, so the earlier ones go first.
        orderMethodsList.clear()
        if (!pickupOptions.isEmpty()) {
            // Ascending by sortOrder, so options with sort orders 2 and 1 appear as the 1 option
            // then the 2 option.
            pickupOptions.sortWith { first, second -> first.sortOrder.compareTo(second.sortOrder) }
            var index = 0
            for (instance in pickupOptions) {
                // Only the first entry after sorting is built as selected, matching
                // selectedOrderOptionId's starting value of 0.
                val orderMethodPickup: OrderMethods = OrderMethods(instance.title, index == 0)
                orderMethodsList.add(orderMethodPickup)
                index++
            }
        }
        // Everything below runs only when at least one pickup option exists, so
        // updatedPickupMethodView can index pickupOptions.
        if (!orderMethodsList.isEmpty()) {

            orderOptionsTitleTextView = inflatedView!!.findViewById(R.id.orderOptionsLbl)
            orderOptionsTxtSelection = inflatedView!!.findViewById(R.id.orderOptionsTxtSelection)

            // The title label is hidden, styled as a plain label for the FlyPie UI, or given the
            // order-options title style, in that order of priority.
            if (getDraviviaAplicationInstance()!!.brand.isOrderOptionLabelHidden) {
                orderOptionsTitleTextView!!.visibility = View.GONE
            } else if (getDraviviaAplicationInstance()!!.brand.isFlyPieUIEnabled) {
                CommonUtils.setTextViewStyle(
                    requireActivity().applicationContext,
                    orderOptionsTitleTextView,
                    TextViewTypes.LABELS
                )
            } else {
                CommonUtils.setTextViewStyle(
                    requireActivity().applicationContext,
                    orderOptionsTitleTextView,
                    TextViewTypes.ORDER_SCREEN_ORDER_OPTIONS_TITLE
                )
            }
            var appConfigs: AppConfigResponse? = null;
            appConfigs = getDraviviaAplicationInstance()!!.appConfigs
            // The same config label check as in onCreateView, here building the order-instructions
            // title with the lowercased label.
            if (appConfigs != null
                && appConfigs.orderTypeLabels != null
                && appConfigs.orderTypeLabels!!.pickup != null
                && !appConfigs.orderTypeLabels!!.pickup!!.isEmpty()
            ) {
                val pickup: String? = getDraviviaAplicationInstance()!!
                    .languageCode?.let { appConfigs.orderTypeLabels!!.pickup?.get(it) }
                if (pickup?.length != null && pickup.isNotEmpty()) {
                    orderOptionsTitleTextView!!.text =
                        resources.getString(
                            R.string.order_pickup_order_instructions_config,
                            pickup.lowercase(Locale.getDefault())
                        )
                }
            }
            orderOptionsTextView = inflatedView!!.findViewById(R.id.orderOptionsTextLbl)
            vehicleDetailsLbl = inflatedView!!.findViewById(R.id.vehileDetailsLbl)
            imgMoreOrderMethodPickup =
                inflatedView!!.findViewById<View>(R.id.img_more_order_method_pickup) as ImageView?

            CommonUtils.setTextViewStyle(
                requireActivity().applicationContext,
                orderOptionsTextView,
                TextViewTypes.LABELS
            )
            CommonUtils.setTextViewStyle(
                requireActivity().applicationContext,
                vehicleDetailsLbl,
                TextViewTypes.ORDER_SCREEN_VEHICLE_DETAILS
            )
            CommonUtils.setTextViewStyle(
                requireActivity().applicationContext,
                vehicleDetailsEdit,
                TextViewTypes.EDIT_TEXT
            )
            CommonUtils.setTextViewStyle(
                requireActivity().applicationContext,
                orderOptionsTxtSelection,
                TextViewTypes.ORDER_SCREEN_OPTIONS
            )
            // Writes the default option into OrderManager right away, so an option is recorded
            // even if the user never opens the method selector.
            updatedPickupMethodView()
            // Tapping the information row reveals the edit text, focuses it and forces the
            // keyboard up.
            vehicleDetailsLayout!!.setOnClickListener(View.OnClickListener {
                vehicleDetailsEdit!!.visibility = View.VISIBLE
                vehicleDetailsEdit!!.requestFocus()
                showKeyboard()
            })

            // The method selector is only shown when there is more than one option
            if (orderMethodsList.size > 1) {
                viewPickupMethod!!.visibility = View.VISIBLE
            }
            // The "more" icon follows the same more-than-one rule as the method row above.
            viewHideMoreIcon(imgMoreOrderMethodPickup)
        }

    }

    private fun showKeyboard() {
        val inputMethodManager =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // currentFocus!! requires a focused view; the caller focuses the information field just
        // before.
        inputMethodManager.toggleSoftInputFromWindow(
            requireActivity().currentFocus!!
                .windowToken, InputMethodManager.SHOW_FORCED, 0
        )
    }

    /**
     * Pushes the option at selectedOrderOptionId into OrderManager and the UI: a new
     * OrderOptionInfo with the option name, the instructions, the uppercased title, the
     * information field and the error message.
     */
    private fun updatedPickupMethodView() {
        // A new info object replaces any stored one, so information saved earlier is dropped until
        // saveOrderOptionInfo runs again.
        val info = OrderOptionInfo()
        info.optionName = pickupOptions[selectedOrderOptionId].optionName
        getOrderManagerInstance()!!.setOrderOptionPickup(info)
        getOrderManagerInstance()!!.setOrderOptionPickupInstructions(pickupOptions[selectedOrderOptionId].instructions)
        orderOptionsTxtSelection!!.text =
            CommonUtils.getFormattedText(pickupOptions[selectedOrderOptionId].title.uppercase(Locale.getDefault()))
        // Any option with an information field clears the edit text, so text typed for an earlier
        // selection is lost each time this runs.
        if (pickupOptions[selectedOrderOptionId].informationField != null && pickupOptions[selectedOrderOptionId].informationField.length > 0) {
            vehicleDetailsEdit!!.setText("")
            // A trailing "*" marks the field as required, which is the case exactly when an
            // empty-field error message exists.
            if (pickupOptions[selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty != null && pickupOptions[selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty.length > 0) {
                vehicleDetailsLbl!!.text =
                    pickupOptions[selectedOrderOptionId].informationField + "*"
            } else {
                vehicleDetailsLbl!!.text = pickupOptions[selectedOrderOptionId].informationField
            }
            // The info's optionTitle is the field name in lowercase, and the updated info is
            // stored again.
            info.optionTitle =
                pickupOptions[selectedOrderOptionId].informationField.lowercase(Locale.ROOT)
            getOrderManagerInstance()!!.setOrderOptionPickup(info)
            vehicleDetailsLayout!!.visibility = View.VISIBLE
        } else {
            vehicleDetailsLayout!!.visibility = View.GONE
        }
        // Instructions text is shown only when the option has non-empty instructions.
        if (pickupOptions[selectedOrderOptionId].instructions != null && pickupOptions[selectedOrderOptionId].instructions.length > 0) {
            orderOptionsTextView!!.text = pickupOptions[selectedOrderOptionId].instructions
            orderOptionsTextView!!.visibility = View.VISIBLE
        } else {
            orderOptionsTextView!!.visibility = View.GONE
        }
        // Same condition as the "*" label: field and error message both non-empty; the continue
        // button reads this value.
        orderOptionsErrorMessage =
            if (((pickupOptions[selectedOrderOptionId].informationField != null)
                        && (pickupOptions[selectedOrderOptionId].informationField.length > 0)
                        && (pickupOptions[selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty != null)
                        && (pickupOptions[selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty.length > 0))
            ) pickupOptions[selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty else null
    }

    private fun viewHideMoreIcon(imgMoreOrderMethod: ImageView?) {
        // The size check alone decides this; more than one method shows the icon.
        if (!orderMethodsList.isEmpty() && orderMethodsList.size > 1) {
            imgMoreOrderMethod!!.visibility = View.VISIBLE
        } else {
            imgMoreOrderMethod!!.visibility = View.GONE
        }
    }

    private fun openPickupMethod() {
        showBottomDialogPickupMethod()
    }

    private fun showBottomDialogPickupMethod() {
        // The sheet opens only with more than one method; with one there is nothing to choose.
        if (!orderMethodsList.isEmpty() && orderMethodsList.size > 1) {


            CommonUtils.announceScreensAccessibility(
                requireActivity(),
                getString(R.string.accessibility_order_option_pickup)
            )
            val dialog = BottomSheetDialog(
                requireActivity()
            )
            val view: View = layoutInflater.inflate(R.layout.bottom_sheet_pickup_method, null)
            dialog.setContentView(view)
            val btnPickupMethodApply =
                view.findViewById<MaterialButton>(R.id.btn_pickup_method_apply)
            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_pickup_method)
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager = LinearLayoutManager(getActivity())
            if (getDraviviaAplicationInstance()!!.brand.isBottomSheetButtonUpperCase) {
                btnPickupMethodApply.isAllCaps = true
            }
            CommonUtils.setTextViewStyle(
                getApplicationContext(),
                btnPickupMethodApply,
                TextViewTypes.ORDER_FLOW_BOTTOM_SHEET_APPLY_BUTTON
            )
            // Tapping a row only changes selectedOrderOptionId; the view and OrderManager are
            // updated when the sheet is applied or dismissed.
            val pickupMethodAdapter =
                PickupMethodAdapter(
                    orderMethodsList
                ) { position -> selectedOrderOptionId = position }
            recyclerView.adapter = pickupMethodAdapter

            // Apply updates the view and dismisses the sheet, and the dismiss listener then runs
            // the same update a second time.
            btnPickupMethodApply.setOnClickListener {
                updatedPickupMethodView()
                dialog.dismiss()
            }
            // Any dismissal, including swiping the sheet away, applies the option last tapped.
            dialog.setOnDismissListener(DialogInterface.OnDismissListener { updatedPickupMethodView() })
            dialog.show()
        }
    }

    private fun saveOrderOptionInfo() {
        // Reuses the stored info so the option name and title set by updatedPickupMethodView are
        // kept, and only adds the raw, untrimmed information text.
        var info = getOrderManagerInstance()!!.getOrderOptionPickup()
        if (info == null) {
            info = OrderOptionInfo()
        }
        info.information = vehicleDetailsEdit!!.text.toString()
        getOrderManagerInstance()!!.setOrderOptionPickup(info)
    }

    private fun checkOrderingRequiredSettings() {
        // Any non-empty text counts as a chosen time here; the choice itself is read later from
        // the selection fields.
        if (pickupTimeEditText!!.text.toString().length > 0) {
            //check for the catalog loading completed or not and do ordering continue
            if ((requireActivity() as OrdersTabActivity).isCatalogLoadingDone) {
                continueOrdering()
            } else {
                // The tap is remembered and a progress dialog is shown on the host activity
                // instead of continuing now.
                isContinueButtonTapped = true
                (requireActivity() as OrdersTabActivity).showProgressDialogOrderTab(
                    getString(R.string.prog_title_chk_order_settings)
                )
            }
        } else {
            // The empty-time error names the config pickup label when one exists for the language,
            // else it uses the plain message.
            val appConfigs: AppConfigResponse? = getDraviviaAplicationInstance()!!.appConfigs
            if (appConfigs != null && (appConfigs.orderTypeLabels != null
                        && appConfigs.orderTypeLabels!!.pickup != null
                        && !appConfigs.orderTypeLabels!!.pickup!!.isEmpty())
            ) {
                val pickup: String? = getDraviviaAplicationInstance()!!
                    .languageCode?.let { appConfigs.orderTypeLabels!!.pickup?.get(it) }
                if (pickup?.length != null && pickup.isNotEmpty()) {
                    CommonUtils.displayAlertDialog(
                        requireActivity().supportFragmentManager, null,
                        CustomAlertDialogType.CUSTOM_ERROR,
                        requireActivity().resources.getString(
                            R.string.order_pickup_empty_time_error_text_config, pickup
                        )
                    )
                } else {
                    CommonUtils.displayAlertDialog(
                        requireActivity().supportFragmentManager, null,
                        CustomAlertDialogType.CUSTOM_ERROR,
                        requireActivity().resources.getString(R.string.order_pickup_empty_time_error_text)
                    )
                }
            } else {
                CommonUtils.displayAlertDialog(
                    requireActivity().supportFragmentManager, null,
                    CustomAlertDialogType.CUSTOM_ERROR,
                    requireActivity().resources.getString(R.string.order_pickup_empty_time_error_text)
                )
            }
        }
    }

    private fun continueOrdering() {
        // Nothing happens without a listener; with one, delivery address, suite and delivery time
        // are cleared first because this is a pickup order.
        if (this.ordersFragmentListener != null) {
            getOrderManagerInstance()!!.setFullAddress(null)
            getOrderManagerInstance()!!.setAptSuite(null)
            getOrderManagerInstance()!!.setDeliveryTime(null)
            // Seven-plus-day stores take the schedule-sheet calendar; others take the picker
            // item's date, which is null for ASAP items created in this class.
            var cal: Calendar? = null
            if (store!!.isPickupSevenPlusDaysOrdering) {
                cal = selectedSchedulerTimeCalender
            } else {
                if (selectedTimePickerItem != null) {
                    cal = selectedTimePickerItem!!.itemDate
                }
            }
            // True when "ASAP" appears anywhere in the field, in any case, so a text such as "ASAP
            // (15 min)" matches.
            val enteredAsap = Pattern.compile(
                Pattern.quote("ASAP"),
                Pattern.CASE_INSENSITIVE
            ).matcher(pickupTimeEditText!!.text.toString()).find()
            // An item titled exactly "ASAP" uses the current time, but only when a calendar was
            // found.
            if (cal != null && selectedTimePickerItem != null && selectedTimePickerItem!!.itemTitle != null && selectedTimePickerItem!!.itemTitle.equals(
                    "ASAP",
                    ignoreCase = true
                )
            ) {
                cal = Calendar.getInstance()
            } else if (enteredAsap) {
                // An ASAP time shown in the field means the current time
                cal = Calendar.getInstance()
            } else if (cal == null) {
                // With no calendar from either source the current time is used, so the requested
                // time is never left unset.
                cal = Calendar.getInstance()
            }
            val hour: Int = cal!!.get(Calendar.HOUR_OF_DAY)
            val mins: Int = cal.get(Calendar.MINUTE)

            // Zero-padded HHmm text: 9:05 gives "0905" and 14:30 gives "1430".
            val time =
                (if (hour < 10) "0$hour" else "" + hour) + (if (mins < 10) "0$mins" else "" + mins)
            // The weekday number from Calendar.DAY_OF_WEEK is turned into a day name by
            // CommonUtils.
            val date: String =
                CommonUtils.getDayOfTheWeek(cal.get(Calendar.DAY_OF_WEEK))
            // Time and day are stored on the application instance before the listener is called.
            getDraviviaAplicationInstance()!!.requestedTime = time
            getDraviviaAplicationInstance()!!.requestedDate = date
            if (isEasyOrder) {
                if (ordersFragmentListener != null) {

                    // An easy order continues only with a picker selection; a selection made only
                    // in the schedule sheet does not reach this call.
                    if (selectedTimePickerItem != null) {
                        ordersFragmentListener!!.onEasyOrderContinue(
                            OrderType.ORDER_TYPE_PICK_UP,
                            null, if (selectedTimePickerItem != null) selectedTimePickerItem!!.itemDate else null
                        )
                    }
                }
            } else if (ordersFragmentListener != null) {
                if (store!!.isPickupSevenPlusDaysOrdering) {
                    // For scheduled stores an ASAP text sends a null calendar, otherwise the
                    // schedule-sheet calendar is sent.
                    if (enteredAsap) {
                        if (ordersFragmentListener != null) {
                            ordersFragmentListener!!.onOrderMenuClicked(
                                OrderType.ORDER_TYPE_PICK_UP,
                                null,
                                null
                            )
                        }
                    } else {
                        if (ordersFragmentListener != null) {
                            ordersFragmentListener!!.onOrderMenuClicked(
                                OrderType.ORDER_TYPE_PICK_UP,
                                null,
                                selectedSchedulerTimeCalender
                            )
                        }
                    }
                } else {
                    // Standard stores move on only with a picker selection, passing its date,
                    // which is null for ASAP items created here.
                    if (!store!!.isPickupSevenPlusDaysOrdering) {
                        if (selectedTimePickerItem != null) {
                            if (ordersFragmentListener != null) {
                                ordersFragmentListener!!.onOrderMenuClicked(
                                    OrderType.ORDER_TYPE_PICK_UP,
                                    null, if (selectedTimePickerItem != null) selectedTimePickerItem!!.itemDate else null
                                )
                            }
                        }
                    }
                }


            }
        }
    }

    private fun showTimePickerDialog() {
        val fm = requireActivity().supportFragmentManager
        // A new picker is built on each open and configured from the availability response and the
        // store.
        timePickerFragment = TimePickerFragment()
        timePickerFragment!!.setOrderType(OrderType.ORDER_TYPE_PICK_UP)
        // ASAP support and the delay message come from the availability response.
        timePickerFragment!!.setIsAsapSupported(orderAvailabilityResponse!!.isPickupAsapAvailable)
        timePickerFragment!!.setDelayedMessage(orderAvailabilityResponse!!.pickupDelayedMessage)
        timePickerFragment!!.setEasyOrder(isEasyOrder)
        timePickerFragment!!.setIsShowTimeSlots(store!!.isShowPickupTimeSlots)
        // Server slots are used when present; otherwise the store's hours, interval, processing
        // time and the response's first time and off days are passed instead.
        if (orderAvailabilityResponse!!.pickupTimeSlots != null && !orderAvailabilityResponse!!.pickupTimeSlots.isEmpty()) {
            timePickerFragment!!.setOrderAvailableTimes(orderAvailabilityResponse!!.pickupTimeSlots)
        } else {
            timePickerFragment!!.setOrderHours(store!!.pickupOrderHours)
            timePickerFragment!!.setAvailabilityInterval(store!!.pickupAvailabilityInterval)
            timePickerFragment!!.setFirstAvailableTime(orderAvailabilityResponse!!.firstAvailablePickupTime)
            timePickerFragment!!.setOffDays(orderAvailabilityResponse!!.pickupOffDays)
            timePickerFragment!!.setProcessTime(store!!.pickupProcessingTime)
        }
        // Headers and the previous selection from an earlier picker are passed back so they can be
        // shown again.
        if (timePickerHeaderItems != null) {
            timePickerFragment!!.setTimePickerHeaderItems(timePickerHeaderItems)
        }
        if (selectedTimePickerItem != null) {
            timePickerFragment!!.setSelectedTimePickerItem(selectedTimePickerItem)
        }
        // The target fragment lets the picker call back here; the tag is shared with the schedule
        // sheet.
        this.timePickerFragment!!.setTargetFragment(this, 0)
        timePickerFragment!!.show(fm, "time_picker_fragment_tag")
    }


    private fun showScheduleOrderingTimePicker(
        pickupMaxDaysOut: Int,
        firstAvailableDelivery: String
    ) {
        // Slot-map keys, off days and the preselected date are compared as yyyy-MM-dd text.
        val byDateFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(byDateFormat, Locale.getDefault())

        val dateTimeFormatter = DateTimeFormatter.ofPattern(byDateFormat)
        // The first available time must be ISO local date-time text; other formats make parse
        // throw.
        val firstAvailableDeliveryDate: LocalDate =
            LocalDateTime.parse(firstAvailableDelivery).toLocalDate()
        val todayDate: LocalDate = LocalDate.now()
        val todayDateValue: String? = todayDate.format(dateTimeFormatter)


        // Missing off days or slots are treated as empty, so an empty list or map is used instead
        // of null.
        val pickupOffDays: List<String> = orderAvailabilityResponse!!.pickupOffDays ?: emptyList()

        val slotList: MutableMap<String, Array<TimeSlot>> =
            orderAvailabilityResponse!!.pickupTimeSlots ?: mutableMapOf()

        val validDateKeySet = ArrayList<String>()
        // Candidate days run from tomorrow (1) to pickupMaxDaysOut days ahead; today is not
        // included, and a value below 1 gives an empty list.
        for (dayMinusOneIndex in 1..pickupMaxDaysOut) {
            val dayMinusOneIndexDate: LocalDate = todayDate.plusDays(dayMinusOneIndex.toLong())
            val dayMinusOneIndexDateString: String? =
                dayMinusOneIndexDate.format(dateTimeFormatter)
            // When the first available day falls on or before today + (max + 1), days before it
            // are skipped; with max 3 and the first day at today + 2, the candidates +1, +2, +3
            // keep +2 and +3, less any off days.
            if (firstAvailableDeliveryDate.isEqual(ChronoLocalDate.from(todayDate.plusDays((pickupMaxDaysOut + 1).toLong())))
                || firstAvailableDeliveryDate.isBefore(
                    ChronoLocalDate.from(
                        todayDate.plusDays((pickupMaxDaysOut + 1).toLong())
                    )
                )
            ) {
                if (!pickupOffDays.contains(dayMinusOneIndexDateString)) {
                    if (dayMinusOneIndexDate.isEqual(firstAvailableDeliveryDate)
                        || dayMinusOneIndexDate.isAfter(firstAvailableDeliveryDate)
                    ) {
                        validDateKeySet.add(dayMinusOneIndexDateString!!)
                    }
                }
            } else {
                // A first available day beyond that range only removes off days from the list.
                if (!pickupOffDays.contains(dayMinusOneIndexDateString)) {
                    validDateKeySet.add(dayMinusOneIndexDateString!!)
                }
            }
        }
        val mapKeySet: Array<String> = slotList.keys.toTypedArray()

        // Null when the slot map is empty; the first key is treated as today only when it equals
        // today's yyyy-MM-dd string, so map iteration order decides which day is checked.
        val todayOrSelectedDate: String? = mapKeySet.firstOrNull()

        // Slots for that first key, or null when the map is empty.
        val stampTimeFrame = slotList.get(todayOrSelectedDate)

        // The today-slot sheet is shown only when slots exist for the first key and that key is
        // today.
        if (stampTimeFrame != null && todayOrSelectedDate == todayDateValue) {
            // Copies the array into a mutable list so an ASAP entry can be inserted without
            // changing the response.
            var validTimeSlots: ArrayList<TimeSlot> = ArrayList(listOf(*stampTimeFrame))

            if (orderAvailabilityResponse!!.isPickupAsapAvailable) {
                val text =
                    resources.getString(R.string.time_picker_item_as_soon_as_possible_text) +
                            CommonUtils.getFormattedAsapDuration(getContext(), false)

                // The ASAP entry is a valid TimeSlot whose time is the ASAP text with its
                // duration, put at position 0 ahead of the real slots.
                var asapStampTimeFrame: TimeSlot = TimeSlot()

                asapStampTimeFrame.setTime(text)
                asapStampTimeFrame.valid = true
                validTimeSlots.add(0, asapStampTimeFrame)
            }

            val schedulerTimeSlotData = ScheduleTimeSlotData(
                todayOrSelectedDate,
                validTimeSlots,
                validDateKeySet,
                orderAvailabilityResponse!!.isPickupAsapAvailable
            )
            if (orderAvailabilityResponse!!.pickupDelayedMessage != null) {
                schedulerTimeSlotData.setDelayMessage(orderAvailabilityResponse!!.pickupDelayedMessage)
            }
            schedulerTimeSlotData.setAsapAvailable(orderAvailabilityResponse!!.isPickupAsapAvailable)
            // With ASAP and no earlier choice, position 0 (ASAP) becomes the default; an earlier
            // choice is kept.
            if (orderAvailabilityResponse!!.isPickupAsapAvailable && selectedScheduleTimeSlotItemIndex == -1) {
                selectedScheduleTimeSlotItemIndex = 0
            }
            schedulerTimeSlotData.setDefaultSelectedPosition(selectedScheduleTimeSlotItemIndex)
            // The default date is today, or the date of the previous schedule-sheet choice
            // formatted as yyyy-MM-dd.
            if (selectedSchedulerTimeCalender == null) {
                schedulerTimeSlotData.setDefaultSelectedDate(todayDateValue)
            } else {
                schedulerTimeSlotData.setDefaultSelectedDate(selectedSchedulerTimeCalender?.time?.let {
                    sdf.format(
                        it
                    )
                }.toString())
            }

            // The sheet reports back through onFinishScheduleTimeSelection.
            val scheduleOrderBottomSheet = ScheduleOrderBottomSheet.newInstance(
                true,
                schedulerTimeSlotData,
                null,
                store!!.storeId
            )
            scheduleOrderBottomSheet.setTimeSlotSelectListener(this)
            val fm = requireActivity()
                .supportFragmentManager
            scheduleOrderBottomSheet.show(fm, "time_picker_fragment_tag")
        } else {
            // Without slots for today the sheet opens with only the valid future days.
            setUpScheduleOrderingWithoutTodayData(validDateKeySet)
        }
    }

    private fun setUpScheduleOrderingWithoutTodayData(validDateKeySet: ArrayList<String>) {
        // No today key and no slots; the ASAP flag from the response is still set on the data, and
        // no position is preselected.
        val schedulerTimeSlotData = ScheduleTimeSlotData(
            null,
            null,
            validDateKeySet,
            false
        )
        if (orderAvailabilityResponse!!.pickupDelayedMessage != null) {
            schedulerTimeSlotData.setDelayMessage(orderAvailabilityResponse!!.pickupDelayedMessage)
        }
        schedulerTimeSlotData.setAsapAvailable(orderAvailabilityResponse!!.isPickupAsapAvailable)
        schedulerTimeSlotData.setDefaultSelectedPosition(-1)

        val scheduleOrderBottomSheet = ScheduleOrderBottomSheet.newInstance(
            true,
            schedulerTimeSlotData,
            null,
            store!!.storeId
        )
        scheduleOrderBottomSheet.setTimeSlotSelectListener(this)
        val fm = requireActivity()
            .supportFragmentManager
        scheduleOrderBottomSheet.show(fm, "time_picker_fragment_tag")
    }

    private fun isTimeValid() {
        // Acts only on an empty field; a filled field shows nothing.
        if (pickupTimeEditText!!.text.toString().trim { it <= ' ' }.length == 0) {
            // No selection means no time could be set, so the not-available alert is shown and OK
            // leaves the screen; with a selection, only the empty-time message is shown.
            if (selectedTimePickerItem == null) {
                CommonUtils.displayAlertDialog(
                    requireActivity().supportFragmentManager,
                    customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    requireActivity().resources.getString(R.string.orders_pickup_not_available_error_message)
                )
            } else {
                CommonUtils.displayAlertDialog(
                    requireActivity().supportFragmentManager,
                    null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    requireActivity().resources.getString(R.string.order_pickup_empty_time_error_text)
                )
            }
        }
    }

    fun getDetails(): Boolean {
        // True only when the application's client ID is the empty string.
        val clientID: String = getDraviviaAplicationInstance()!!.clientID
        return clientID?.length == 0
    }

    override fun onFinishScheduleTimeSelection(selectedCalenderDate: Calendar, itemIndex: Int) {
        selectedScheduleTimeSlotItemIndex = itemIndex
        selectedSchedulerTimeCalender = selectedCalenderDate

        // Position 0 on today is the ASAP entry that showScheduleOrderingTimePicker prepends, so
        // its text is shown instead of a clock time.
        if (orderAvailabilityResponse!!.isPickupAsapAvailable && itemIndex == 0 && isToday(
                selectedSchedulerTimeCalender
            )
        ) {
            val asapText =
                resources.getString(R.string.time_picker_item_as_soon_as_possible_text) +
                        CommonUtils.getFormattedAsapDuration(context, false)
            pickupTimeEditText!!.setText(asapText)
        } else {
            // Other choices show the picker's display title for the chosen calendar;
            // selectedTimePickerItem is not changed here.
            val selectedTimeText = TimePickerFragment.getItemDisplayTitle(
                selectedCalenderDate,
                getActivity() as AppCompatActivity?
            )
            pickupTimeEditText!!.setText(CommonUtils.getFormattedText(selectedTimeText))
        }
    }

    override fun appliedSelectedTime(selectedTimePickerItem: TimePickerItem) {
        onTimeSelected(selectedTimePickerItem)
    }

    private fun onTimeSelected(selectedTimePickerItem: TimePickerItem?) {
        // Stored even when null, which clears any earlier selection.
        this.selectedTimePickerItem = selectedTimePickerItem
        if (selectedTimePickerItem != null) {

            // Only a display title equal to "ASAP" clears the requested fulfil time, and only for
            // easy orders.
            if (isEasyOrder && selectedTimePickerItem.displayTitle.equals("ASAP", ignoreCase = true)) {
                getOrderManagerInstance()!!.setRequestedFulFillTime(null)
            }

            val selectedTimeValue =
                CommonUtils.getFormattedText(selectedTimePickerItem.displayTitle)
            val enableUpperCaseForTime: Boolean =
                getDraviviaAplicationInstance()!!
                    .brand
                    .isOrderScreenSelectedTimeUpperCaseEnable
            // The brand can show the time in uppercase; this path fills the field even when there
            // are no slots.
            if (enableUpperCaseForTime) {
                pickupTimeEditText!!.setText(
                    CommonUtils.getFormattedText(
                        selectedTimePickerItem.displayTitle
                    ).uppercase(Locale.getDefault())
                )
            } else {
                // With no slots, the field is filled only for an ASAP title.
                if (getTimeSlotCount(orderAvailabilityResponse!!.pickupTimeSlots) < 1) {
                    // The check is a case-insensitive "contains", so any title containing ASAP
                    // text fills the field.
                    if (selectedTimePickerItem.displayTitle.lowercase(Locale.getDefault())
                            .contains("ASAP".lowercase(Locale.getDefault()))
                    ) {
                        pickupTimeEditText!!.setText(
                            CommonUtils.getFormattedText(selectedTimePickerItem.displayTitle)
                        )
                    }
                } else {
                    pickupTimeEditText!!.setText(CommonUtils.getFormattedText(selectedTimePickerItem.displayTitle))
                }
            }

            // Accessibility text for the label is the label followed by the chosen time.
            CommonUtils.setContentDescriptionForView(
                pickupLbl,
                "${pickupLbl!!.text} $selectedTimeValue",
                getApplicationContext()
            )
            // Sends the base fragment's broadcast after each selection, and an open picker is
            // updated to the same item.
            sendBroadcast()
            if (timePickerFragment != null) {
                timePickerFragment!!.updateSelectedTimeSlot(selectedTimePickerItem)
            }
        }
    }


    override fun onBackPressed() {
        // The same broadcast is sent when back is pressed.
        sendBroadcast()
    }

    override fun onTimePickerListItemCreated(timePickerHeaderItems: List<TimePickerHeaderItem>) {
        // Cached so the next TimePickerFragment can be given the same headers.
        this.timePickerHeaderItems = timePickerHeaderItems
    }

    fun setOrdersFragmentListener(ordersFragmentListener: OrdersFragmentListener?) {
        this.ordersFragmentListener = ordersFragmentListener
    }

    /**
     * While loading, the time row is disabled and a spinner replaces the field; when done the
     * field returns.
     */
    override fun onOrderTimeProgressListener(isShowProgress: Boolean) {
        if (isShowProgress) {
            layoutPickupTime!!.isEnabled = false
            pickupTimeProgressBar!!.visibility = View.VISIBLE
            pickupTimeEditText!!.visibility = View.GONE
        } else {
            layoutPickupTime!!.isEnabled = true
            pickupTimeProgressBar!!.visibility = View.GONE
            pickupTimeEditText!!.visibility = View.VISIBLE
        }
    }

    override fun onCheckAvailabilityReceived(response: OrderAvailabilityResponse) {
        if (response.isPickupAvailable) {
            Log.v(TAG, "Pickup available")

            // Stored before any branch below, since the pickers and preselections read it.
            orderAvailabilityResponse = response

            // Order preparation error flow: reload the location details

            if (isOrderPreparationErrorFlow) {
                // The order-preparation error flow reloads location details through the bound
                // service, which opens a picker on success, and the field shows OrderManager's
                // fulfil time, uppercase if the brand asks.
                val intent = Intent(
                    requireActivity(), OrderLocationService::class.java
                )
                requireContext().bindService(
                    intent, orderLocationDetailServiceConnection!!,
                    Context.BIND_AUTO_CREATE
                )
                if (getDraviviaAplicationInstance()!!
                        .brand
                        .isOrderDetailsContainerTimeAmPmUpperCaseEnable
                ) {
                    pickupTimeEditText!!.setText(
                        CommonUtils.getFormattedText(
                            getOrderManagerInstance()!!
                                .orderFulfillTime.uppercase(Locale.getDefault())
                        )
                    )
                } else {
                    pickupTimeEditText!!.setText(
                        CommonUtils.getFormattedText(
                            getOrderManagerInstance()!!
                                .orderFulfillTime
                        )
                    )
                }
            } else if (response.isPickupAsapAvailable && !store!!.isShowPickupTimeSlots) {
                // The branches are tried in order and the first match wins; ASAP with slots hidden
                // preselects ASAP and removes the click listeners, so the time cannot be changed.
                val pickerItem: TimePickerItem = TimePickerItem()
                pickerItem.itemDate = null
                // The title is the ASAP text followed by its formatted duration, and itemDate is
                // null, so continueOrdering uses the current time.
                pickerItem.itemTitle = requireActivity().resources.getString(
                    R.string.time_picker_item_as_soon_as_possible_text
                ) +
                        CommonUtils.getFormattedAsapDuration(getContext(), false)

                pickerItem.displayTitle = requireActivity().resources.getString(
                    R.string.time_picker_item_as_soon_as_possible_text
                ) +
                        CommonUtils.getFormattedAsapDuration(getContext(), false)

                pickerItem.isValid = true
                onTimeSelected(pickerItem)

                pickupTimeEditText!!.setOnClickListener(null)
                layoutPickupTime!!.setOnClickListener(null)
            } else if (response.isPickupAsapAvailable &&
                getTimeSlotCount(orderAvailabilityResponse!!.pickupTimeSlots) > 1 &&
                store!!.isPickupAsapSupported
            ) {
                // ASAP with more than one slot and store ASAP support preselects ASAP, but the
                // picker stays open for other choices.
                val pickerItem: TimePickerItem = TimePickerItem()
                pickerItem.itemDate = null
                pickerItem.itemTitle = requireActivity().resources.getString(
                    R.string.time_picker_item_as_soon_as_possible_text
                ) +
                        CommonUtils.getFormattedAsapDuration(getContext(), false)
                pickerItem.displayTitle = requireActivity().resources.getString(
                    R.string.time_picker_item_as_soon_as_possible_text
                ) +
                        CommonUtils.getFormattedAsapDuration(getContext(), false)
                pickerItem.isValid = true
                onTimeSelected(pickerItem)
            } else if (response.isPickupAsapAvailable &&
                getTimeSlotCount(orderAvailabilityResponse!!.pickupTimeSlots) == 1 &&
                store!!.isShowPickupTimeSlots
            ) {
                // Single slot with ASAP available: preselect ASAP
                val pickerItem: TimePickerItem = TimePickerItem()
                // Here ASAP is preselected while the click listeners stay, so the user can still
                // open the picker.
                pickerItem.itemDate = null
                pickerItem.itemTitle = requireActivity().resources.getString(
                    R.string.time_picker_item_as_soon_as_possible_text
                ) +
                        CommonUtils.getFormattedAsapDuration(getContext(), false)
                pickerItem.displayTitle = requireActivity().resources.getString(
                    R.string.time_picker_item_as_soon_as_possible_text
                ) +
                        CommonUtils.getFormattedAsapDuration(getContext(), false)
                pickerItem.isValid = true
                onTimeSelected(pickerItem)
            } else if (!response.isPickupAsapAvailable &&
                getTimeSlotCount(orderAvailabilityResponse!!.pickupTimeSlots) == 1 &&
                store!!.isShowPickupTimeSlots
            ) {
                // Without ASAP and with one slot, that slot is preselected; the result is null
                // when the first slot is invalid.
                onTimeSelected(getFirstAvailableTimeSlot(orderAvailabilityResponse!!.pickupTimeSlots))
            } else if (isEasyOrder &&
                getTimeSlotCount(orderAvailabilityResponse!!.pickupTimeSlots) > 1 &&
                store!!.isShowDeliveryTimeSlots
            ) {
                // Easy orders with more than one slot preselect the first slot, a branch gated by
                // the store's delivery-slot flag.
                onTimeSelected(getFirstAvailableTimeSlot(orderAvailabilityResponse!!.pickupTimeSlots))
            }

            // Default-pickup brands, outside the change-time flow, pick a time and go on to the
            // menu without the continue button.
            if (getDraviviaAplicationInstance()!!
                    .brand
                    .isDefaultPickup && !isChangePickupTimeFlow
            ) {
                // With no selection yet and slots present, the first slot is selected and the
                // field is locked; otherwise isTimeValid reports an empty field.
                if (selectedTimePickerItem == null
                    && orderAvailabilityResponse!!.pickupTimeSlots != null &&
                    !orderAvailabilityResponse!!.pickupTimeSlots.isEmpty()
                ) {
                    // getFirstAvailableTimeSlot can return null, in which case no selection exists
                    // and the menu call below is skipped.
                    onTimeSelected(getFirstAvailableTimeSlot(orderAvailabilityResponse!!.pickupTimeSlots))
                    pickupTimeEditText!!.setOnClickListener(null)
                    layoutPickupTime!!.setOnClickListener(null)
                } else {
                    isTimeValid()
                }

                // Goes straight to the menu with the selected date whenever a selection exists,
                // which also covers ASAP items with a null date.
                if (ordersFragmentListener != null) {
                    if (selectedTimePickerItem != null) {
                        ordersFragmentListener!!.onOrderMenuClicked(
                            OrderType.ORDER_TYPE_PICK_UP,
                            null, if (selectedTimePickerItem != null) selectedTimePickerItem!!.itemDate else null
                        )
                    }
                }
            }
        } else {
            // Unavailable pickup stores nothing; the alert's OK leaves the screen.
            Log.v(TAG, "Pickup not available")
            CommonUtils.displayAlertDialog(
                requireActivity().supportFragmentManager,
                customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                requireActivity().resources.getString(R.string.orders_pickup_not_available_error_message)
            )
        }
    }

    private fun getTimeSlotCount(availableTimeSlots: MutableMap<String, Array<TimeSlot>>?): Int {
        // Total slots over all days, for example two days with 2 and 1 slots give 3; a null map
        // gives 0.
        var count: Int = 0
        if (availableTimeSlots == null) {
            return 0
        } else {
            for (timeSlot in availableTimeSlots.values) {
                count += timeSlot.size
            }
        }
        return count
    }

    private fun getFirstAvailableTimeSlot(availableTimeSlots: MutableMap<String, Array<TimeSlot>>?): TimePickerItem? {
        // Looks only at the first map entry in iteration order and its first slot; if that slot is
        // invalid it returns null instead of trying later slots.
        if (availableTimeSlots != null
            && availableTimeSlots.entries.iterator().hasNext()
            && availableTimeSlots.entries.iterator().next().value.isNotEmpty()
            && availableTimeSlots.entries.iterator().next().value[0].valid
        ) {
            val firstAvailableTimeSlots: MutableMap.MutableEntry<String, Array<TimeSlot>> =
                availableTimeSlots.entries.iterator().next()
            val selectedDateTimeKey: String? = firstAvailableTimeSlots.key
            val selectedDateTimeSlots: Array<TimeSlot>? = firstAvailableTimeSlots.value
            if (selectedDateTimeSlots != null && selectedDateTimeSlots.isNotEmpty()) {
                val pickerItem = TimePickerItem()
                // A throwaway TimePickerFragment supplies the parsing and title helpers; the date
                // is built from the day key, "T" and the slot's time.
                val timePickerFragment = TimePickerFragment()
                val date = timePickerFragment.getDate(
                    selectedDateTimeKey.toString() + "T"
                            + selectedDateTimeSlots[0].time
                )
                pickerItem.itemDate = date
                pickerItem.itemTitle = timePickerFragment.getItemTitle(date)
                pickerItem.displayTitle = TimePickerFragment.getItemDisplayTitle(date, getActivity() as AppCompatActivity?)
                return pickerItem
            }
        } else {
            // A null map, an empty map, an empty first day or an invalid first slot all give null.
            return null
        }
        return null
    }

    companion object {
        // Checks whether the given date falls on today
        fun isToday(dateSelected: Calendar?): Boolean {
            // Both calendars are cut to midnight, the selected one on a clone so the caller's
            // calendar is untouched.
            val today: Calendar = Calendar.getInstance()
            today[Calendar.HOUR_OF_DAY] = 0
            today[Calendar.MINUTE] = 0
            today[Calendar.SECOND] = 0
            today[Calendar.MILLISECOND] = 0
            if (dateSelected != null) {
                val dateSelectedClone: Calendar? = dateSelected.clone() as Calendar
                if (dateSelectedClone != null) {
                    dateSelectedClone[Calendar.HOUR_OF_DAY] = 0
                    dateSelectedClone[Calendar.MINUTE] = 0
                    dateSelectedClone[Calendar.SECOND] = 0
                    dateSelectedClone[Calendar.MILLISECOND] = 0

                    // Calendar.equals also compares settings such as the time zone, so a calendar
                    // in another zone gives false even on the same day.
                    return dateSelectedClone == today
                }
            }
            return false
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts a new availability check, which can preselect or lock the time again.
        checkOrderAvailability()
    }
}
