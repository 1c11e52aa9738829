/*
 * Lets the user choose pickup or delivery for a store on two tabs, then creates, updates or
 * refills an order through bound SDK services and keeps the outcome in the OrderManager singleton.
 * onCreate reads intent extras to pick a flow: new order, reorder, reorder with a new order, easy
 * order, change of pickup time or preparation error. It sets the stores, then builds the tabs
 * either at once or after a location lookup. Most service calls share one pattern: if the service
 * field is null the service is bound and its connection callback repeats the call; otherwise the
 * listener is set and the request sent. Tab fragments report the user's choice through
 * orderListener, which leads to createAnOrder or updateOrder. Error flags record which step
 * failed, so the shared dialog listener's RETRY button can repeat that step.
 */
package com.ce.android.base.app.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.location.Location
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.adapters.OrderMethodPagerAdapter
import com.ce.android.base.app.fragment.OrdersBaseFragment
import com.ce.android.base.app.interfaces.OrdersFragmentListener
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.CustomAlertDialog.ButtonEvent
import com.ce.android.base.app.util.FacebookEventManager
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.brand.IBrandProperties
import com.ce.sdk.services.mobilelist.CatalogRetrievalListener
import com.ce.sdk.services.mobilelist.CatalogRetrievalService
import com.ce.sdk.services.order.AddOrderItemListener
import com.ce.sdk.services.order.AddOrderItemService
import com.ce.sdk.services.order.CreateOrderService
import com.ce.sdk.services.order.OrderCreationListener
import com.ce.sdk.services.order.OrderLocationDetailListener
import com.ce.sdk.services.order.OrderLocationService
import com.ce.sdk.services.order.OrderUpdateListener
import com.ce.sdk.services.order.OrderUpdateService
import com.ce.sdk.services.user.UserManagementListener
import com.ce.sdk.services.user.UserManagementService
import com.ce.sdk.util.LocalBinder
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dravivia.sdk.data.jackson.Address
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse
import com.dravivia.sdk.data.jackson.mobilelist.CatalogResponse
import com.dravivia.sdk.data.jackson.order.AddOrderItem
import com.dravivia.sdk.data.jackson.order.AddOrderItemRequest
import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse
import com.dravivia.sdk.data.jackson.order.CreateOrderResponse
import com.dravivia.sdk.data.jackson.order.Customer
import com.dravivia.sdk.data.jackson.order.DeliveryInfo
import com.dravivia.sdk.data.jackson.order.ItemType
import com.dravivia.sdk.data.jackson.order.Order
import com.dravivia.sdk.data.jackson.order.OrderItem
import com.dravivia.sdk.data.jackson.order.OrderStatus
import com.dravivia.sdk.data.jackson.order.OrderSubItem
import com.dravivia.sdk.data.jackson.order.OrderUpdateItem
import com.dravivia.sdk.data.jackson.order.OrderUpdateRequest
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig
import com.dravivia.sdk.data.jackson.stores.Store
import com.dravivia.sdk.data.jackson.stores.StoresResponse
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse
import com.dravivia.sdk.exceptions.DraviviaException

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements OnTouchListener so that touches on the pickup and delivery button ids are consumed in
 * onTouch. Most fields are plain activity state shared between onCreate, the service callbacks and
 * the dialog listeners. All service callbacks here assume they run after onCreate has set the
 * stores and, for the tab paths, created the pager adapter.
 */
class OrdersTabActivity : BaseActivity(), View.OnTouchListener {

