/*
 * Shows the order confirmation screen after checkout. It reads the finished order from the
 * OrderManager singleton and brand flags from DraviviaAplication, then fills either a DEFAULT or a
 * LEGACY detail layout, or only a short ready-time label. onCreate does all view setup in one
 * pass, fires analytics events and starts the recommendation report. That report binds
 * RecommendationSendService and is sent from sendRecommendationConnection once the service is
 * connected. The done buttons, the action-bar back button and system back all go through
 * closeConfirmationScreen, which wipes the order state from OrderManager before navigating home
 * and finishing. Helper formatters turn ISO-style fulfil times and store address fields into
 * display text, and the subtitle case held in the companion is set before any subtitle is cased.
 */
package com.ce.android.base.app.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.text.Html
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.ActivityOrderConfirmationCardBinding
import com.ce.android.base.app.fragment.OrdersBaseFragment
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.HeapEvents
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.SegmentEvents
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.brand.IBrandProperties
import com.ce.sdk.services.recommendations.RecommendationSendService
import com.ce.sdk.util.LocalBinder
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.gson.Gson
import com.dravivia.sdk.data.jackson.recommendations.RecommendationSendRequest
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * File-private log tag holding the class's simple name, used by the button and destroy log lines.
 */
private val TAG: String = OrderConfirmationActivity::class.java.simpleName

class OrderConfirmationActivity : AppCompatActivity() {

    /**
     * Bound in onCreate before any view access; Kotlin throws UninitializedPropertyAccessException
     * if it is touched earlier.
     */
    private lateinit var viewBinding: ActivityOrderConfirmationCardBinding

    /**
     * Read once from the OrderManager singleton when the activity object is constructed, so the
     * branches in onCreate use this snapshot; the delivery address check further down reads
     * OrderManager.orderType directly instead.
     */
    private val orderType = OrderManager.getOrderManagerInstance().orderType

    /**
     * Set only by sendRecommendationConnection. Null means not yet bound or disconnected, which
     * makes sendRecommendationDetailToServer bind the service instead of sending.
     */
    private var recommendationSendService: RecommendationSendService? = null

    /**
     * Becomes true when any ordered item id matches a recommended catalog item id, ignoring case.
     * It is never reset, and it is turned into recommendationAccepted "1" or "0" in the request.
     */
    private var recommendationUsed = false

    /**
     * Lazy, so the lookup waits until its first use in onCreate, after the activity has a base
     * context; a plain initializer would run at construction, before the Context is attached.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        getSharedPreferences("myPreference", MODE_PRIVATE)
    }
   companion object{
           /**
            * Held in the companion, so the value is shared by every instance of this activity.
            * onCreate assigns it from the brand before any applyTextCaseForSubtitle call, and a
            * null value leaves subtitles unchanged.
            */
           private var subtitleTextType: IBrandProperties.OrderConfirmationSubtitleTextType? = null
    }


    /**
     * Turns a fulfil time such as "2024-03-07T18:30:00" into one display fragment. With
     * displayTime true it returns "6:30PM"; otherwise it returns the date, as "03/07" when
     * displayDateWithoutYear is true or "07-Mar-2024" when it is false. Callers use it twice, once
     * for the date and once for the time.
     */
    private fun getItemDisplayTitle(displayDate: String?, displayTime: Boolean, displayDateWithoutYear: Boolean): String {
        var orderReceiptTitle: String
        // Both null and "" count as no time and give the as-soon-as-possible string.
        if (displayDate != null && displayDate != "") {
            // No time zone is set on the format, so the text is read in the device's default zone.
            // parse reads only the prefix that matches the pattern.
            val inputDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            val calendar = Calendar.getInstance()
            // On a ParseException the stack trace is printed and the calendar keeps the current
            // moment from Calendar.getInstance(), so that moment is what gets formatted.
            try {
                calendar.time = inputDateFormat.parse(displayDate)!!

            } catch (ex: ParseException) {
                ex.printStackTrace()
            }
            // Locale.US keeps month names and AM/PM in English whatever the device locale, e.g.
            // "Mar" and "PM".
            val outputDateFormat: SimpleDateFormat = if (displayDateWithoutYear) {
                SimpleDateFormat("MM/dd", Locale.US)
            } else {
                SimpleDateFormat("dd-MMM-yyyy", Locale.US)
            }
            // h:mma gives a 12-hour clock with no leading zero and no space: 18:30 becomes
            // "6:30PM" and 09:05 becomes "9:05AM".
            val outputTimeFormat = SimpleDateFormat("h:mma", Locale.US)
            orderReceiptTitle = if (displayTime) {
                outputTimeFormat.format(calendar.time)
            } else {
                outputDateFormat.format(calendar.time)
            }
        } else {
            // Returned for both the date and the time requests, so a caller that joins two results
            // gets this string twice.
            orderReceiptTitle = resources.getString(R.string.time_picker_item_as_soon_as_possible_text)
        }
        return orderReceiptTitle
    }

    /**
     * Recomputed on every read from OrderManager's selected store, and returns "" when there is no
     * store or address. It builds a street line and a city line, cleans each one and joins them
     * with ", ". Example: street1 "1 Main St", street2 "Suite 4", city "Austin", region "TX" and
     * postalCode "78701" give "1 Main St,  Suite 4, Austin,  TX  78701".
     */
    private val storePickupAddress: String
        get() {
            var storeAddressCity: String
            var completeAddress = ""
            if (OrderManager.getOrderManagerInstance().selectedStore != null && OrderManager.getOrderManagerInstance().selectedStore.address != null) {
                // Street line: both parts joined by a comma and two spaces when both are
                // non-empty, only street1 when street2 is empty, and street2 (or "" via the Elvis
                // operator) when street1 is empty.
                val streetAddress1: String = if (OrderManager.getOrderManagerInstance().selectedStore.address.streetAddress1 != null && OrderManager.getOrderManagerInstance().selectedStore.address.streetAddress1 != "") {
                    if (OrderManager.getOrderManagerInstance().selectedStore.address.streetAddress2 != null && OrderManager.getOrderManagerInstance().selectedStore.address.streetAddress2 != "") {
                        (OrderManager.getOrderManagerInstance().selectedStore.address.streetAddress1
                                + ",  " + OrderManager.getOrderManagerInstance().selectedStore.address.streetAddress2)
                    } else {
                        OrderManager.getOrderManagerInstance().selectedStore.address.streetAddress1
                    }
                } else {
                    OrderManager.getOrderManagerInstance().selectedStore.address.streetAddress2 ?: ""
                }
                // Strip "null" parts and the separators they leave behind
                var completeStreetAddress = streetAddress1
                completeStreetAddress = completeStreetAddress.replace("null", "")
                completeStreetAddress = completeStreetAddress.replace(",,", ",")
                completeStreetAddress = completeStreetAddress.replace(",  ,", ",")
                // Drops a period just before a comma, e.g. "Main St.,  Suite 4" becomes "Main St,
                // Suite 4".
                completeStreetAddress = completeStreetAddress.replace(".,", ",")
                // City line, picked by which parts are non-empty: all three give "city,  region
                // postalCode"; city and region with no postalCode give "city,  region"; a
                // non-empty city with an empty region gives "city,  postalCode"; an empty city
                // gives "region,  postalCode".
                storeAddressCity = if (OrderManager.getOrderManagerInstance().selectedStore.address.city != null && OrderManager.getOrderManagerInstance().selectedStore.address.city != "") {
                    if (OrderManager.getOrderManagerInstance().selectedStore.address.region != null && OrderManager.getOrderManagerInstance().selectedStore.address.region != "") {
                        if (OrderManager.getOrderManagerInstance().selectedStore.address.postalCode != null && OrderManager.getOrderManagerInstance().selectedStore.address.postalCode != "") {
                            if (OrderManager.getOrderManagerInstance().selectedStore.address.city == ""
                                    && OrderManager.getOrderManagerInstance().selectedStore.address.region == "") {
                                OrderManager.getOrderManagerInstance().selectedStore.address.postalCode
                            } else if (OrderManager.getOrderManagerInstance().selectedStore.address.city == ""
                                    && OrderManager.getOrderManagerInstance().selectedStore.address.postalCode == "") {
                                OrderManager.getOrderManagerInstance().selectedStore.address.region
                            } else {
                                if (OrderManager.getOrderManagerInstance().selectedStore.address.region == ""
                                        && OrderManager.getOrderManagerInstance().selectedStore.address.postalCode == "") {
                                    OrderManager.getOrderManagerInstance().selectedStore.address.city
                                } else {
                                    (OrderManager.getOrderManagerInstance().selectedStore.address.city
                                            + ",  " + OrderManager.getOrderManagerInstance().selectedStore.address.region
                                            + "  " + OrderManager.getOrderManagerInstance().selectedStore.address.postalCode)
                                }
                            }
                        } else {
                            (OrderManager.getOrderManagerInstance().selectedStore.address.city
                                    + ",  " + OrderManager.getOrderManagerInstance().selectedStore.address.region)
                        }
                    } else {
                        (OrderManager.getOrderManagerInstance().selectedStore.address.city
                                + ",  " + OrderManager.getOrderManagerInstance().selectedStore.address.postalCode)
                    }
                } else {
                    (OrderManager.getOrderManagerInstance().selectedStore.address.region
                            + ",  " + OrderManager.getOrderManagerInstance().selectedStore.address.postalCode)
                }
                storeAddressCity = storeAddressCity.replace("null", "")
                storeAddressCity = storeAddressCity.replace(",,", ",")
                storeAddressCity = storeAddressCity.replace(",  ,", ",")
                storeAddressCity = storeAddressCity.replace(".,", ",")
                // The two lines are joined with a comma and a single space, while parts within
                // each line use a comma and two spaces.
                completeAddress = completeStreetAddress + ", " + storeAddressCity
            }
            return completeAddress
        }

    /**
     * Bound from sendRecommendationDetailToServer when no service is held yet. On connect it
     * stores the service taken from the LocalBinder and calls sendRecommendationDetailToServer
     * again, which now takes the send branch. onDestroy passes this same object to unbindService.
     */
    private val sendRecommendationConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val binder = service as LocalBinder<*>
            recommendationSendService = binder.getService() as RecommendationSendService
            if (recommendationSendService != null) {
                sendRecommendationDetailToServer()
            }
        }

        // Android calls this when the connection is lost, not after unbindService; clearing the
        // field stops a lost service from being used.
        override fun onServiceDisconnected(name: ComponentName) {
            recommendationSendService = null
        }
    }

    /**
     * Common exit path. It drops the finished order from the OrderManager singleton, then sets
     * fullAddress, aptSuite and selectedStore to null explicitly, so those three are null after
     * this call whatever clearInstance clears. It must run before goToStarterActivity, which
     * finishes this screen.
     */
    private fun closeConfirmationScreen() {
        OrderManager.getOrderManagerInstance().clearInstance()
        OrderManager.getOrderManagerInstance().clearDeliveryData()
        OrderManager.getOrderManagerInstance().fullAddress = null
        OrderManager.getOrderManagerInstance().aptSuite = null
        OrderManager.getOrderManagerInstance().selectedStore = null
        goToStarterActivity()
    }

    /**
     * Sends two events through HeapEvents, "Order Updated" and then "Order Completed"; onCreate
     * calls this only when the brand enables Heap analytics.
     */
    private fun callHeapEvent() {
        HeapEvents.getInstance().callOrderUpdateCheckoutCompleted("Order Updated")
        HeapEvents.getInstance().callOrderUpdateCheckoutCompleted("Order Completed")
    }

    /**
     * Saves the order count, raises the static MainActivity.IS_ORDER_COMPLETED flag, then opens
     * the brand's home screen and finishes. Both startActivity and finish go through this class's
     * overrides, so the up-transition animation runs and then the back-transition animation.
     */
    private fun goToStarterActivity() {
        CommonUtils.saveOrderCount(this)
        MainActivity.IS_ORDER_COMPLETED = true
        // The brand decides the home screen: MainActivity when configurable stores are available,
        // StarterActivity otherwise.
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isConfigurableStoreAvailable) {
            val mainActivity = Intent(this@OrderConfirmationActivity, MainActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity in the task to the front,
            // finishes the activities above it and hands it the intent instead of recreating it;
            // NEW_TASK lets it start in or join the task for its affinity.
            mainActivity.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(mainActivity)
        } else {
            val starterActivity = Intent(this@OrderConfirmationActivity, StarterActivity::class.java)
            // CLEAR_TOP alone, with a standard launch mode, also finishes an existing
            // StarterActivity instance and starts a fresh one once the activities above it are
            // cleared.
            starterActivity.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(starterActivity)
        }
        // Finishing after startActivity removes this screen even when CLEAR_TOP finds no earlier
        // instance to clear back to.
        finish()
    }

    /**
     * For brands with isOrderReadyDateFormat, swaps the first two dash-separated parts. Example:
     * "07-Mar-2024" becomes "Mar - 07". The year part is dropped. A text without "-", such as the
     * as-soon-as-possible title, is kept as it is.
     */
    private fun orderReadyDateFormat(dateText: String): String {
        var orderReadyDateFormat = dateText
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderReadyDateFormat && dateText.contains("-")) {
            // contains("-") guarantees that split yields at least two parts, so index 1 exists;
            // any part after the second is ignored.
            val readyDate = dateText.split("-").toTypedArray()
            val newReadyDate = readyDate[1] + " - " + readyDate[0]
            orderReadyDateFormat = newReadyDate
        }
        return orderReadyDateFormat
    }

    /**
     * Builds the whole screen in one pass: theme and binding, subtitle case, action bar,
     * analytics, the recommendation report and the greeting. It then applies text styles, fills
     * one of three content paths chosen by brand flags, and wires the buttons. The content paths
     * read OrderManager, so it must still hold the completed order when this runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and before inflation, so the views are created
        // with it.
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        viewBinding = ActivityOrderConfirmationCardBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        // Must come before every applyTextCaseForSubtitle call below, since those calls read this
        // companion value.
        subtitleTextType = DraviviaAplication.getDraviviaAplicationInstance().brand.orderConfirmationSubtitleTextType
        initActionBar()

        // Segment tracking gets only the "Order Completed" event, while Heap gets two events
        // through callHeapEvent.
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isSegmentEventsTrackEnabled) {
            SegmentEvents.getInstance().callOrderUpdateCheckoutCompleted(applicationContext, "Order Completed")
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isHeapAnalyticsEnabled) {
            callHeapEvent()
        }

        // Runs before any view text is filled. Because no service is bound yet, it only starts the
        // bind, and the report goes out later from onServiceConnected.
        checkRecommendedItemsForSendRecommendedData()

        // These CommonUtils calls only set a text style per view; text and visibility are set
        // further down.
        CommonUtils.setTextViewStyle(applicationContext, viewBinding.activityOrderConfirmationOrderStatusTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION)
        CommonUtils.setTextViewStyle(applicationContext, viewBinding.activityOrderConfirmationOrderStatusTextViewNew, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION)

        // The cast is to a nullable type, so a missing cache entry leaves the greeting as the
        // layout defines it; an entry of another type would throw ClassCastException.
        val userDetailsResponse = DraviviaAplication.getDraviviaAplicationInstance().simpleCacheManager["user_details_cache"] as UserDetailsResponse?
        if (userDetailsResponse != null) {
            val customerInfo = OrderManager.getOrderManagerInstance().customer
            // Name source order: the cached profile first name, then the OrderManager customer's
            // first name, then a greeting without a name.
            if (!CommonUtils.isStringEmpty(userDetailsResponse.firstName)) {
                viewBinding.activityOrderConfirmationOrderStatusTextViewNew.text = getString(R.string.order_status_text_with_first_name, userDetailsResponse.firstName)
            } else if (customerInfo != null && !CommonUtils.isStringEmpty(customerInfo.firstName)) {
                viewBinding.activityOrderConfirmationOrderStatusTextViewNew.text = getString(R.string.order_status_text_with_first_name, customerInfo.firstName)
            } else {
                viewBinding.activityOrderConfirmationOrderStatusTextViewNew.text = getString(R.string.order_status_text)
            }
        }

        CommonUtils.setTextViewStyle(applicationContext, viewBinding.orderNumberTitleText, TextViewUtils.TextViewTypes.ORDER_CONFIRMATION_DETAILS_TITLE)
        viewBinding.orderNumberTitleText.text = applyTextCaseForSubtitle(getString(R.string.order_number_title_text))
        CommonUtils.setTextViewStyle(applicationContext, viewBinding.orderScheduledTitleText, TextViewUtils.TextViewTypes.ORDER_CONFIRMATION_DETAILS_TITLE)
        CommonUtils.setTextViewStyle(applicationContext, viewBinding.orderDeliveryAddressTitleTextView, TextViewUtils.TextViewTypes.ORDER_CONFIRMATION_DETAILS_TITLE)
        CommonUtils.setTextViewStyle(applicationContext, viewBinding.orderTypeLocation, TextViewUtils.TextViewTypes.ORDER_CONFIRMATION_DETAILS_TITLE)
        CommonUtils.setTextViewStyle(applicationContext, viewBinding.storeAddressTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION)
        CommonUtils.setTextViewStyle(applicationContext, viewBinding.orderNumberText, TextViewUtils.TextViewTypes.ORDER_CONFIRMATION_DETAILS)
        CommonUtils.setTextViewStyle(applicationContext, viewBinding.orderScheduledText, TextViewUtils.TextViewTypes.ORDER_CONFIRMATION_DETAILS)
        CommonUtils.setTextViewStyle(applicationContext, viewBinding.orderDeliveryAddressTextView, TextViewUtils.TextViewTypes.ORDER_CONFIRMATION_DETAILS)
        CommonUtils.setTextViewStyle(applicationContext, viewBinding.storeName, TextViewUtils.TextViewTypes.ORDER_CONFIRMATION_DETAILS)
        CommonUtils.setTextViewStyle(applicationContext, viewBinding.activityOrderConfirmationOrderCollectionInfoTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION)
        CommonUtils.setTextViewStyle(applicationContext, viewBinding.orderConfirmationCustomText, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION)
        CommonUtils.setTextViewStyle(applicationContext, viewBinding.activityOrderConfirmationOrderReadyTimeTextView, TextViewUtils.TextViewTypes.EDIT_TEXT)
        CommonUtils.setTextViewStyle(applicationContext, viewBinding.activityOrderConfirmationOrderReadyTimeTextViewForAsap, TextViewUtils.TextViewTypes.EDIT_TEXT)
        CommonUtils.setTextViewStyle(applicationContext, viewBinding.activityOrderConfirmationDateAndTime, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION)

        // For delivery the collection-info label is always hidden. When the brand enables it, the
        // custom confirmation text uses the delivery or the pickup string depending on the order
        // type.
        if (orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderConfirmationCustomTextEnabled) {
                viewBinding.orderConfirmationCustomText.visibility = View.VISIBLE
                viewBinding.orderConfirmationCustomText.text = resources.getString(R.string.confirmation_custom_text_delivery)
            }
            viewBinding.activityOrderConfirmationOrderCollectionInfoTextView.visibility = View.GONE
        } else {
            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderConfirmationCustomTextEnabled) {
                viewBinding.orderConfirmationCustomText.visibility = View.VISIBLE
                viewBinding.orderConfirmationCustomText.text = resources.getString(R.string.confirmation_custom_text_pick_up)
            }
            // The pickup collection-info label is hidden when the brand asks for it. Otherwise its
            // wording depends on whether OrderManager has an order number.
            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderInfoLabelHidden) {
                viewBinding.activityOrderConfirmationOrderCollectionInfoTextView.visibility = View.GONE
            } else {
                viewBinding.activityOrderConfirmationOrderCollectionInfoTextView.visibility = View.VISIBLE
                if (OrderManager.getOrderManagerInstance().orderNumber != null) {
                    viewBinding.activityOrderConfirmationOrderCollectionInfoTextView.setText(R.string.order_collect_info_text)
                } else {
                    viewBinding.activityOrderConfirmationOrderCollectionInfoTextView.setText(R.string.order_collect_info_text_without_order_number)
                }
            }
        }
        // With this flag, the DEFAULT or LEGACY detail view is chosen by
        // orderConfirmationViewType, and any other view type fills no detail view. Without the
        // flag, only the ready-time label is set, plus the full date for LEGACY brands.
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isShowPickupLocationInOrderConfirmation) {
            if (DraviviaAplication.getDraviviaAplicationInstance().brand.orderConfirmationViewType === IBrandProperties.OrderConfirmationViewType.DEFAULT) {
                // Order-option instructions for the current order type. Their title and text are
                // shown only when the text is non-empty; otherwise they keep their layout
                // visibility.
                var orderIntruction: String? = null
                orderIntruction = if (orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                    OrderManager.getOrderManagerInstance().orderOptionDeliveryInstructions
                } else {
                    OrderManager.getOrderManagerInstance().orderOptionPickupInstructions
                }
                if (orderIntruction != null && orderIntruction.isNotEmpty()) {
                    CommonUtils.setTextViewStyle(applicationContext, viewBinding.orderOptionInfo, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION)
                    CommonUtils.setTextViewStyle(applicationContext, viewBinding.orderOptionTitleTextView, TextViewUtils.TextViewTypes.ORDER_CONFIRMATION_DETAILS_TITLE)
                    viewBinding.orderOptionTitleTextView.text = applyTextCaseForSubtitle(getString(R.string.instruction_receipt_title))
                    viewBinding.orderOptionInfo.text = orderIntruction
                    viewBinding.orderOptionInfo.visibility = View.VISIBLE
                    viewBinding.orderOptionTitleTextView.visibility = View.VISIBLE
                }
                // The scheduled time, instructions, address and order number below are set only
                // when a requested fulfil time exists.
                if (OrderManager.getOrderManagerInstance().requestedFulFillTime != null) {
                    // The confirmed fulfil time wins, and the requested time is the fallback when
                    // it is null or empty.
                    var orderFulfiladTime: String?
                    orderFulfiladTime = OrderManager.getOrderManagerInstance().orderFulfillTime
                    if (orderFulfiladTime == null || orderFulfiladTime == "") {
                        orderFulfiladTime = OrderManager.getOrderManagerInstance().requestedFulFillTime
                    }
                    // Store name for pickup: the first displayInfo entry's title replaces the
                    // store title when that list is non-empty.
                    var displayTitle = OrderManager.getOrderManagerInstance().selectedStore.title
                    if (OrderManager.getOrderManagerInstance().selectedStore.displayInfo != null && OrderManager.getOrderManagerInstance().selectedStore.displayInfo.size > 0) {
                        val displayInfos = OrderManager.getOrderManagerInstance().selectedStore.displayInfo
                        displayTitle = displayInfos[0].title
                    }
                    CommonUtils.setTextViewStyle(applicationContext, viewBinding.deliveryInstructionTitleTextView, TextViewUtils.TextViewTypes.ORDER_CONFIRMATION_DETAILS_TITLE)
                    CommonUtils.setTextViewStyle(applicationContext, viewBinding.deliveryInstructionDescriptionTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION)
                    viewBinding.deliveryInstructionTitleTextView.text = applyTextCaseForSubtitle(getString(R.string.delivery_instruction_receipt_title))
                    val deliveryInstruction = OrderManager.getOrderManagerInstance().deliveryInstructions
                    // Delivery instructions are shown only for delivery orders with a non-null
                    // value; an empty string still makes both views visible.
                    if (deliveryInstruction != null && orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                        viewBinding.deliveryInstructionTitleTextView.visibility = View.VISIBLE
                        viewBinding.deliveryInstructionDescriptionTextView.visibility = View.VISIBLE
                        viewBinding.deliveryInstructionDescriptionTextView.text = deliveryInstruction
                    } else {
                        viewBinding.deliveryInstructionTitleTextView.visibility = View.GONE
                        viewBinding.deliveryInstructionDescriptionTextView.visibility = View.GONE
                    }
                    CommonUtils.setTextViewStyle(applicationContext, viewBinding.specialInstructionTitleTextView, TextViewUtils.TextViewTypes.ORDER_CONFIRMATION_DETAILS_TITLE)
                    CommonUtils.setTextViewStyle(applicationContext, viewBinding.specialInstructionDescriptionTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION)

                    // Both start as "", so when no order option is set, instruction stays non-null
                    // and the special-instruction views are shown with empty text. Only a null
                    // information value hides them.
                    var orderOptionTitle: String? = ""
                    var instruction: String? = ""
                    if (orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                        if (OrderManager.getOrderManagerInstance().orderOptionDelivery != null) {
                            orderOptionTitle = OrderManager.getOrderManagerInstance().orderOptionDelivery.optionTitle
                            instruction = OrderManager.getOrderManagerInstance().orderOptionDelivery.information
                        }
                    } else {
                        if (OrderManager.getOrderManagerInstance().orderOptionPickup != null) {
                            orderOptionTitle = OrderManager.getOrderManagerInstance().orderOptionPickup.optionTitle
                            instruction = OrderManager.getOrderManagerInstance().orderOptionPickup.information
                        }
                    }
                    if (instruction != null) {
                        viewBinding.specialInstructionTitleTextView.visibility = View.VISIBLE
                        viewBinding.specialInstructionDescriptionTextView.visibility = View.VISIBLE
                        // The title is cased like the other subtitles; a null option title clears
                        // the text.
                        viewBinding.specialInstructionTitleTextView.text = if (orderOptionTitle != null) applyTextCaseForSubtitle(orderOptionTitle) else null
                        viewBinding.specialInstructionDescriptionTextView.text = instruction
                    } else {
                        viewBinding.specialInstructionTitleTextView.visibility = View.GONE
                        viewBinding.specialInstructionDescriptionTextView.visibility = View.GONE
                    }
                    CommonUtils.setTextViewStyle(applicationContext, viewBinding.orderInstructionTitleTextView, TextViewUtils.TextViewTypes.ORDER_CONFIRMATION_DETAILS_TITLE)
                    CommonUtils.setTextViewStyle(applicationContext, viewBinding.orderInstructionDescriptionTextView, TextViewUtils.TextViewTypes.ORDER_CONFIRMATION_DETAILS_TITLE)
                    viewBinding.orderInstructionTitleTextView.text = applyTextCaseForSubtitle(getString(R.string.order_instruction_receipt_title))
                    val orderNote = OrderManager.getOrderManagerInstance().orderNote
                    // Same null-only rule: an empty note still shows the title and an empty
                    // description.
                    if (orderNote != null) {
                        viewBinding.orderInstructionTitleTextView.visibility = View.VISIBLE
                        viewBinding.orderInstructionDescriptionTextView.visibility = View.VISIBLE
                        viewBinding.orderInstructionDescriptionTextView.text = orderNote
                    } else {
                        viewBinding.orderInstructionTitleTextView.visibility = View.GONE
                        viewBinding.orderInstructionDescriptionTextView.visibility = View.GONE
                    }
                    // Easy orders never show an order option name. Otherwise the name is the
                    // delivery or pickup option's name when it is non-empty, and it prefixes the
                    // scheduled-time text further down.
                    val isEasyOrdersEnabled = OrderManager.getOrderManagerInstance().isEasyOrder
                    var orderOptionName: String? = null
                    if (orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                        orderOptionName = if (!isEasyOrdersEnabled && OrderManager.getOrderManagerInstance().orderOptionDelivery != null
                                && OrderManager.getOrderManagerInstance().orderOptionDelivery.optionName != null
                                && OrderManager.getOrderManagerInstance().orderOptionDelivery.optionName.isNotEmpty()) {
                            OrderManager.getOrderManagerInstance().orderOptionDelivery.optionName
                        } else {
                            null
                        }
                        // Prefers the fullAddress string, with aptSuite and ", " in front when
                        // aptSuite is not blank. For example, "Apt 4" and "12 Oak Rd, Austin" give
                        // "Apt 4, 12 Oak Rd, Austin". Without fullAddress the text is built from
                        // the structured address fields.
                        if (OrderManager.getOrderManagerInstance().orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY && OrderManager.getOrderManagerInstance().fullAddress != null) {
                            if (OrderManager.getOrderManagerInstance().aptSuite != null) {
                                val apt_suite = OrderManager.getOrderManagerInstance().aptSuite
                                // Trims every character at or below the space code from both ends,
                                // so an aptSuite of only spaces or tabs counts as empty.
                                if (!apt_suite.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                                    viewBinding.orderDeliveryAddressTextView.setText(OrderManager.getOrderManagerInstance().aptSuite + ", "
                                            + OrderManager.getOrderManagerInstance().fullAddress)
                                } else {
                                    viewBinding.orderDeliveryAddressTextView.setText(OrderManager.getOrderManagerInstance().fullAddress)
                                }
                            } else {
                                viewBinding.orderDeliveryAddressTextView.setText(OrderManager.getOrderManagerInstance().fullAddress)
                            }
                        } else {
                            val delivery_address = OrderManager.getOrderManagerInstance().address
                            val sb = StringBuilder()
                            // Format is street1, a space and street2, then city, state and
                            // postalCode each after ", ", e.g. "12 Oak Rd Unit 2, Austin, TX,
                            // 78701".
                            sb.append(delivery_address.street1).append(" ").append(delivery_address.street2).append(", ").append(delivery_address.city).append(", ").append(delivery_address.state).append(", ").append(delivery_address.postalCode)
                            viewBinding.orderDeliveryAddressTextView.text = sb
                        }
                        // Stores the structured address as Gson JSON, together with its alias, in
                        // the "myPreference" file, even when fullAddress was the text displayed.
                        // apply() updates the in-memory values at once and writes to disk
                        // asynchronously.
                        val gson = Gson()
                        val json = gson.toJson(OrderManager.getOrderManagerInstance().address)
                        val editor = sharedPreferences.edit()
                        editor.putString("delivery_address_key", json)
                        editor.putString("delivery_address_alias_key", OrderManager.getOrderManagerInstance().addressAlias)
                        editor.apply()
                        // With no order number, both the number title and the number are hidden.
                        if (OrderManager.getOrderManagerInstance().orderNumber != null) {
                            viewBinding.orderNumberText.setText(OrderManager.getOrderManagerInstance().orderNumber)
                        } else {
                            viewBinding.orderNumberTitleText.visibility = View.GONE
                            viewBinding.orderNumberText.visibility = View.GONE
                        }
                        // Scheduled-time title: when app config has a non-empty delivery label for
                        // the current languageCode, that label is fed into a format string. In
                        // every other case, the default delivery title is used.
                        val appConfig = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
                        if (appConfig != null) {
                            val orderLabeltext: String
                            if (appConfig.orderTypeLabels != null && appConfig.orderTypeLabels.delivery != null && !appConfig.orderTypeLabels.delivery.isEmpty()) {
                                val defaultConfigText = appConfig.orderTypeLabels.delivery[DraviviaAplication.getDraviviaAplicationInstance().languageCode]
                                if (defaultConfigText != null && defaultConfigText.isNotEmpty()) {
                                    orderLabeltext = defaultConfigText
                                    viewBinding.orderScheduledTitleText.text = applyTextCaseForSubtitle(resources.getString(R.string.order_schedule_title_text_pickup_config, orderLabeltext))
                                } else {
                                    viewBinding.orderScheduledTitleText.text = applyTextCaseForSubtitle(getString(R.string.order_schedule_title_text_delivery))
                                }
                            } else {
                                viewBinding.orderScheduledTitleText.text = applyTextCaseForSubtitle(getString(R.string.order_schedule_title_text_delivery))
                            }
                        } else {
                            viewBinding.orderScheduledTitleText.text = applyTextCaseForSubtitle(getString(R.string.order_schedule_title_text_delivery))
                        }
                        viewBinding.orderDeliveryAddressTextView.visibility = View.VISIBLE
                        viewBinding.orderDeliveryAddressTitleTextView.visibility = View.VISIBLE
                        // The address title is overridden only when that same config label exists;
                        // otherwise it keeps its layout text.
                        if (appConfig != null && appConfig.orderTypeLabels != null && appConfig.orderTypeLabels.delivery != null && !appConfig.orderTypeLabels.delivery.isEmpty()) {
                            val orderLabeltext = appConfig.orderTypeLabels.delivery[DraviviaAplication.getDraviviaAplicationInstance().languageCode]
                            if (orderLabeltext != null && orderLabeltext.isNotEmpty()) {
                                viewBinding.orderDeliveryAddressTitleTextView.text = applyTextCaseForSubtitle(resources.getString(R.string.order_delivery_address_title_config, orderLabeltext))
                            }
                        }
                    } else {
                        // Pickup follows the delivery rule: the name is null for easy orders, or
                        // when the pickup option or its name is missing or empty.
                        orderOptionName = if (!isEasyOrdersEnabled && OrderManager.getOrderManagerInstance().orderOptionPickup != null
                                && OrderManager.getOrderManagerInstance().orderOptionPickup.optionName != null
                                && !OrderManager.getOrderManagerInstance().orderOptionPickup.optionName.isEmpty()) {
                            OrderManager.getOrderManagerInstance().orderOptionPickup.optionName
                        } else {
                            null
                        }
                        // With the brand's custom text enabled, the number sits under that text.
                        // trimIndent drops the raw string's first and last blank lines and the
                        // shared indentation, so a label "Order" and number "A12" become "Order",
                        // a blank line, then "A12".
                        if (OrderManager.getOrderManagerInstance().orderNumber != null) {
                            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderReciptOrderNumberCustomTextEnabled) {
                                val orderNumberReceiptText = resources.getString(R.string.order_recipt_order_number_custom_text)
                                viewBinding.orderNumberText.text = """
                                    $orderNumberReceiptText
                                    
                                    ${OrderManager.getOrderManagerInstance().orderNumber}
                                    """.trimIndent()
                            } else {
                                viewBinding.orderNumberText.text = OrderManager.getOrderManagerInstance().orderNumber
                            }
                        } else {
                            viewBinding.orderNumberTitleText.visibility = View.GONE
                            viewBinding.orderNumberText.visibility = View.GONE
                        }
                        // Pickup titles from config: a non-empty label for languageCode fills both
                        // the scheduled title and the location title. A null or empty pickup map,
                        // or no config at all, uses the default strings. A non-empty map with no
                        // usable entry for the language sets neither, so both titles keep their
                        // layout text and orderTypeLocation keeps its layout visibility.
                        val appConfig = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
                        if (appConfig != null) {
                            val orderLabeltext: String
                            if (appConfig.orderTypeLabels != null && appConfig.orderTypeLabels.pickup != null && !appConfig.orderTypeLabels.pickup.isEmpty()) {
                                val defaultConfigText = appConfig.orderTypeLabels.pickup[DraviviaAplication.getDraviviaAplicationInstance().languageCode]
                                if (defaultConfigText != null && defaultConfigText.isNotEmpty()) {
                                    orderLabeltext = defaultConfigText
                                    viewBinding.orderScheduledTitleText.text = applyTextCaseForSubtitle(resources.getString(R.string.order_schedule_title_text_pickup_config, orderLabeltext))
                                    viewBinding.orderTypeLocation.text = applyTextCaseForSubtitle(resources.getString(R.string.pickup_location_config, orderLabeltext))
                                    viewBinding.orderTypeLocation.visibility = View.VISIBLE
                                }
                            } else {
                                viewBinding.orderScheduledTitleText.text = applyTextCaseForSubtitle(getString(R.string.order_schedule_title_text_pickup))
                                viewBinding.orderTypeLocation.text = applyTextCaseForSubtitle(getString(R.string.pickup_location))
                                viewBinding.orderTypeLocation.visibility = View.VISIBLE
                            }
                        } else {
                            viewBinding.orderScheduledTitleText.text = applyTextCaseForSubtitle(getString(R.string.order_schedule_title_text_pickup))
                            viewBinding.orderTypeLocation.text = applyTextCaseForSubtitle(getString(R.string.pickup_location))
                            viewBinding.orderTypeLocation.visibility = View.VISIBLE
                        }
                        // The store name and address are shown only for pickup orders.
                        viewBinding.storeName.text = displayTitle
                        viewBinding.storeName.visibility = View.VISIBLE
                        // Computed right here from the selected store, so it reflects OrderManager
                        // before closeConfirmationScreen clears it.
                        viewBinding.storeAddressTextView.text = storePickupAddress
                        viewBinding.storeAddressTextView.visibility = View.VISIBLE
                    }
                    // Joins the date without year and the time. For "2024-03-07T18:30:00" and
                    // option name "Curbside" this gives "Curbside, 03/07 at 6:30PM"; without a
                    // name it gives "03/07 at 6:30PM".
                    if (orderOptionName != null && orderOptionName.isNotEmpty()) {
                        viewBinding.orderScheduledText.text = (orderOptionName + ", " + getItemDisplayTitle(orderFulfiladTime, false, true)
                                + " at " + getItemDisplayTitle(orderFulfiladTime, true, false))
                    } else {
                        viewBinding.orderScheduledText.text = (getItemDisplayTitle(orderFulfiladTime, false, true)
                                + " at " + getItemDisplayTitle(orderFulfiladTime, true, false))
                    }
                }
            } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.orderConfirmationViewType === IBrandProperties.OrderConfirmationViewType.LEGACY) {
                // LEGACY hides the default container and shows the legacy one.
                viewBinding.defaultLayout.visibility = View.GONE
                viewBinding.legacyLayout.visibility = View.VISIBLE
                var orderIntruction: String? = null
                orderIntruction = if (orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                    OrderManager.getOrderManagerInstance().orderOptionDeliveryInstructions
                } else {
                    OrderManager.getOrderManagerInstance().orderOptionPickupInstructions
                }
                // LEGACY puts the instruction text in the separate orderOptionInfoLegacy view,
                // with the same non-empty rule as DEFAULT.
                if (orderIntruction != null && orderIntruction.isNotEmpty()) {
                    CommonUtils.setTextViewStyle(applicationContext, viewBinding.orderOptionTitleTextView, TextViewUtils.TextViewTypes.ORDER_CONFIRMATION_DETAILS_TITLE)
                    CommonUtils.setTextViewStyle(applicationContext, viewBinding.orderOptionInfoLegacy, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION)
                    viewBinding.orderOptionTitleTextView.text = applyTextCaseForSubtitle(getString(R.string.instruction_receipt_title))
                    viewBinding.orderOptionInfoLegacy.visibility = View.VISIBLE
                    viewBinding.orderOptionTitleTextView.visibility = View.VISIBLE
                    viewBinding.orderOptionInfoLegacy.text = orderIntruction
                }
                // As in DEFAULT, the ready message needs a requested fulfil time, and the same
                // confirmed-then-requested fallback follows.
                if (OrderManager.getOrderManagerInstance().requestedFulFillTime != null) {
                    var orderFulfiladTime: String?
                    orderFulfiladTime = OrderManager.getOrderManagerInstance().orderFulfillTime
                    if (orderFulfiladTime == null || orderFulfiladTime == "") {
                        orderFulfiladTime = OrderManager.getOrderManagerInstance().requestedFulFillTime
                    }
                    // With the brand flag, the ASAP notice is shown when the chosen slot field
                    // (deliveryTime or pickupTime) is null. It is never hidden here, so otherwise
                    // it keeps its layout visibility.
                    if (DraviviaAplication.getDraviviaAplicationInstance().brand.isASAPMessageRequiredForOrderConfirmation) {
                        if (orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                            if (OrderManager.getOrderManagerInstance().deliveryTime == null) {
                                viewBinding.activityOrderConfirmationOrderReadyTimeTextViewForAsap.visibility = View.VISIBLE
                            }
                        } else {
                            if (OrderManager.getOrderManagerInstance().pickupTime == null) {
                                viewBinding.activityOrderConfirmationOrderReadyTimeTextViewForAsap.visibility = View.VISIBLE
                            }
                        }
                    }
                    // Builds one message from a format string. Delivery passes the order number,
                    // date and time; pickup passes the store title after the order number. The
                    // forms without an order number drop that argument. The date uses the full
                    // dd-MMM-yyyy form so that orderReadyDateFormat can reorder it.
                    var orderReadyText = ""
                    if (orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                        if (OrderManager.getOrderManagerInstance().orderNumber != null) {
                            // Example: order number "A12" and time "2024-03-07T18:30:00" pass
                            // "A12", "07-Mar-2024" (or "Mar - 07" with the brand's reorder) and
                            // "6:30PM" to the format string, in that order.
                            orderReadyText += String.format(resources.getString(R.string.order_delivery_time_message_text), OrderManager.getOrderManagerInstance().orderNumber,
                                    orderReadyDateFormat(getItemDisplayTitle(orderFulfiladTime, false, false)), getItemDisplayTitle(orderFulfiladTime, true, false))
                        } else {
                            orderReadyText += String.format(resources.getString(R.string.order_delivery_time_message_text_without_order_number),
                                    orderReadyDateFormat(getItemDisplayTitle(orderFulfiladTime, false, false)), getItemDisplayTitle(orderFulfiladTime, true, false))
                        }
                        viewBinding.activityOrderConfirmationOrderStatusTextView.text = getString(R.string.order_deliver_status)
                    } else {
                        var displayTitle = OrderManager.getOrderManagerInstance().selectedStore.title
                        if (OrderManager.getOrderManagerInstance().selectedStore.displayInfo != null && OrderManager.getOrderManagerInstance().selectedStore.displayInfo.size > 0) {
                            val displayInfos = OrderManager.getOrderManagerInstance().selectedStore.displayInfo
                            displayTitle = displayInfos[0].title
                        }
                        if (OrderManager.getOrderManagerInstance().orderNumber != null) {
                            orderReadyText += String.format(resources.getString(R.string.order_pickup_time_message_text), OrderManager.getOrderManagerInstance().orderNumber, displayTitle,
                                    orderReadyDateFormat(getItemDisplayTitle(orderFulfiladTime, false, false)), getItemDisplayTitle(orderFulfiladTime, true, false))
                        } else {
                            orderReadyText += String.format(resources.getString(R.string.order_pickup_time_message_text_without_order_number), displayTitle,
                                    orderReadyDateFormat(getItemDisplayTitle(orderFulfiladTime, false, false)), getItemDisplayTitle(orderFulfiladTime, true, false))
                        }
                        viewBinding.activityOrderConfirmationOrderStatusTextView.text = getString(R.string.order_pickup_status)
                    }
                    // Html.fromHtml lets the resource strings carry markup; the values were
                    // already inserted by String.format before this call.
                    viewBinding.activityOrderConfirmationOrderReadyTimeTextView.text = Html.fromHtml(orderReadyText)
                }
            }
        } else {
            // Without the pickup-location flag, only a ready-time label chosen by order type is
            // shown; no order number, store or instruction details are added.
            if (OrderManager.getOrderManagerInstance().requestedFulFillTime != null) {
                if (orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                    viewBinding.activityOrderConfirmationOrderReadyTimeTextView.text = resources.getString(R.string.order_delivery_time_text)
                } else {
                    viewBinding.activityOrderConfirmationOrderReadyTimeTextView.text = resources.getString(R.string.order_ready_time_text)
                }
                var orderFulfiladTime: String?
                orderFulfiladTime = OrderManager.getOrderManagerInstance().orderFulfillTime
                if (orderFulfiladTime == null || orderFulfiladTime == "") {
                    orderFulfiladTime = OrderManager.getOrderManagerInstance().requestedFulFillTime
                }
                // Only LEGACY adds the full date here, e.g. "07-Mar-2024"; other brands see just
                // the label.
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.orderConfirmationViewType === IBrandProperties.OrderConfirmationViewType.LEGACY) {
                    viewBinding.activityOrderConfirmationDateAndTime.text = getItemDisplayTitle(orderFulfiladTime, false, false)
                    viewBinding.activityOrderConfirmationDateAndTime.visibility = View.VISIBLE
                }
            }
        }
        CommonUtils.setTextViewStyle(this, viewBinding.activityOrderConfirmationDoneButton, TextViewUtils.TextViewTypes.BUTTON)
        // Both done buttons share one body: close the screen, then send the local
        // "refresh_request" broadcast. The broadcast goes out after closeConfirmationScreen has
        // already started the home screen and called finish.
        viewBinding.activityOrderConfirmationDoneButton.setOnClickListener {
            Log.v(TAG, "Done Button Clicked.")
            closeConfirmationScreen()
            val localIntent = Intent().setAction("refresh_request")
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent)
        }
        // Sets the accessibility description from the formatted done-button string.
        viewBinding.activityOrderConfirmationDoneButtonNew.contentDescription = CommonUtils.getFormattedText(getString(R.string.button_done))
        CommonUtils.setTextViewStyle(this, viewBinding.activityOrderConfirmationDoneButtonNew, TextViewUtils.TextViewTypes.BUTTON)
        viewBinding.activityOrderConfirmationDoneButtonNew.setOnClickListener {
            Log.v(TAG, "Done Button Clicked.")
            closeConfirmationScreen()
            val localIntent = Intent().setAction("refresh_request")
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent)
        }
        CommonUtils.setTextViewStyle(this, viewBinding.trackOrderButton, TextViewUtils.TextViewTypes.BUTTON)
        // The track button is shown only for a non-null tracking URL. It opens the URL with
        // ACTION_VIEW, which goes through the overridden startActivity and its transition.
        val trackingUrl = OrderManager.getOrderManagerInstance().trackingUrl
        if (trackingUrl != null) {
            viewBinding.trackOrderButton.visibility = View.VISIBLE
            viewBinding.trackOrderButton.setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(trackingUrl)))
            }
        } else {
            viewBinding.trackOrderButton.visibility = View.GONE
        }
    }

    /**
     * Announces the confirmation to accessibility services on every resume, not only the first.
     */
    override fun onPostResume() {
        super.onPostResume()
        val description = getString(R.string.accessbility_announcement_order_confirm)
        CommonUtils.announceScreensAccessibility(this, description)
    }

    /**
     * Hides the platform action bar and uses the layout's own bar instead. Its back button follows
     * the same close-and-broadcast path as the done buttons.
     */
    private fun initActionBar() {
        if (supportActionBar != null) {
            supportActionBar?.hide()
        }
        CommonUtils.setTextViewStyle(applicationContext, viewBinding.actionBarLayout.actionBarTitle, TextViewUtils.TextViewTypes.ACTION_BAR)
        viewBinding.actionBarLayout.actionBarTitle.text = getString(R.string.accessibility_confirmation)
        // All caps is forced only when uppercase titles are enabled app-wide; otherwise the string
        // is shown as written.
        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            viewBinding.actionBarLayout.actionBarTitle.isAllCaps = true
        }
        viewBinding.actionBarLayout.actionBarBackImageButton.setOnClickListener {
            Log.v(TAG, "Close Button Clicked.")
            closeConfirmationScreen()
            val localIntent = Intent().setAction("refresh_request")
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent)
        }
    }

    /**
     * Sets recommendationUsed by comparing each ordered item id with each recommended catalog item
     * id, ignoring case. break leaves only the inner loop, and the outer loop keeps going, though
     * the flag cannot go back to false. It then always calls sendRecommendationDetailToServer, so
     * a report with recommendationAccepted "0" is sent too when nothing matched.
     */
    private fun checkRecommendedItemsForSendRecommendedData() {
        val recommendedCatalogItems = DraviviaAplication.getDraviviaAplicationInstance().recommendedCatalogItems
        if (recommendedCatalogItems != null && !recommendedCatalogItems.isEmpty()) {
            val lengtOfOrderItems = OrderManager.getOrderManagerInstance().orderItems.size
            for (i in 0 until lengtOfOrderItems) {
                val totalAddedItems = recommendedCatalogItems.size
                for (j in 0 until totalAddedItems) {
                    if (recommendedCatalogItems[j].itemId.equals(OrderManager.getOrderManagerInstance().orderItems[i].itemId, ignoreCase = true)) {
                        recommendationUsed = true
                        break
                    }
                }
            }
        }
        sendRecommendationDetailToServer()
    }

    /**
     * Does nothing without a network connection. When the service is held, it builds and sends the
     * request; otherwise it binds the service, and onServiceConnected calls back here. Missing
     * store, order, customer or date values become empty strings rather than null.
     */
    private fun sendRecommendationDetailToServer() {
        if (CommonUtils.isConnectionAvailable(applicationContext)) {
            // The call from onCreate always finds no service, because the field is set only in
            // onServiceConnected after the bind below. The call from onServiceConnected takes this
            // branch.
            if (recommendationSendService != null) {
                try {
                    val recommendationSendRequest = RecommendationSendRequest()
                    recommendationSendRequest.clientId = DraviviaAplication.getDraviviaAplicationInstance().clientID

                    if (OrderManager.getOrderManagerInstance().selectedStore != null && OrderManager.getOrderManagerInstance().selectedStore.storeId != null && OrderManager.getOrderManagerInstance().selectedStore.storeId.isNotEmpty()) {
                        recommendationSendRequest.locationId = OrderManager.getOrderManagerInstance().selectedStore.storeId
                    } else {
                        recommendationSendRequest.locationId = ""
                    }

                    if (OrderManager.getOrderManagerInstance().orderID != null && OrderManager.getOrderManagerInstance().orderID.isNotEmpty()) {
                        recommendationSendRequest.orderId = OrderManager.getOrderManagerInstance().orderID
                    } else {
                        recommendationSendRequest.orderId = ""
                    }

                    if (OrderManager.getOrderManagerInstance().customer != null && OrderManager.getOrderManagerInstance().customer.customerId != null && OrderManager.getOrderManagerInstance().customer.customerId.isNotEmpty()) {
                        recommendationSendRequest.userId = OrderManager.getOrderManagerInstance().customer.customerId
                    } else {
                        recommendationSendRequest.userId = ""
                    }

                    // orderDate comes from the requested fulfil time, not the confirmed one,
                    // converted by CommonUtils.formatterRequestDateTime.
                    if (OrderManager.getOrderManagerInstance().requestedFulFillTime != null && !OrderManager.getOrderManagerInstance().requestedFulFillTime.isEmpty()) {
                        recommendationSendRequest.orderDate = CommonUtils.formatterRequestDateTime(OrderManager.getOrderManagerInstance().requestedFulFillTime)
                    } else {
                        recommendationSendRequest.orderDate = ""
                    }

                    // Concatenating with "" turns displayTotal into its string form. When
                    // orderTotal is null, the field keeps RecommendationSendRequest's default.
                    if (OrderManager.getOrderManagerInstance().orderTotal != null) {
                        recommendationSendRequest.checkoutBasketValue = "" + OrderManager.getOrderManagerInstance().orderTotal.displayTotal
                    }

                    // Sent as the string "1" or "0" rather than a boolean.
                    if (recommendationUsed) {
                        recommendationSendRequest.recommendationAccepted = "1"
                    } else {
                        recommendationSendRequest.recommendationAccepted = "0"
                    }

                    // checkoutBasket is a list of JSON strings, one for each order item serialized
                    // by Jackson, not nested objects. A JsonProcessingException on any item skips
                    // the whole send and only prints the stack trace.
                    val basketOrderItems = ArrayList<String>()
                    val objectMapper = ObjectMapper()
                    if (OrderManager.getOrderManagerInstance().orderItems != null) {
                        val lengthOrderItem = OrderManager.getOrderManagerInstance().orderItems.size
                        for (i in 0 until lengthOrderItem) {
                            val orderItemJson = objectMapper.writeValueAsString(OrderManager.getOrderManagerInstance().orderItems[i])
                            basketOrderItems.add(orderItemJson)
                        }
                    }
                    recommendationSendRequest.checkoutBasket = basketOrderItems
                    if (recommendationSendService != null) {
                        recommendationSendService!!.sendRecommendations(recommendationSendRequest)
                    }
                } catch (e: JsonProcessingException) {
                    e.printStackTrace()
                }
            } else {
                // The request is sent once the service connection is established
                val intent = Intent(this, RecommendationSendService::class.java)
                // BIND_AUTO_CREATE creates the service if it is not running; the binding lasts
                // until unbindService in onDestroy.
                bindService(intent, sendRecommendationConnection, Context.BIND_AUTO_CREATE)
            }
        }
    }

    /**
     * Applies the brand's subtitle case from the companion value, using the device locale for
     * lower and upper case. CAMEL_CASE goes through CommonUtils, and null or any other value
     * returns the text unchanged.
     */
    private fun applyTextCaseForSubtitle(subtitleText: String): String {
        if (subtitleTextType === IBrandProperties.OrderConfirmationSubtitleTextType.LOWER_CASE) {
            return subtitleText.lowercase(Locale.getDefault())
        } else if (subtitleTextType === IBrandProperties.OrderConfirmationSubtitleTextType.UPPER_CASE) {
            return subtitleText.uppercase(Locale.getDefault())
        } else if (subtitleTextType === IBrandProperties.OrderConfirmationSubtitleTextType.CAMEL_CASE) {
            return CommonUtils.convertToCamelCase(subtitleText)
        }
        return subtitleText
    }

    /**
     * Each startActivity from this screen, including the home navigation and the tracking link,
     * adds the up-transition animation after starting.
     */
    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        CommonUtils.makeScreenUpTransitionAnimation(this)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        // startActivityForResult gets the same up-transition animation.
        super.startActivityForResult(intent, requestCode)
        CommonUtils.makeScreenUpTransitionAnimation(this)
    }

    /**
     * unbindService throws when the connection was never bound, for example when the screen opened
     * without a network connection. The call is therefore guarded, and the exception is only
     * logged.
     */
    override fun onDestroy() {
        try {
            unbindService(sendRecommendationConnection)
        } catch (ex: Exception) {
            Log.v(TAG, "Exception Occurred:" + ex.message)
            ex.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * Back does not send the "refresh_request" broadcast that the done and action-bar buttons
     * send. It also does not call super, so the finish inside closeConfirmationScreen is the only
     * exit.
     */
    override fun onBackPressed() {
        closeConfirmationScreen()
    }

    /**
     * Adds the back-transition animation after every finish, including the one in
     * goToStarterActivity.
     */
    override fun finish() {
        super.finish()
        CommonUtils.makeScreenBackTransitionAnimation(this)
    }
}