    /**
     * Lazy view lookups resolve on first access, so none of these may be read before
     * setContentView in onCreate.
     */
    private val actionBarBackBtn: ImageButton by lazy { findViewById<ImageButton>(R.id.action_bar_back_image_button) }
    private val containerLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.container) }

    /**
     * Formatted time from the last initializeOrderRequest, or "" when no time was chosen.
     * orderCreationListener copies it into OrderManager, and isOrderTimeChecked compares the next
     * chosen time against it.
     */
    private var requestedFulFillTime: String? = null
    /**
     * Past order being repeated in the plain reorder flow. Its items feed initializeReorderItems
     * and its locationId feeds the location lookup. clearReorderFlow sets it back to null.
     */
    private var reorderItem: Order? = null
    /**
     * RE_ORDER is set only in the plain reorder path of onCreate. After an order is created it
     * decides between opening the menu and adding the past items. It is also passed to the pager
     * adapter.
     */
    private var orderMode = OrderMode.NEW_ORDER

    private val tabLayout: TabLayout by lazy { findViewById<TabLayout>(R.id.tablayout_orders) }
    private val viewPager: ViewPager2 by lazy { findViewById<ViewPager2>(R.id.view_pager_orders) }

    private val actionBarTitle: TextView by lazy { findViewById<TextView>(R.id.action_bar_title) }

    /**
     * Created in init(). setupTabLayout and removeTabView dereference it with !!, so init() must
     * run before either of them.
     */
    private var orderPagerAdapter: OrderMethodPagerAdapter? = null
    /**
     * Reset to false at the start of every loadCatalogs call and set to true by either catalog
     * callback. It stays false when the device is offline or the catalog service is not bound yet.
     */
    var isCatalogLoadingDone = false

    /**
     * Store shown on the delivery tab. orderPickupStore holds the pickup tab's store, and getStore
     * picks between the two.
     */
    var orderDeliveryStore: Store? = null

    /**
     * Service fields stay null until their ServiceConnection reports a connection. They are
     * cleared again on disconnect, which makes the next call bind once more.
     */
    private var catalogRetrievalService: CatalogRetrievalService? = null
    private var createOrderService: CreateOrderService? = null
    /**
     * Queue of item requests for a reorder. It is built once in initializeReorderItems while null,
     * its head is sent by addReorderItems, and the head is removed after each successful add.
     */
    private var addOrderItemRequestList: MutableList<AddOrderItemRequest?>? = null
    private var addOrderItemService: AddOrderItemService? = null
    private var orderLocationService: OrderLocationService? = null

    /**
     * Address of the last createAnOrder or updateOrder call. The update success callback treats
     * null as a pickup order and a non-null value as a delivery order.
     */
    private var address: Address? = null

    private var orderUpdateService: OrderUpdateService? = null

    /**
     * Kept so that updateItemServiceConnection can send the same request again once the update
     * service has bound.
     */
    private var selectedUpdateRequest: OrderUpdateRequest? = null

    /**
     * Binding starts at the end of onCreate. On connect, the catalog for the current store is
     * loaded. When no store is set yet, nothing is loaded here; the location lookup's success
     * callback loads the catalog itself.
     */
    private val catalogRetrievalServiceConnection: ServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val binder = service as LocalBinder<*>
            catalogRetrievalService = binder.service as CatalogRetrievalService
            getStore()?.let { loadCatalogs(it.storeId) }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            catalogRetrievalService = null
        }
    }

    /**
     * Answers the location lookup used by the reorder paths. The tabs are built only in this
     * callback for those paths, not in onCreate.
     */
    private val orderLocationDetailListener: OrderLocationDetailListener = object : OrderLocationDetailListener {

        override fun onOrderLocationDetailSuccess(store: Store) {
            stopProgressDialogOrderTab()
            // Cleared so that a later RETRY in customAlertDialogListener does not repeat a lookup
            // that already succeeded.
            isOrderLocationDetailError = false
            // setStore must come before initializeOrderButtons and setupTabLayout, because both
            // read the store back through getStore to decide which tabs to show and how to label
            // them.
            setStore(store)
            initializeOrderButtons()
            setupTabLayout()
            loadCatalogs(store.storeId)
        }

        // Sets the flag that makes RETRY in customAlertDialogListener call getOrderLocationDetail
        // again. The server's description is shown when it is non-empty; otherwise a generic error
        // is shown.
        override fun onOrderLocationDetailError(error: DraviviaException) {
            isOrderLocationDetailError = true
            if (error.getErrorDescription(applicationContext) != null && error.getErrorDescription(applicationContext) != "") {
                CommonUtils.displayAlertDialog(supportFragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, error.getErrorDescription(applicationContext))
            } else {
                CommonUtils.displayAlertDialog(supportFragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)

            }
        }
    }

    /**
     * The first getOrderLocationDetail call only binds. Once bound, this callback sets the
     * listener and repeats the lookup, which then sends the request.
     */
    private val orderLocationServiceConnection: ServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            orderLocationService = (service as LocalBinder<*>).service as OrderLocationService
            orderLocationService?.let {
                it.setOrderLocationDetailListener(orderLocationDetailListener)
                getOrderLocationDetail()
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            orderLocationService = null
        }
    }

    /**
     * Store shown on the pickup tab; see orderDeliveryStore.
     */
    var orderPickupStore: Store? = null

    /**
     * Once an order has been created or updated, orderType decides which store is returned. Before
     * that, the static SELECTED_TAB_ID decides. For example, with orderType null and
     * SELECTED_TAB_ID set to TAB_ID_DELIVERY, the result is orderDeliveryStore. After a pickup
     * order, the result is orderPickupStore whatever tab is selected.
     */
    private fun getStore(): Store? {
        orderType?.let {
            return if (it == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) orderDeliveryStore else orderPickupStore
        }
        return if (SELECTED_TAB_ID == TAB_ID_DELIVERY) orderDeliveryStore else orderPickupStore
    }

    /**
     * When orderType is known, the store is written to the field for that type. The field named by
     * SELECTED_TAB_ID is written too. So before any order type exists, only the selected tab's
     * field changes.
     */
    private fun setStore(store: Store) {
        orderType?.let {
            if (it == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) orderDeliveryStore = store else orderPickupStore = store
        }
        if (SELECTED_TAB_ID == TAB_ID_DELIVERY) {
            orderDeliveryStore = store
        } else {
            orderPickupStore = store
        }
    }

    /**
     * Offline, the failure flag is set and a NO_INTERNET dialog is shown. With no bound service,
     * the call binds and the connection repeats it. Otherwise the request is sent and a progress
     * dialog is shown. The listener callbacks close that dialog.
     */
    private fun getOrderLocationDetail() {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (orderLocationService != null) {
                try {
                    orderLocationService?.setOrderLocationDetailListener(orderLocationDetailListener)
                    // The plain reorder path needs reorderItem to be non-null here. The
                    // reorder-with-new-order path uses locationId, which onCreate sets from the
                    // order in the intent, and the retry after a failure uses the same choice.
                    if (!isReorderWithNewOrder) {
                        orderLocationService?.getOrderLocationsDetail(reorderItem!!.locationId)
                    } else {
                        orderLocationService?.getOrderLocationsDetail(locationId)
                    }
                    showProgressDialogOrderTab(getString(R.string.prog_title_get_order_locations))
                } catch (e: DraviviaException) {
                    isOrderLocationDetailError = true
                    CommonUtils.displayAlertDialog(supportFragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)
                }
            } else {
                bindService(Intent(this, OrderLocationService::class.java), orderLocationServiceConnection, Context.BIND_AUTO_CREATE)
            }
        } else {
            isOrderLocationDetailError = true
            CommonUtils.displayAlertDialog(supportFragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null)
        }
    }

    /**
     * When offline this does nothing and sets no flag, so the customer is not filled in for this
     * visit. When the service is not bound yet, its connection calls this method again after
     * binding.
     */
    private fun getUserDetails() {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (userManagementService != null) {
                userManagementService!!.setUserManagementListener(userManagementListener)
                try {
                    showProgressDialogOrderTab(getString(R.string.prog_title_get_user_data))
                    userManagementService!!.getUserAccountDetails()
                } catch (e: DraviviaException) {
                }
            } else {
                bindService(Intent(applicationContext, UserManagementService::class.java), userManagementServiceConnection, Context.BIND_AUTO_CREATE)
            }
        }
    }

    /**
     * Bound only through getUserDetails, which onCreate calls when a user is signed in,
     * OrderManager has no customer yet and recommendations are enabled for the client.
     */
    private var userManagementService: UserManagementService? = null
    private val userManagementListener: UserManagementListener = object : UserManagementListener {

        override fun onUpdateUserDetailsSuccess(updateUserDetailsResponse: UpdateUserDetailsResponse) {}
        // A Customer is put into OrderManager only when first name, last name and phone are all
        // non-blank (see isUserDetailsAvailable). Email and user id are copied as they are.
        override fun onGetUserDetailsSuccess(userDetailsResponse: UserDetailsResponse) {
            if (isUserDetailsAvailable(userDetailsResponse)) {
                val customer = Customer()
                customer.email = userDetailsResponse.email
                customer.firstName = userDetailsResponse.firstName
                customer.lastName = userDetailsResponse.lastName
                customer.phone = userDetailsResponse.phoneNumber
                customer.customerId = userDetailsResponse.userId
                OrderManager.getOrderManagerInstance().setCustomer(customer)
            }
        }

        override fun onUpdateUserDetailsError(error: DraviviaException) {}
        override fun onGetUserDetailsError(error: DraviviaException) {}
    }
    /**
     * Same bind-then-repeat pattern: after connecting, the listener is set and getUserDetails runs
     * again, this time sending the request.
     */
    private val userManagementServiceConnection: ServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            userManagementService = (iBinder as LocalBinder<*>).service as UserManagementService
            if (userManagementService != null) {
                userManagementService!!.setUserManagementListener(userManagementListener)
                getUserDetails()
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            userManagementService = null
        }
    }

    /**
     * True only when the intent asks for a reorder with a new order, which is the path
     * convertEasyOrderToOrder starts. It makes getOrderLocationDetail use locationId instead of
     * reorderItem.
     */
    private var isReorderWithNewOrder = false
    /**
     * The theme is set before super.onCreate so that it applies to the inflated layout. The order
     * of the later steps matters: flow flags first, then stores, then init(), then the branch that
     * builds tabs directly or through the location lookup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_tab_layout_material)
        // The user details are requested only with an active authentication session, an empty
        // customer in OrderManager and recommendations enabled; otherwise nothing is fetched.
        if (DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null) {
            if (OrderManager.getOrderManagerInstance().customer == null) {
                if (AppConfigs.isRecommendationEnabledForThisClient()) {
                    getUserDetails()
                }
            }
        }
        // Each flag is assigned only when its extra is true, so a missing or false extra leaves
        // the field at its default of false.
        if (intent.getBooleanExtra("intent_extra_change_pickup_time", false)) {
            isChangePickupTimeFlow = intent.getBooleanExtra("intent_extra_change_pickup_time", false)
        }
        if (intent.getBooleanExtra("intent_extra_from_order_now", false)) {
            isFromOrderNow = intent.getBooleanExtra("intent_extra_from_order_now", false)
        }

        if (intent.getBooleanExtra("is_catering", false)) {
            isCatering = intent.getBooleanExtra("is_catering", false)
        }

        // presetOrderConfig may be null even when isEasyOrder is true. The easy-order branches
        // below dereference it with !! in places, so the easy-order caller must supply both
        // extras.
        presetOrderConfig = intent.getParcelableExtra<PresetOrderConfig>("easy_order_key")
        isEasyOrder = intent.getBooleanExtra("is_easy_order", false)

        // The preparation-error flow restarts on the store already chosen in OrderManager. The
        // isOrderPreparationErrorFlow flag is passed on to the pager adapter in setupTabLayout.
        if (intent.getBooleanExtra("intent_extra_order_prep_error", false)) {
            val store: Store = OrderManager.getOrderManagerInstance().getSelectedStore()
            setStore(store)
            locationId = OrderManager.getOrderManagerInstance().getSelectedStore().storeId
            isOrderPreparationErrorFlow = true
        }
        // For default-pickup brands the container starts invisible, except in the
        // change-pickup-time flow. Nothing in this class makes it visible again.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isDefaultPickup && !isChangePickupTimeFlow) {
            containerLayout.visibility = View.INVISIBLE
        }
        initActionBar()
        // init() dereferences getStore() when the brand hides the tab layout. This is why the
        // stores from the preparation-error and "location.store" extras are set before it. The
        // reorder paths set their store only after this call.
        if (!intent.getBooleanExtra("intent_extra_store_is_reorder", false)) {
            intent.getParcelableExtra<Store>("location.store")?.let { setStore(it) }
        }
        init()
        // Reorder paths: the tabs and the catalog wait for the location lookup, whose success
        // callback builds them. The new-order path below builds the tabs at once.
        if (intent.getBooleanExtra("intent_extra_store_is_reorder", false)) {
            if (intent.getBooleanExtra("intent_extra_store_is_reorder_with_new_order", false)) {
                isReorderWithNewOrder = intent.getBooleanExtra("intent_extra_store_is_reorder_with_new_order", false)
                val orderItem = intent.getParcelableExtra<Order>("intent_extra_store_reorder_item")
                locationId = orderItem!!.locationId
            } else {
                reorderItem = intent.getParcelableExtra<Order>("intent_extra_store_reorder_item")
                // The past order's type string is compared with the enum's toString. Any value
                // other than the delivery one is treated as pickup.
                if (reorderItem!!.orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY.toString()) {
                    SELECTED_TAB_ID = TAB_ID_DELIVERY
                    selectedFragment = "DELIVERY"
                } else {
                    SELECTED_TAB_ID = TAB_ID_PICKUP
                    selectedFragment = "PICKUP"
                }
                // Only this plain reorder branch switches to RE_ORDER. The with-new-order branch
                // stays NEW_ORDER, so its created order opens the menu directly.
                orderMode = OrderMode.RE_ORDER
            }
            getOrderLocationDetail()
        } else {
            val store: Store? = intent.getParcelableExtra<Store>("location.store")

            store?.let { setStore(it) }

            // These flags are consulted only when isFromOrderNow is true, in setOrderTypeTabText
            // and removeTabView. Without a stores response both stay false.
            val storesResponse: StoresResponse? = OrderManager.getOrderManagerInstance().getStoresResponse()
            if (storesResponse != null) {
                isDeliveryStoresAvailable = checkDeliveryAvailabilityOnAnyStore(storesResponse)
                isPickUpStoresAvailable = checkPickUpAvailabilityOnAnyStore(storesResponse)
            }
            // Public field set from the intent. Nothing else in this class reads it.
            isLocationManuallyChanged = intent.getBooleanExtra("location.store_manually_changed", false)

            orderMode = OrderMode.NEW_ORDER

            // Easy orders choose their tab from the preset's order type. Other orders choose from
            // what the store accepts and the brand settings.
            if (isEasyOrder) {
                initEasyOrderButtons()
            } else {
                initializeOrderButtons()
            }
            setupTabLayout()
        }
        // Bound on every create. The connection loads the catalog as soon as a store is known,
        // whichever flow is running.
        bindService(Intent(this, CatalogRetrievalService::class.java), catalogRetrievalServiceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Returns true at the first store that accepts delivery orders. An empty list gives false.
     * storesResponse.stores must not be null.
     */
    private fun checkDeliveryAvailabilityOnAnyStore(storesResponse: StoresResponse): Boolean {
        val stores = storesResponse.stores!!
        for (store in stores) {
            if (store.isDeliveryOrdersAccepted) return true
        }
        return false
    }

    /**
     * Same scan as the delivery check, but for pickup acceptance; an empty list gives false.
     */
    private fun checkPickUpAvailabilityOnAnyStore(storesResponse: StoresResponse): Boolean {
        val stores = storesResponse.stores!!
        for (store in stores) {
            if (store.isPickupOrdersAccepted) return true
        }
        return false
    }

    /**
     * When the brand hides the order tab layout, the tab bar is hidden unless the store accepts
     * both pickup and delivery. This needs a non-null store, which is why onCreate sets the stores
     * before this call.
     */
    private fun init() {
        orderPagerAdapter = OrderMethodPagerAdapter(this)
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isOrderTabLayoutHidden) {
            if (!getStore()!!.isPickupOrdersAccepted || !getStore()!!.isDeliveryOrdersAccepted) {
                tabLayout.visibility = View.GONE
            }
        }
    }

    /**
     * The platform action bar is hidden; a title view from the layout takes its place. Upper-case
     * titles win over camel case when both settings are on.
     */
    private fun initActionBar() {
        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }
        CommonUtils.setTextViewStyle(applicationContext, actionBarTitle, TextViewUtils.TextViewTypes.ACTION_BAR)
        actionBarTitle.text = CommonUtils.getFormattedText(getString(R.string.order_tab_title))
        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            actionBarTitle.setAllCaps(true)
        } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled) {
            actionBarTitle.setAllCaps(false)
            val titleCamelCase = CommonUtils.convertToCamelCase(actionBarTitle.text.toString())
            actionBarTitle.text = titleCamelCase
        }
        actionBarBackBtn.setOnClickListener { v: View? -> onBackPressed() }
    }

    /**
     * Restarts this activity as a reorder with a new order. It is built from the current type,
     * address and time, with the restriction and preset id cleared. The new intent carries no
     * easy-order extras, so the restarted screen runs as a normal order.
     */
    private fun convertEasyOrderToOrder() {
        val intent = Intent(this, OrdersTabActivity::class.java)
        val bundle = Bundle()
        val order: Order = initializeOrderRequest(orderType, address, orderTime)
        order.setRestrictedOrder(false)
        order.setPresetOrderId(null)
        bundle.putBoolean("intent_extra_store_is_reorder", true)
        bundle.putParcelable("intent_extra_store_reorder_item", order)
        bundle.putBoolean("intent_extra_store_is_reorder_with_new_order", true)
        intent.putExtras(bundle)
        // OrderManager is cleared before the new screen starts, so the failed easy order's data
        // does not carry over. Only the brand's default order method is kept.
        OrderManager.getOrderManagerInstance().clearInstance()
        OrderManager.getOrderManagerInstance().setOrderType(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getDefaultOrderMethod())
        startActivity(intent)
        finish()
    }

    /**
     * Success marks the result as RESULT_OK for the caller and stores the new type in
     * OrderManager. A null address means pickup, so the pickup time is set and the delivery time
     * cleared; a delivery does the reverse. Then the screen finishes.
     */
    private val orderUpdateListener: OrderUpdateListener = object : OrderUpdateListener {

        override fun onOrderUpdateSuccess() {
            stopProgressDialogOrderTab()
            val intent = Intent()
            setResult(RESULT_OK, intent)
            OrderManager.getOrderManagerInstance().setOrderType(orderType)

            if (address == null) {
                OrderManager.getOrderManagerInstance().setPickupTime(orderTime)
                OrderManager.getOrderManagerInstance().setDeliveryTime(null)
            } else {
                OrderManager.getOrderManagerInstance().setDeliveryTime(orderTime)
                OrderManager.getOrderManagerInstance().setPickupTime(null)
            }
            finish()
        }

        // Preparation errors use orderPrepErrorAlertDialogListener, which can send easy orders
        // back to EasyCodeActivity. Other errors use the shared listener. No retry flag is set
        // here.
        override fun onOrderUpdateError(error: DraviviaException) {
            stopProgressDialogOrderTab()
            if (error.getErrorDescription(applicationContext) != null && error.getErrorDescription(applicationContext) != "") {
                if (CommonUtils.isOrderPreparationError(error)) {
                    CommonUtils.displayAlertDialog(supportFragmentManager, orderPrepErrorAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, error.getErrorDescription(applicationContext))
                } else {
                    CommonUtils.displayAlertDialog(supportFragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, error.getErrorDescription(applicationContext))
                }
            } else {
                CommonUtils.displayAlertDialog(supportFragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)

            }
            // The toast appears on every update failure, in addition to the dialog.
            Toast.makeText(this@OrdersTabActivity, "Order update error", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Bound through bindService() when updateOderTime finds no service. On connect, the stored
     * selectedUpdateRequest is sent again with OrderManager's current order id.
     */
    private val updateItemServiceConnection: ServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            orderUpdateService = (service as LocalBinder<OrderUpdateService>).service
            orderUpdateService?.let {
                it.setOrderUpdateListener(orderUpdateListener)
                updateOderTime(selectedUpdateRequest, OrderManager.getOrderManagerInstance().getOrderID())
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            orderUpdateService = null
        }
    }

    /**
     * Builds a list of REPLACE operations for the existing order: fulfillTime, then orderType, and
     * for delivery also deliveryInfo. For example, a pickup with no chosen time gives two items:
     * fulfillTime set to "" and orderType set to PICKUP.
     */
    private fun updateOrder(orderType: OrdersBaseFragment.OrderType, address: Address?, orderTime: Calendar?) {
        val orderUpdateRequest = OrderUpdateRequest()
        val updateItems: MutableList<OrderUpdateItem> = ArrayList()
        // Locale.US keeps the digits ASCII on any device. The pattern has no zone, so the device's
        // default time zone applies.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        if (isEasyOrder) {
            // Easy orders follow the preset first. ASAP sends an empty time, and a fixed date with
            // a fixed time sends the preset's time. Only other combinations use the time the user
            // picked, which is also copied into OrderManager.
            if (presetOrderConfig!!.timeSelectionMode == "ASAP") {
                updateItems.add(createUpdateOrderObject("REPLACE", "fulfillTime", ""))
            } else if ((presetOrderConfig?.dateSelectionMode == "TODAY" || presetOrderConfig?.dateSelectionMode == "FIXED")
                    && presetOrderConfig?.timeSelectionMode == "FIXED") {
                val requestedfullfilltime = presetOrderConfig?.requestedFulfillTime!!
                updateItems.add(createUpdateOrderObject("REPLACE", "fulfillTime", requestedfullfilltime))
            } else {
                if (orderTime != null) {
                    // For example, 5 March 14:30 becomes "2024-03-05T14:30:00" in ASCII
                    // digits.
                    val date: String = dateFormat.format(orderTime.time)
                    updateItems.add(createUpdateOrderObject("REPLACE", "fulfillTime", date))
                    OrderManager.getOrderManagerInstance().setRequestedFulFillTime(date)
                } else {
                    updateItems.add(createUpdateOrderObject("REPLACE", "fulfillTime", ""))
                    OrderManager.getOrderManagerInstance().setRequestedFulFillTime(null)
                }
            }
        } else {
            // Outside easy orders the chosen time is sent as given, and a null time becomes "".
            if (orderTime != null) {
                val date: String = dateFormat.format(orderTime.time)
                updateItems.add(createUpdateOrderObject("REPLACE", "fulfillTime", date))
            } else {
                updateItems.add(createUpdateOrderObject("REPLACE", "fulfillTime", ""))
            }
        }
        // A null address alone decides pickup here; the orderType argument does not choose the
        // order type in the request.
        if (address == null) {
            updateItems.add(createUpdateOrderObject("REPLACE", "orderType", "PICKUP"))
        } else {
            // org.json drops a key whose value is null, so missing address parts are left out of
            // the JSON. A JSONException is printed and the partly filled object is still sent.
            val delAddress = JSONObject()
            val firstLevel = JSONObject()
            try {
                delAddress.put("street1", address.getStreet1())
                delAddress.put("street2", address.getStreet2())
                delAddress.put("city", address.getCity())
                delAddress.put("postalCode", address.getPostalCode())
                delAddress.put("country", address.getCountry())
                delAddress.put("state", address.getState())
                delAddress.put("lat", address.getLat())
                delAddress.put("lon", address.getLon())
                delAddress.put("aptSuite", address.getAptSuite())
                firstLevel.put("deliveryAddress", delAddress)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The value sent is a JSON string with one top-level key, deliveryAddress, that wraps
            // the address object.
            val deliveryInfoValue = firstLevel.toString()
            updateItems.add(createUpdateOrderObject("REPLACE", "orderType", "DELIVERY"))
            updateItems.add(createUpdateOrderObject("REPLACE", "deliveryInfo", deliveryInfoValue))
        }
        orderUpdateRequest.setOrderUpdateItems(updateItems)
        // Saved before sending so that, if the update service still has to bind, its connection
        // can resend the same request. type, address and time are saved for the success callback.
        selectedUpdateRequest = orderUpdateRequest
        this.orderType = orderType
        this.address = address
        this.orderTime = orderTime
        updateOderTime(orderUpdateRequest, OrderManager.getOrderManagerInstance().getOrderID())
    }

    /**
     * Builds one operation with the given op, path and value. All callers here pass "REPLACE".
     */
    private fun createUpdateOrderObject(op: String, path: String, value: String): OrderUpdateItem {
        val orderUpdateItem = OrderUpdateItem()
        orderUpdateItem.setOp(op)
        orderUpdateItem.setPath(path)
        orderUpdateItem.setValue(value)
        return orderUpdateItem
    }

    /**
     * Offline, or with the catalog service not yet bound, this returns without loading and without
     * showing an error. The listener is replaced on each call. Both outcomes close the progress
     * dialog and mark loading as done.
     */
    private fun loadCatalogs(storeId: String?) {
        isCatalogLoadingDone = false
        if (CommonUtils.isConnectionAvailable(application)) {
            if (catalogRetrievalService != null) {
                catalogRetrievalService?.setCatalogRetrievalListener(object : CatalogRetrievalListener {
                    override fun onSuccess(catalogResponse: Array<CatalogResponse?>?) {
                        isCatalogLoadingDone = true
                        stopProgressDialogOrderTab()
                    }

                    override fun onError(e: DraviviaException?) {
                        isCatalogLoadingDone = true
                        stopProgressDialogOrderTab()
                    }
                })
                catalogRetrievalService?.loadCatalog(storeId)
            }
        }
    }

    /**
     * Set when the location lookup fails and cleared on its success. customAlertDialogListener
     * reads it to choose what RETRY repeats.
     */
    private var isOrderLocationDetailError = false

    /**
     * These wrap the base activity's custom progress dialog. Each service request here opens it,
     * and the matching callbacks close it.
     */
    fun showProgressDialogOrderTab(progressTitle: String?) {
        showCustomProgressDialog(progressTitle)
    }

    fun stopProgressDialogOrderTab() {
        closeCustomProgressDialog()
    }

    /**
     * Only ACTION_DOWN on the pickup or delivery button id is consumed. Returning true there means
     * that view gets no further events of the gesture. The pickup button also hides the soft
     * keyboard when a view has focus.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            when (v.id) {
                R.id.order_tab_layout_pickup_button -> {
                    if (currentFocus != null) {
                        CommonUtils.hideSoftKeyboard(this)
                    }
                    return true
                }
                R.id.order_tab_layout_delivery_button -> return true
            }
        }
        return false
    }

    /**
     * Builds the Order for createAnOrder. The location comes from getStore, which must not be
     * null. Delivery orders get delivery info, and the formatted time is recorded in
     * requestedFulFillTime. A preset config then overrides the address, restriction, preset id,
     * time and note.
     */
    private fun initializeOrderRequest(orderType: OrdersBaseFragment.OrderType?, address: Address?, orderTime: Calendar?): Order {
        val order = Order()
        order.setClientId(DraviviaAplication.getDraviviaAplicationInstance().getClientID())
        order.setLocationId(getStore()!!.storeId)
        order.setStatus(OrderStatus.OPEN)
        order.setOrderType(orderType.toString())
        if (orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
            order.setDelivery(getDeliveryInfo(address))
        }
        // requestedFulFillTime keeps the formatted user time even when an ASAP preset later clears
        // the order's own time. orderCreationListener copies this value for presets without a
        // fixed time.
        requestedFulFillTime = formatOrderTime(orderTime)
        order.setRequestedFulfillTime(requestedFulFillTime)
        val presetOrderConfig = this.presetOrderConfig
        if (presetOrderConfig != null) {
            // For example, an easy delivery order with a null address uses the preset's delivery
            // address, so getDeliveryInfo is called a second time and its result replaces the
            // first.
            if (order.orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY.toString()) {
                var deliveryAddress = address
                if (deliveryAddress == null) {
                    // Fall back to the preset order's delivery address
                    deliveryAddress = presetOrderConfig.deliveryInfo.deliveryAddress!!
                }
                order.setDelivery(getDeliveryInfo(deliveryAddress))
            }
            // setRestrictedOrder is called only for restricted presets, and receives isEasyOrder.
            // Other presets leave the Order's default.
            if (presetOrderConfig.restrictionType == EasyCodeActivity.OrderRestricMode.RESTRICTED_ORDER.value) {
                order.setRestrictedOrder(isEasyOrder)
            }
            order.setPresetOrderId(presetOrderConfig.presetOrderConfigId)
            // ASAP sends an empty time and clears OrderManager's time. A TODAY or FIXED date with
            // a FIXED time uses the preset's time. Any other mix keeps the user's formatted time.
            if (presetOrderConfig.timeSelectionMode == "ASAP") {
                order.setRequestedFulfillTime("")
                OrderManager.getOrderManagerInstance().setRequestedFulFillTime(null)
            } else if ((presetOrderConfig.dateSelectionMode == "TODAY" || presetOrderConfig.dateSelectionMode == "FIXED")
                    && presetOrderConfig.timeSelectionMode == "FIXED") {
                order.setRequestedFulfillTime(presetOrderConfig.requestedFulfillTime)
            }
            // The note is set only when the preset has non-empty instructions.
            if (presetOrderConfig.orderInstructions != null && presetOrderConfig.orderInstructions.length > 0) {
                order.setOrderNote(presetOrderConfig.orderInstructions)
            }
        }
        return order
    }

    /**
     * A null time gives "", which the order requests here treat as no requested time.
     */
    private fun formatOrderTime(orderTime: Calendar?): String {
        if (orderTime == null) {
            return ""
        }
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(orderTime.time)
    }

    /**
     * Wraps the address with empty instructions. A null address is passed through as it is.
     */
    private fun getDeliveryInfo(address: Address?): DeliveryInfo {
        val deliveryInfo = DeliveryInfo()
        deliveryInfo.setDeliveryAddress(address)
        deliveryInfo.setDeliveryInstructions("")
        return deliveryInfo
    }

    /**
     * Preset from the easy_order_key extra, read once in onCreate. initEasyOrderButtons reads the
     * same extra again instead of using this field.
     */
    private var presetOrderConfig: PresetOrderConfig? = null
    private var isEasyOrder = false

    /**
     * True only in the preparation-error flow. It is passed on to the pager adapter in
     * setupTabLayout.
     */
    private var isOrderPreparationErrorFlow = false

    /**
     * Public entry to the store list. It opens the list only with an empty cart, outside easy
     * orders and outside a reorder. Otherwise it asks whether to change store. The delivery
     * location is passed on as two doubles when present.
     */
    fun openStoreTabView(activity: Activity?, deliveryLocation: Location?) {
        if (OrderManager.getOrderManagerInstance().getTotalItemCount() <= 0 && !isEasyOrder
                && orderMode != OrderMode.RE_ORDER) {
            val storesTabActivityIntent = Intent(activity, FragmentHostActivity::class.java)
            storesTabActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            storesTabActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            storesTabActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            storesTabActivityIntent.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment")
            storesTabActivityIntent.putExtra("coming_from_menu_drawer", true)
            storesTabActivityIntent.putExtra("is_catering", isCatering)
            storesTabActivityIntent.putExtra("intent_extra_from_order_now", isFromOrderNow)
            if (deliveryLocation != null) {
                storesTabActivityIntent.putExtra("store_delivery location_lat", deliveryLocation.latitude)
                storesTabActivityIntent.putExtra("store_delivery location_log", deliveryLocation.longitude)
            }
            startActivity(storesTabActivityIntent)
        } else {
            showLocationChangeAlert()
        }
    }

    /**
     * Only CANCEL on the CHANGE_STORE dialog acts: it clears OrderManager and opens the store
     * list. Any other button leaves the order and this screen as they are.
     */
    private fun showLocationChangeAlert() {
        CommonUtils.displayAlertDialog(supportFragmentManager,
                CustomAlertDialog.CustomAlertDialogListener { event: ButtonEvent?, customAlertDialogType: CustomAlertDialog.CustomAlertDialogType ->
                    if (customAlertDialogType == CustomAlertDialog.CustomAlertDialogType.CHANGE_STORE) {
                        if (event == ButtonEvent.CANCEL) {
                            OrderManager.getOrderManagerInstance().clearInstance()
                            val storesTabActivityIntent = Intent(this, FragmentHostActivity::class.java)
                            storesTabActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            storesTabActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            storesTabActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                            storesTabActivityIntent.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment")
                            startActivity(storesTabActivityIntent)
                        }
                    }
                },
                CustomAlertDialog.CustomAlertDialogType.CHANGE_STORE, null, false)
    }

    /**
     * Shared dialog listener. NO_ITEM_ERROR offers the location list or a dismissal, and both end
     * this screen. For other types, RETRY repeats the first failed step in this order: order
     * creation, location lookup, adding items.
     */
    private val customAlertDialogListener = CustomAlertDialog.CustomAlertDialogListener { event: ButtonEvent?, type: CustomAlertDialog.CustomAlertDialogType? ->
        if (type == CustomAlertDialog.CustomAlertDialogType.NO_ITEM_ERROR) {
            when (event) {
                ButtonEvent.SHOW_LOCATIONS -> {
                    stopProgressDialogOrderTab()
                    onBackPressed()
                    val storesTabActivityIntent = Intent(this, FragmentHostActivity::class.java)
                    storesTabActivityIntent.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment")
                    storesTabActivityIntent.putExtra("coming_from_menu_drawer", true)
                    startActivity(storesTabActivityIntent)
                }

                ButtonEvent.DISMISS -> {
                    stopProgressDialogOrderTab()
                    onBackPressed()
                }

                else -> {}
            }
        } else {
            // For example, after a failed creation isCreateOrderError stays true until a later
            // creation succeeds. So RETRY calls createAnOrder with the saved type, address and
            // time, even if a location lookup also failed.
            when (event) {
                ButtonEvent.RETRY -> {
                    if (isCreateOrderError) {
                        createAnOrder(orderType, address, orderTime)
                    } else if (isOrderLocationDetailError) {
                        getOrderLocationDetail()
                    } else if (isAddOrderItemsError) {
                        addReorderItems()
                    }
                }
                // OK and DISMISS close any progress dialog and leave through onBackPressed. That
                // may open MainActivity first and always resets SELECTED_TAB_ID.
                ButtonEvent.DISMISS, ButtonEvent.OK -> {
                    stopProgressDialogOrderTab()
                    onBackPressed()
                }
                else -> {}
            }
        }
    }

    /**
     * Set on any add-item failure and cleared on each success. A RETRY then resends the queue
     * head, which stays in the list after a failure.
     */
    private var isAddOrderItemsError = false
    private var isCreateOrderError = false
    var isLocationManuallyChanged = false
    /**
     * Same bind-then-repeat pattern: once bound, the listener is set and addReorderItems sends the
     * current queue head.
     */
    private val addOrderItemServiceConnection: ServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            addOrderItemService = (service as LocalBinder<AddOrderItemService>).service
            addOrderItemService?.let {
                it.setAddOrderItemListener(addOrderItemListener)
                addReorderItems()
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            addOrderItemService = null
        }
    }

    /**
     * Converts nested sub-options into AddOrderItem trees recursively. A null options list gives
     * an empty list, and a child gets options only when it has at least one.
     */
    private fun getSubItemOptions(orderSubItem: OrderSubItem): List<AddOrderItem> {
        val options: MutableList<AddOrderItem> = ArrayList()
        if (orderSubItem.options != null) {
            for (subItem in orderSubItem.options) {
                val option = AddOrderItem()
                option.itemId = subItem.itemId
                option.groupId = subItem.group.groupId
                option.quantity = subItem.quantity
                // This guard keeps leaves free of an empty options list; such a child keeps
                // whatever default AddOrderItem has.
                if (subItem.options != null && subItem.options!!.size > 0) {
                    option.options = getSubItemOptions(subItem)
                }
                options.add(option)
            }
        }
        return options
    }

    /**
     * Builds the queue from reorderItem only while the queue is null, so calling this again, for
     * example from onOrderMenuClicked, reuses the items not yet added. Sending then always starts
     * with addReorderItems.
     */
    private fun initializeReorderItems() {
        if (addOrderItemRequestList == null) {
            addOrderItemRequestList = ArrayList()
            val orderItems: List<OrderItem> = reorderItem!!.orderItems
            for (orderItem in orderItems) {
                val addOrderItemRequest = AddOrderItemRequest()
                addOrderItemRequest.itemType = ItemType.ITEM
                addOrderItemRequest.itemId = orderItem.itemId
                addOrderItemRequest.groupId = orderItem.group.groupId
                addOrderItemRequest.quantity = orderItem.quantity
                addOrderItemRequest.orderItemId = orderItem.orderItemId
                addOrderItemRequest.sku = orderItem.sku
                addOrderItemRequest.upc = orderItem.upc
                addOrderItemRequest.catalogId = orderItem.catalogId
                addOrderItemRequest.brandId = orderItem.brandId
                if (orderItem.options != null) {
                    val options: MutableList<AddOrderItem> = ArrayList()
                    for (orderSubItem in orderItem.options) {
                        val option = AddOrderItem()
                        option.itemId = orderSubItem.itemId
                        option.groupId = orderSubItem.group.groupId
                        option.quantity = orderSubItem.quantity
                        // getSubItemOptions runs twice for each sub-item: once as the check and
                        // once for the value. Each run builds a new list.
                        if (getSubItemOptions(orderSubItem).isNotEmpty()) {
                            option.options = getSubItemOptions(orderSubItem)
                        }
                        options.add(option)
                    }
                    addOrderItemRequest.options = options
                }
                addOrderItemRequest.itemInstructions = if (orderItem.itemInstructions != null) orderItem.itemInstructions else ""

                // Each item gets the recommendation status from CommonUtils here. addReorderItems
                // replaces the head's map with the PRE status right before sending it.
                val additionalAttr: MutableMap<String, String> = HashMap(0)
                val recommentationStatus = CommonUtils.getRecommendationStatus(orderItem.itemId)
                additionalAttr["recommendation_status"] = recommentationStatus
                addOrderItemRequest.additionalAttributes = additionalAttr

                addOrderItemRequestList?.add(addOrderItemRequest)
            }
        }
        addReorderItems()
    }

    /**
     * Sends only the head of the queue. onOrderItemAddSuccess removes it and calls this again, so
     * items go out one at a time. For example, three past items make three requests in a row, then
     * the menu opens.
     */
    private fun addReorderItems() {
        if (CommonUtils.isConnectionAvailable(this)) {

            if (addOrderItemService != null) {
                try {
                    addOrderItemService?.setAddOrderItemListener(addOrderItemListener)
                    val orderId: String? = OrderManager.getOrderManagerInstance().getOrderID()
                    // The queue must hold at least one request here. get(0) fails on an empty
                    // list.
                    val addOrderItemRequest: AddOrderItemRequest? = addOrderItemRequestList!!.get(0)

                    // A new map replaces the head's attributes, so every request sent from here
                    // carries the PRE status.
                    val additionalAttr: MutableMap<String, String> = HashMap(0)
                    additionalAttr["recommendation_status"] = "PRE"
                    addOrderItemRequest?.additionalAttributes = additionalAttr

                    addOrderItemService?.addOrderItem(orderId, addOrderItemRequest)
                    showProgressDialogOrderTab(getString(R.string.prog_title_add_reorder_items))
                } catch (e: DraviviaException) {
                    isAddOrderItemsError = true
                    CommonUtils.displayAlertDialog(supportFragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)
                }
            } else {
                bindService(Intent(this, AddOrderItemService::class.java), addOrderItemServiceConnection, Context.BIND_AUTO_CREATE)
            }
        } else {
            isAddOrderItemsError = true
            CommonUtils.displayAlertDialog(supportFragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null)
        }
    }

    /**
     * hasOrderCapacity is false when the user only browses the menu and true after an order
     * exists. The gratuity from the past order is passed on when one is being repeated.
     */
    private fun openMenuGroupListActivity(hasOrderCapacity: Boolean) {
        val intent = Intent(this, GroupListingActivity::class.java)
        val bundle = Bundle()
        bundle.putBoolean("intent_extra_store_has_order_capability", hasOrderCapacity)
        bundle.putBoolean("intent_extra_store_is_reorder", orderMode === OrderMode.RE_ORDER)
        if (reorderItem != null) {
            bundle.putInt("gratuity_key", reorderItem!!.orderTotal.gratuity)
        }
        bundle.putParcelable("location.store", getStore())
        bundle.putBoolean("came.from.order.method", true)
        intent.putExtras(bundle)
        startActivity(intent)
        // Default-pickup brands close this screen once the menu opens, so going back from the menu
        // skips it.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isDefaultPickup) {
            finish()
        }
        // The reorder state is cleared after the menu opens, so a later visit back to this screen
        // works as a new order.
        if (orderMode === OrderMode.RE_ORDER) {
            clearReorderFlow()
        }
    }

    /**
     * Each success replaces the items, totals and counts in OrderManager with the server's latest
     * response, then moves on to the next queued request or opens the menu.
     */
    private val addOrderItemListener: AddOrderItemListener = object : AddOrderItemListener {

        override fun onOrderItemAddSuccess(response: AddOrderItemResponse) {
            isAddOrderItemsError = false
            OrderManager.getOrderManagerInstance().setOrderItems(response.orderItems)
            OrderManager.getOrderManagerInstance().setOrderTotal(response.orderTotal)
            OrderManager.getOrderManagerInstance().setItemsCountDetails(response.itemsCountDetails)
            // The head leaves the queue only on success. A failed item stays first, so RETRY sends
            // the same item again.
            addOrderItemRequestList!!.removeAt(0)
            if (addOrderItemRequestList!!.size > 0) {
                addReorderItems()
            } else {
                stopProgressDialogOrderTab()
                openMenuGroupListActivity(true)
            }
        }

        // NOT_FOUND shows the item-not-available dialog, whose buttons end this screen.
        // MODIFIER_OUT_OF_STOCK shows the server message with no listener and drops the reorder
        // state. Any other error gets a generic dialog whose RETRY resends the head.
        override fun onOrderItemAddError(e: DraviviaException) {
            stopProgressDialogOrderTab()
            isAddOrderItemsError = true
            if (e.errorMessage.equals("NOT_FOUND", ignoreCase = true)) {
                CommonUtils.displayAlertDialog(supportFragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_ITEM_ERROR, resources.getString(R.string.item_not_available_message))
            } else {
                if (e.errorMessage.equals("MODIFIER_OUT_OF_STOCK", ignoreCase = true)) {
                    CommonUtils.displayAlertDialog(supportFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, e.errorMessage)
                    clearReorderFlow()
                } else {
                    CommonUtils.displayAlertDialog(supportFragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)
                }
            }
        }
    }

    /**
     * Drops the queue and the past order and returns to NEW_ORDER mode. Later order creations then
     * open the menu directly.
     */
    private fun clearReorderFlow() {
        addOrderItemRequestList = null
        reorderItem = null
        orderMode = OrderMode.NEW_ORDER
    }

    /**
     * Set in onCreate from the stores response and used only in the isFromOrderNow branches.
     */
    private var isPickUpStoresAvailable: Boolean = false
    private var isDeliveryStoresAvailable: Boolean = false
    /**
     * The arguments are stored first so that the service connection and a RETRY can repeat the
     * call with the same values. Offline sets the failure flag and shows NO_INTERNET. An unbound
     * service is bound and called again from its connection.
     */
    private fun createAnOrder(orderType: OrdersBaseFragment.OrderType?, address: Address?, orderTime: Calendar?) {
        this.orderType = orderType
        this.address = address
        this.orderTime = orderTime
        if (CommonUtils.isConnectionAvailable(this)) {
            if (createOrderService != null) {
                try {
                    showProgressDialogOrderTab(getString(R.string.prog_title_create_order))
                    createOrderService!!.setOrderCreationListener(orderCreationListener)
                    createOrderService!!.createOrder(initializeOrderRequest(orderType, address, orderTime))
                } catch (e: DraviviaException) {
                    isCreateOrderError = true
                    CommonUtils.displayAlertDialog(supportFragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)
                }
            } else {
                bindService(Intent(this, CreateOrderService::class.java), createOrderServiceConnection, Context.BIND_AUTO_CREATE)
            }
        } else {
            isCreateOrderError = true
            CommonUtils.displayAlertDialog(supportFragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null)
        }
    }

    /**
     * Once bound, the listener is set and createAnOrder runs again with the saved type, address
     * and time.
     */
    private val createOrderServiceConnection: ServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            createOrderService = (service as LocalBinder<CreateOrderService>).service
            createOrderService?.let {
                it.setOrderCreationListener(orderCreationListener)
                createAnOrder(orderType, address, orderTime)
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            createOrderService = null
        }
    }

    /**
     * A response without an order id is treated like a failure and sets the retry flag. With an
     * id, the order, type, store, address, times and easy-order data go into OrderManager before
     * the menu opens or the past items are added.
     */
    private val orderCreationListener: OrderCreationListener = object : OrderCreationListener {

        override fun onOrderCreationSuccess(response: CreateOrderResponse) {
            stopProgressDialogOrderTab()
            if (response.orderId != null) {
                isCreateOrderError = false
                OrderManager.getOrderManagerInstance().setOrderID(response.orderId)
                OrderManager.getOrderManagerInstance().setOrderType(orderType)
                OrderManager.getOrderManagerInstance().setSelectedStore(getStore())
                OrderManager.getOrderManagerInstance().setAddress(address)

                // Easy orders with a TODAY or FIXED date and a FIXED time keep the preset's time.
                // Every other case keeps the formatted time recorded by initializeOrderRequest,
                // which is "" when no time was chosen.
                if (isEasyOrder) {
                    if (presetOrderConfig!!.dateSelectionMode == "TODAY" || presetOrderConfig?.dateSelectionMode == "FIXED") {
                        if (presetOrderConfig?.timeSelectionMode == "FIXED") {
                            OrderManager.getOrderManagerInstance().setRequestedFulFillTime(presetOrderConfig?.requestedFulfillTime)
                        } else {
                            OrderManager.getOrderManagerInstance().setRequestedFulFillTime(requestedFulFillTime)
                        }
                    } else {
                        OrderManager.getOrderManagerInstance().setRequestedFulFillTime(requestedFulFillTime)
                    }
                } else {
                    OrderManager.getOrderManagerInstance().setRequestedFulFillTime(requestedFulFillTime)
                }

                // The chosen Calendar goes into the delivery or pickup time according to the type
                // just stored, so only one of the two is set by this path.
                if (OrderManager.getOrderManagerInstance().getOrderType() === OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                    OrderManager.getOrderManagerInstance().setDeliveryTime(orderTime)
                } else {
                    OrderManager.getOrderManagerInstance().setPickupTime(orderTime)
                }
                OrderManager.getOrderManagerInstance().setEasyOrder(isEasyOrder)
                OrderManager.getOrderManagerInstance().setPresetOrderConfig(presetOrderConfig)
                OrderManager.getOrderManagerInstance().setDeliveryLatLng(DraviviaAplication.getDraviviaAplicationInstance().getDeliveryLatLng())
                // NEW_ORDER opens the menu at once. A reorder first adds the past items, and the
                // menu opens after the last one.
                if (orderMode === OrderMode.NEW_ORDER) {
                    openMenuGroupListActivity(true)
                } else {
                    initializeReorderItems()
                }
                // The event is logged after navigation has started, with the method label taken
                // from the order type just stored.
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isFacebookEventManagerEnabled()) {
                    val method = if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) "Delivery" else "Pickup"
                    FacebookEventManager.getInstance().logOrderCreation(this@OrdersTabActivity, method, OrderManager.getOrderManagerInstance().getOrderID())
                }
            } else {
                isCreateOrderError = true
                CommonUtils.displayAlertDialog(supportFragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)
            }
        }

        // The creation flag is always set, so RETRY from the generic dialog creates the order
        // again. A preset mismatch on an easy order shows the EASY_ORDER dialog instead.
        // Dismissing it turns the order into a normal one through convertEasyOrderToOrder.
        override fun onOrderCreationError(e: DraviviaException) {
            stopProgressDialogOrderTab()
            isCreateOrderError = true

            // isEasyOrderCreateError is set only here. easyOrderErrorAlertDialogListener checks it
            // before converting.
            if (isEasyOrder && e.errorMessage == "PRESETORDER_CONFIG_MISMATCH") {
                isEasyOrderCreateError = true
                CommonUtils.displayAlertDialog(supportFragmentManager, easyOrderErrorAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.EASY_ORDER, e.getErrorDescription(this@OrdersTabActivity))
            } else if (CommonUtils.isOrderPreparationError(e)) {
                CommonUtils.displayAlertDialog(supportFragmentManager, orderPrepErrorAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, e.getErrorDescription(this@OrdersTabActivity))
            } else {
                CommonUtils.displayAlertDialog(supportFragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)
            }
        }
    }

    /**
     * SELECTED_TAB_ID is static and outlives this screen, so it is set back to pickup on every
     * exit through here. Brands with configurable stores also bring MainActivity to the front
     * before finishing.
     */
    override fun onBackPressed() {
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isConfigurableStoreAvailable()) {
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP.or(Intent.FLAG_ACTIVITY_NEW_TASK).or(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        }
        SELECTED_TAB_ID = TAB_ID_PICKUP
        finish()
    }

    /**
     * "PICKUP" or "DELIVERY". selectTabView compares it without case, and any other value selects
     * delivery.
     */
    private var selectedFragment: String? = "PICKUP"
    /**
     * Null until createAnOrder or updateOrder runs. From then on it decides which store getStore
     * returns.
     */
    private var orderType: OrdersBaseFragment.OrderType? = null
    /**
     * Example: a store that accepts delivery only loses its pickup tab. A store that accepts both
     * selects delivery unless OrderManager already holds a pickup order. Without a store, pickup
     * is selected. Default-pickup brands outside the change-time flow drop a tab by the brand's
     * order method, whatever the store accepts.
     */
    private fun initializeOrderButtons() {
        if (getStore() != null) {
            if (!DraviviaAplication.getDraviviaAplicationInstance().getBrand().isDefaultPickup) {
                if (getStore()!!.isDeliveryOrdersAccepted && !getStore()!!.isPickupOrdersAccepted) {
                    removeTabView(TAB_ID_PICKUP)
                } else if (getStore()!!.isPickupOrdersAccepted && !getStore()!!.isDeliveryOrdersAccepted) {
                    removeTabView(TAB_ID_DELIVERY)
                } else {
                    // Only an existing pickup order in OrderManager selects pickup; no order type
                    // yet, or a delivery order, selects delivery.
                    selectedFragment = if (OrderManager.getOrderManagerInstance() == null || OrderManager.getOrderManagerInstance().getOrderType() == null ||
                            OrderManager.getOrderManagerInstance().getOrderType() !== OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP) "DELIVERY" else "PICKUP"
                    selectTabView()
                }
            } else {
                if (!isChangePickupTimeFlow) {
                    if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getOrderMethod() === IBrandProperties.OrderMethod.PICKUP) {
                        removeTabView(TAB_ID_DELIVERY)
                    } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getOrderMethod() === IBrandProperties.OrderMethod.DELIVERY) {
                        removeTabView(TAB_ID_PICKUP)
                    }
                } else {
                    if (getStore()!!.isDeliveryOrdersAccepted && !getStore()!!.isPickupOrdersAccepted) {
                        removeTabView(TAB_ID_PICKUP)
                    } else if (getStore()!!.isPickupOrdersAccepted && !getStore()!!.isDeliveryOrdersAccepted) {
                        removeTabView(TAB_ID_DELIVERY)
                    } else {
                        selectedFragment = if (OrderManager.getOrderManagerInstance() == null || OrderManager.getOrderManagerInstance().getOrderType() == null ||
                                OrderManager.getOrderManagerInstance().getOrderType() !== OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP) "DELIVERY" else "PICKUP"
                        selectTabView()
                    }
                }
            }
        } else {
            selectedFragment = "PICKUP"
            selectTabView()
        }
    }


    /**
     * Reads the preset from the intent again. It does nothing when there is no preset or no store.
     * A preset order type drops the other tab. Otherwise the store's capabilities decide, and a
     * store taking both starts on pickup.
     */
    private fun initEasyOrderButtons() {

        val easyOrderConfig: PresetOrderConfig? = intent.getParcelableExtra<PresetOrderConfig>("easy_order_key")

        if (easyOrderConfig != null) {
            if (getStore() != null) {
                // The comparison is with the enum's toString. A preset order type that matches
                // neither value leaves both tabs in place.
                if (easyOrderConfig.orderType != null) {
                    if (easyOrderConfig.orderType.equals(OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP.toString())) {
                        removeTabView(TAB_ID_DELIVERY)
                    } else if (easyOrderConfig.orderType.equals(OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY.toString())) {
                        removeTabView(TAB_ID_PICKUP)
                    }
                } else {
                    if (getStore()!!.isDeliveryOrdersAccepted && !getStore()!!.isPickupOrdersAccepted) {
                        removeTabView(TAB_ID_PICKUP)
                    } else if (getStore()!!.isPickupOrdersAccepted && !getStore()!!.isDeliveryOrdersAccepted) {
                        removeTabView(TAB_ID_DELIVERY)
                    } else {
                        selectedFragment = "PICKUP"
                        selectTabView()
                    }
                }
            }
        }

    }

    /**
     * For EASY_ORDER, only DISMISS after a failed creation turns the easy order into a normal
     * order. OK on CUSTOM_ERROR is only logged.
     */
    private val easyOrderErrorAlertDialogListener = CustomAlertDialog.CustomAlertDialogListener { buttonEvent: ButtonEvent, customAlertDialogType: CustomAlertDialog.CustomAlertDialogType? ->
        when (customAlertDialogType) {
            CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR -> if (buttonEvent == ButtonEvent.OK) {
                Log.d(TAG, "Custom Alert Dialog dismissed.")
            }
            CustomAlertDialog.CustomAlertDialogType.EASY_ORDER -> if (buttonEvent == ButtonEvent.DISMISS) {
                if (isEasyOrderCreateError) {
                    convertEasyOrderToOrder()
                }
            }
            else -> {}
        }
    }

    /**
     * Set only by a PRESETORDER_CONFIG_MISMATCH creation error on an easy order, and never cleared
     * in this class.
     */
    private var isEasyOrderCreateError = false

    /**
     * OK on a preparation-error dialog returns to EasyCodeActivity and closes this screen only for
     * a preset with a TODAY or FIXED date and a FIXED time. In every other case the dialog simply
     * closes.
     */
    private val orderPrepErrorAlertDialogListener = CustomAlertDialog.CustomAlertDialogListener { buttonEvent: ButtonEvent?, customAlertDialogType: CustomAlertDialog.CustomAlertDialogType? ->
        if (customAlertDialogType == CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR && buttonEvent == ButtonEvent.OK) {
            if (presetOrderConfig != null) {
                if (presetOrderConfig?.dateSelectionMode == "TODAY" || presetOrderConfig?.dateSelectionMode == "FIXED") {
                    if (presetOrderConfig?.timeSelectionMode == "FIXED") {
                        val intent = Intent(this, EasyCodeActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Store id for the reorder-with-new-order lookup. The preparation-error flow sets it as well.
     */
    private var locationId: String? = null
    /**
     * Time from the last createAnOrder or updateOrder. RETRY and the service connections reuse it.
     */
    private var orderTime: Calendar? = null

    /**
     * True when no new time is chosen and the last request had an empty time. With a new time, the
     * last formatted time is parsed into a Calendar and compared using Calendar.equals, which also
     * compares calendar settings, not only the instant. Any other case is false.
     */
    private fun isOrderTimeChecked(orderTime: Calendar?): Boolean {
        if (orderTime == null && requestedFulFillTime != null && requestedFulFillTime == "") return true
        if (orderTime != null) {
            val todayCalendar = Calendar.getInstance()
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            val date: Date
            try {
                if (requestedFulFillTime != null) {
                    date = dateFormat.parse(requestedFulFillTime)
                    todayCalendar.time = date
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            // If the stored time is null or fails to parse, the Calendar keeps the current moment,
            // which is then compared with orderTime.
            return orderTime == todayCalendar
        }
        return false
    }

    /**
     * Every activity started from this class plays the upward transition, including launches from
     * dialog and service callbacks.
     */
    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        CommonUtils.makeScreenUpTransitionAnimation(this)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        CommonUtils.makeScreenUpTransitionAnimation(this)
    }

    /**
     * Every finish plays the backward transition, including the one inside onBackPressed.
     */
    override fun finish() {
        super.finish()
        CommonUtils.makeScreenBackTransitionAnimation(this)
    }

    /**
     * Binds the order update service only while none is held. updateItemServiceConnection then
     * resends selectedUpdateRequest.
     */
    fun bindService() {
        if (orderUpdateService == null) {
            bindService(Intent(this, OrderUpdateService::class.java), updateItemServiceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * Offline or on an exception it shows a dialog but sets no retry flag. RETRY on that dialog
     * therefore repeats only a step whose own flag is set, if any. An unbound service is bound
     * first and the connection resends.
     */
    fun updateOderTime(updateRequest: OrderUpdateRequest?, orderID: String?) {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (orderUpdateService != null) {
                try {
                    orderUpdateService!!.setOrderUpdateListener(orderUpdateListener)
                    orderUpdateService!!.updateOrder(updateRequest, orderID)
                    showProgressDialogOrderTab(getString(R.string.prog_title_update_order_time))
                } catch (e: DraviviaException) {
                    CommonUtils.displayAlertDialog(supportFragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)
                }
            } else {
                bindService()
            }
        } else {
            CommonUtils.displayAlertDialog(supportFragmentManager, customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null)
        }
    }

    /**
     * The announcement runs each time the screen returns to the foreground, not only on first
     * display.
     */
    override fun onPostResume() {
        super.onPostResume()
        CommonUtils.announceScreensAccessibility(this, getString(R.string.accessbility_announcement_order_method_view))
    }

    private var isChangePickupTimeFlow: Boolean = false
    private var isFromOrderNow: Boolean = false
    private var isCatering: Boolean = false
    /**
     * Passed to the pager adapter in setupTabLayout. The tab fragments call back through it to
     * browse the menu, order, or continue an easy order.
     */
    private var orderListener: OrdersFragmentListener = object : OrdersFragmentListener {
        // Browsing opens the menu without an order, so the menu is told there is no order
        // capacity.
        override fun onBrowseMenuClicked() {
            openMenuGroupListActivity(false)
        }

        // If the order in progress already matches, it creates again in NEW_ORDER mode or resumes
        // adding items in a reorder. Otherwise, a delivery address picked via address selection
        // forces a new order and the flag resets. The change-pickup-time flow updates the current
        // order; everything else creates one.
        override fun onOrderMenuClicked(orderType: OrdersBaseFragment.OrderType, address: Address?, orderTime: Calendar?) {
            // Same order type, store and time as the order already in progress
            if (orderType == OrderManager.getOrderManagerInstance().orderType && (OrderManager.getOrderManagerInstance().hasOrderID() && OrderManager.getOrderManagerInstance().selectedStore != null) && (OrderManager.getOrderManagerInstance().selectedStore.storeId
                            == getStore()!!.storeId) && isOrderTimeChecked(orderTime)) {
                if (orderMode === OrderMode.NEW_ORDER) {
                    createAnOrder(orderType, address, orderTime)
                } else {
                    initializeReorderItems()
                }
            } else {
                // The flag is public and set outside this class. It is consumed here, so it
                // affects only the next delivery order.
                if (orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY && isDeliveryLocationChangedViaAddressSelection) {
                    isDeliveryLocationChangedViaAddressSelection = false
                    createAnOrder(orderType, address, orderTime)
                } else {
                    // The condition is true exactly when isChangePickupTimeFlow is true; the brand
                    // check does not change the result.
                    if ((DraviviaAplication.getDraviviaAplicationInstance().getBrand().isDefaultPickup && isChangePickupTimeFlow) || isChangePickupTimeFlow) {
                        updateOrder(orderType, address, orderTime)
                    } else {
                        createAnOrder(orderType, address, orderTime)
                    }
                }
            }
        }

        // Easy orders skip the same-order check: in the change-time flow they update, and
        // otherwise they always create.
        override fun onEasyOrderContinue(orderType: OrdersBaseFragment.OrderType, address: Address?, orderTime: Calendar?) {
            if (isChangePickupTimeFlow) {
                updateOrder(orderType, address, orderTime)
            } else {
                createAnOrder(orderType, address, orderTime)
            }
        }
    }

    /**
     * Set from outside this class and reset in onOrderMenuClicked once it has forced a new
     * delivery order.
     */
    var isDeliveryLocationChangedViaAddressSelection = false

    /**
     * Hands the flow settings to the adapter and then attaches the pager, so setData must come
     * before the adapter is set. The final selectTab uses the static SELECTED_TAB_ID, which the
     * plain reorder path sets to the past order's type.
     */
    private fun setupTabLayout() {
        orderPagerAdapter!!.setData(applicationContext, orderListener, getStore(), isChangePickupTimeFlow, isEasyOrder, orderMode === OrderMode.RE_ORDER,
                presetOrderConfig, isOrderPreparationErrorFlow, isFromOrderNow, isCatering)

        viewPager.adapter = orderPagerAdapter
        // attach() builds the tabs from the adapter's item count. A tab that removeTabView dropped
        // earlier therefore stays gone only because the adapter's itemCount was set to 1. Each new
        // tab gets its custom view first and its text second.
        TabLayoutMediator(tabLayout, viewPager) { tab: TabLayout.Tab, position: Int ->
            changeTabFontStyle(tab)
            setOrderTypeTabText(tab, position)
        }.attach()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
                tabTextStyleChange(tab, true)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                tabTextStyleChange(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tabTextStyleChange(tab, false)
            }
        })
        // When only one tab exists, getTabAt with index 1 returns null.
        tabLayout.selectTab(tabLayout.getTabAt(SELECTED_TAB_ID))
    }

    /**
     * Each tab gets a newly inflated text view in the deselected colour. tabTextStyleChange later
     * switches the colour as tabs are selected and unselected.
     */
    private fun changeTabFontStyle(tab: TabLayout.Tab) {
        val view: View = LayoutInflater.from(this).inflate(R.layout.orders_tab_text, null)
        val tabText = view as TextView
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isTabTextUpperCase) {
            tabText.setAllCaps(true)
        }
        CommonUtils.setTextViewStyle(this, tabText, TextViewUtils.TextViewTypes.TAB_NAVIGATION)
        tabText.setTextColor(ContextCompat.getColor(this, R.color.tab_item_deselected_color))
        tab.customView = view
    }

    /**
     * With both types available, position 0 is pickup and position 1 is delivery. With one type,
     * the single tab shows that type at any position. For example, a delivery-only store's only
     * tab gets the delivery text. From order now, availability across all stores replaces the
     * current store's.
     */
    private fun setOrderTypeTabText(tab: TabLayout.Tab, position: Int) {
        val appConfig = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs()

        if (!isFromOrderNow) {
            if (getStore()!!.isPickupOrdersAccepted && getStore()!!.isDeliveryOrdersAccepted) {
                when (position) {
                    0 -> setPickupTextForTab(appConfig, tab)
                    1 -> setDeliveryTextForTab(appConfig, tab)
                }
            } else if (getStore()!!.isPickupOrdersAccepted) {
                setPickupTextForTab(appConfig, tab)
            } else if (getStore()!!.isDeliveryOrdersAccepted) {
                setDeliveryTextForTab(appConfig, tab)
            }
        } else {
            // If neither flag is set, neither branch runs and the tab text stays unset.
            if (isPickUpStoresAvailable && isDeliveryStoresAvailable) {
                when (position) {
                    0 -> setPickupTextForTab(appConfig, tab)
                    1 -> setDeliveryTextForTab(appConfig, tab)
                }
            } else if (isPickUpStoresAvailable) {
                setPickupTextForTab(appConfig, tab)
            } else if (isDeliveryStoresAvailable) {
                setDeliveryTextForTab(appConfig, tab)
            }
        }
    }

    /**
     * Looks up the pickup label in the app config for the current language code and formats it.
     * Whenever a level is missing (config, labels, pickup map, or text for this language), the
     * string resource is used. For example, a map without the current language falls back to the
     * resource.
     */
    private fun setPickupTextForTab(appConfig: AppConfigResponse?, tab: TabLayout.Tab) {

        if (appConfig != null) {
            if (appConfig!!.getOrderTypeLabels() != null && appConfig!!.getOrderTypeLabels().getPickup() != null) {
                if (!appConfig!!.getOrderTypeLabels().getPickup().isEmpty()) {
                    val pickupText: String? = appConfig!!.getOrderTypeLabels()
                        .getPickup().get(DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode())
                    if (pickupText != null && pickupText.length > 0) {
                        tab.setText(CommonUtils.getFormattedText(pickupText))
                    } else {
                        tab.setText(R.string.order_method_screen_pickup_order_method_text)
                    }
                } else {
                    tab.setText(R.string.order_method_screen_pickup_order_method_text)
                }
            } else {
                tab.setText(R.string.order_method_screen_pickup_order_method_text)
            }
        } else {
            tab.setText(R.string.order_method_screen_pickup_order_method_text)
        }
    }

    /**
     * Same lookup as the pickup label, but reads the delivery labels and falls back to the
     * delivery string resource at each missing level.
     */
    private fun setDeliveryTextForTab(appConfig: AppConfigResponse?, tab: TabLayout.Tab) {

        if (appConfig != null) {
            if (appConfig!!.getOrderTypeLabels() != null && appConfig!!.getOrderTypeLabels().getDelivery() != null) {
                if (!appConfig!!.getOrderTypeLabels().getDelivery().isEmpty()) {
                    val deliveryText: String? = appConfig!!.getOrderTypeLabels()
                        .getDelivery().get(DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode())
                    if (deliveryText != null && deliveryText.length > 0) {
                        tab.setText(CommonUtils.getFormattedText(deliveryText))
                    } else {
                        tab.setText(R.string.order_method_screen_delivery_order_method_text)
                    }
                } else {
                    tab.setText(R.string.order_method_screen_delivery_order_method_text)
                }
            } else {
                tab.setText(R.string.order_method_screen_delivery_order_method_text)
            }
        } else {
            tab.setText(R.string.order_method_screen_delivery_order_method_text)
        }
    }

    /**
     * Restyles the tab's text view. Selected tabs get the selected colour and all others the
     * deselected colour. Tabs without a custom view are left as they are.
     */
    private fun tabTextStyleChange(tab: TabLayout.Tab, isSelected: Boolean) {
        val tabTextView = tab.customView as TextView?
        if (tabTextView != null) {
            if (isSelected) {
                CommonUtils.setTextViewStyle(this, tabTextView, TextViewUtils.TextViewTypes.TAB_NAVIGATION)
                tabTextView.setTextColor(ContextCompat.getColor(this, R.color.orders_tab_item_selected_color))
            } else {
                CommonUtils.setTextViewStyle(this, tabTextView, TextViewUtils.TextViewTypes.TAB_NAVIGATION)
                tabTextView.setTextColor(ContextCompat.getColor(this, R.color.tab_item_deselected_color))
            }
            // The same view is assigned back to the tab at the same position.
            val tabAt = tabLayout.getTabAt(tab.position)
            tabAt!!.customView = tabTextView
        }
    }

    /**
     * Normal path: the tab is removed, the adapter records which type was removed, and the adapter
     * count becomes 1. Example: removing TAB_ID_DELIVERY leaves pickup at index 0. From order now,
     * a tab is removed only if no store offers its type, but the count still becomes 1 when either
     * type is unavailable.
     */
    private fun removeTabView(tabId: Int) {
        if (!isFromOrderNow) {
            if (tabId != -1) {
                tabLayout.removeTabAt(tabId)
                if (tabId == TAB_ID_DELIVERY) {
                    orderPagerAdapter!!.setRemovedTabType(OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY)
                } else {
                    orderPagerAdapter!!.setRemovedTabType(OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP)
                }
                orderPagerAdapter!!.itemCount = 1
            }
        } else {
            // When neither type is available anywhere, this branch runs, so only the pickup tab
            // can be removed here.
            if (!isPickUpStoresAvailable) {
                if (tabId == TAB_ID_PICKUP) {
                    tabLayout.removeTabAt(tabId)
                    orderPagerAdapter!!.setRemovedTabType(OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP)
                }
                orderPagerAdapter!!.itemCount = 1
            } else if (!isDeliveryStoresAvailable) {
                if (tabId == TAB_ID_DELIVERY) {
                    tabLayout.removeTabAt(tabId)
                    orderPagerAdapter!!.setRemovedTabType(OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY)
                }
                orderPagerAdapter!!.itemCount = 1
            }
        }
    }

    fun addPickUpTab() {}
    /**
     * Maps selectedFragment to a tab index and moves both the pager and the tab indicator to it.
     */
    private fun selectTabView() {

        if (selectedFragment.equals("PICKUP", ignoreCase = true)) {
            moveTab(TAB_ID_PICKUP)
        } else {
            moveTab(TAB_ID_DELIVERY)
        }
    }

    /**
     * Null before init() has created the adapter. After a tab removal it reports 1.
     */
    val tabCount: Int?
        get() {
            return if (orderPagerAdapter != null) {
                orderPagerAdapter!!.itemCount
            } else {
                null
            }
        }

    /**
     * Sets the pager page and moves the tab indicator with the selection updated, so both show the
     * same index.
     */
    private fun moveTab(selectItemIndex: Int) {
        viewPager.currentItem = selectItemIndex
        tabLayout.setScrollPosition(selectItemIndex, 0f, true)
    }

    /**
     * NEW_ORDER opens the menu after creation. RE_ORDER first adds the past order's items.
     */
    private enum class OrderMode {
        NEW_ORDER, RE_ORDER
    }

    /**
     * Each of the five connections listed here is unbound in its own try block. unbindService
     * throws when a connection was never bound, and ignoring that lets the remaining unbinds and
     * super.onDestroy run.
     */
    override fun onDestroy() {
        try {
            unbindService(createOrderServiceConnection)
        } catch (ignored: Exception) {
        }
        try {
            unbindService(orderLocationServiceConnection)
        } catch (ignored: Exception) {
        }
        try {
            unbindService(addOrderItemServiceConnection)
        } catch (ignored: Exception) {
        }
        try {
            unbindService(catalogRetrievalServiceConnection)
        } catch (ignored: Exception) {
        }
        try {
            unbindService(userManagementServiceConnection)
        } catch (ignored: Exception) {
        }
        super.onDestroy()
    }

    /**
     * A field counts as missing when it is null or has nothing left after trimming characters up
     * to the space. For example, a last name of three spaces counts as missing and no Customer is
     * built.
     */
    private fun isUserDetailsAvailable(userDetailsResponse: UserDetailsResponse?): Boolean {
        return userDetailsResponse != null && userDetailsResponse.lastName != null && !userDetailsResponse.lastName.trim { it <= ' ' }.equals("", ignoreCase = true)
                && userDetailsResponse.firstName != null && !userDetailsResponse.firstName.trim { it <= ' ' }.equals("", ignoreCase = true)
                && userDetailsResponse.phoneNumber != null && !userDetailsResponse.phoneNumber.trim { it <= ' ' }.equals("", ignoreCase = true)
    }

    companion object {
        @JvmField
        var SELECTED_TAB_ID: Int = 0 // Pickup Fragment
        const val TAB_ID_PICKUP: Int = 0
        const val TAB_ID_DELIVERY: Int = 1
    }
}
