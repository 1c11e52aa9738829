package com.ce.android.base.app.fragment

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context.BIND_AUTO_CREATE
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.activity.OrdersTabActivity
import com.ce.android.base.app.adapters.TransactionHistoryArrayAdaptor
import com.ce.android.base.app.adapters.TransactionHistoryItemArrayAdapter
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.brand.IBrandProperties
import com.ce.sdk.services.order.ImHereService
import com.ce.sdk.services.order.OrderLocationDetailListener
import com.ce.sdk.services.order.OrderLocationService
import com.ce.sdk.services.order.OrderTransactionListener
import com.ce.sdk.services.order.OrderTransactionsService
import com.ce.sdk.util.LocalBinder
import com.dravivia.sdk.data.jackson.Paging
import com.dravivia.sdk.data.jackson.order.ChargeSummary
import com.dravivia.sdk.data.jackson.order.Order
import com.dravivia.sdk.data.jackson.order.OrderItem
import com.dravivia.sdk.data.jackson.order.OrderTransactionResponse
import com.dravivia.sdk.data.jackson.order.PaymentCheck
import com.dravivia.sdk.data.jackson.order.Transaction
import com.dravivia.sdk.data.jackson.stores.Store
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse
import com.dravivia.sdk.exceptions.DraviviaException

/**
 * The in-store tab of the past orders. The online tab, OrdersHistoryFragment, extends it: its
 * orders' cards call the store, mark "I'm here" and show item instructions through the same code.
 */
open class TransactionHistoryFragment : BaseFragment(), OrderTransactionListener {
    private var orderHistoryList: ExpandableListView? = null
    private var activity: Activity? = null
    private var footerView: View? = null
    /**
     * Null until the first request. getOrderHistory then creates it at page 0 and moves
     * currentPage on by one per request, and a successful response that carries paging replaces
     * it.
     */
    private var paging: Paging? = null
    private var orderTransactionService: OrderTransactionsService? = null
    private var orderLocationService: OrderLocationService? = null
    private var imHereService: ImHereService? = null
    /**
     * Chooses what a store-details success does: true runs the reorder flow, false places a call.
     */
    private var isReorderButtonClicked = false
    /**
     * The store that getStoreDetails looks up. Both reorder and call clicks set it before the
     * lookup, and it is read again after the permission prompt or a service bind.
     */
    private var storeId: String? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Guards against overlapping page requests. getOrderHistory sets it; both transaction
     * callbacks, swipe refresh, and the bind and offline branches clear it.
     */
    private var isLoading = false
    private var noPastOrdersTextView: TextView? = null
    private var adapter: TransactionHistoryArrayAdaptor? = null
    /**
     * The adapter is built on this same list, so the screen updates by appending to or clearing it
     * and then calling notifyDataSetChanged.
     */
    protected val orderHistoryArrayList = mutableListOf<Order>()
    /**
     * -1 means no group has been expanded yet.
     */
    private var lastExpandedPosition = -1
    /**
     * Lets a RETRY press in a non-custom error dialog reload the history. It is set when offline
     * and on transaction errors.
     */
    private var isGetOrderHistoryError = false

    /**
     * Reorder state captured from the card and held until the store-details answer arrives.
     */
    private var order: Order? = null
    private var isNewOrder = false

    private var position = 0

    /**
     * Order id kept across the ImHereService bind so the connection callback can still send it.
     */
    private var orderIdToMarkAsImHere: String? = null
    private var imHereButtonRootLayout: FrameLayout? = null

    /**
     * Receives the store lookup started by getStoreDetails. Both callbacks close the progress
     * dialog first.
     */
    private val orderLocationDetailListener: OrderLocationDetailListener = object : OrderLocationDetailListener {
        override fun onOrderLocationDetailSuccess(store: Store?) {
            stopProgressDialog()
            if (isReorderButtonClicked) {
                // Reorder is refused when the store accepts neither pickup nor delivery. If either
                // flag is true, the reorder goes ahead.
                if (!store!!.isPickupOrdersAccepted && !store.isDeliveryOrdersAccepted) {
                    CommonUtils.displayAlertDialog(
                        requireActivity().supportFragmentManager,
                        customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        resources.getString(R.string.past_orders_reorder_button_error_pop_up_message)
                    )
                } else {
                    // Opens OrdersTabActivity flagged as a reorder, carrying the selected order.
                    val orderHistoryIntent = Intent(activity, OrdersTabActivity::class.java)
                    val reorderDetailsBundle = Bundle()
                    reorderDetailsBundle.putBoolean("intent_extra_store_is_reorder", true)
                    reorderDetailsBundle.putParcelable("intent_extra_store_reorder_item", order)

                    // Unless the card asked for a new order with updated prices, the saved
                    // discounts are emptied. The order sits in the bundle by reference until
                    // startActivity sends the intent, so the cleared list is what the reorder
                    // screen receives.
                    if (!isNewOrder) {
                        if (order != null && order!!.orderDiscounts != null) {
                            order!!.orderDiscounts = ArrayList()
                        }

                        reorderDetailsBundle.putBoolean("intent_extra_store_is_reorder_with_new_order", false)
                    } else {
                        reorderDetailsBundle.putBoolean("intent_extra_store_is_reorder_with_new_order", true)
                    }

                    orderHistoryIntent.putExtras(reorderDetailsBundle)

                    // The shared order settings are reset to the brand's default method with no
                    // delivery address before the reorder screen opens.
                    OrderManager.getOrderManagerInstance().orderType =
                        DraviviaAplication.getDraviviaAplicationInstance().brand.defaultOrderMethod
                    OrderManager.getOrderManagerInstance().fullAddress = null
                    OrderManager.getOrderManagerInstance().aptSuite = null

                    activity!!.startActivity(orderHistoryIntent)
                }
            } else {
                // Call flow, reached only after onCallButtonClicked found CALL_PHONE granted or
                // not needed.
                openCallIntent(store!!.phoneNumber)
            }
        }

        override fun onOrderLocationDetailError(error: DraviviaException?) {
            stopProgressDialog()
            // A non-empty description from the server is shown as a custom error; otherwise the
            // generic error dialog is used.
            if (error!!.getErrorDescription(getActivity()) != null &&
                error.getErrorDescription(getActivity()) != ""
            ) {
                CommonUtils.displayAlertDialog(
                    fragmentManager,
                    customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    error.getErrorDescription(getActivity())
                )
            } else {
                CommonUtils.displayAlertDialog(
                    fragmentManager,
                    customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                    null
                )
            }
        }
    }

    /**
     * Shared dialog listener. Custom errors only dismiss, and RETRY on any other type reloads the
     * history only after a history load has failed. For example, RETRY on a GENERIC_ERROR from a
     * store lookup does nothing if no history error came before it.
     */
    private val customAlertDialogListener =
        CustomAlertDialog.CustomAlertDialogListener { buttonEvent, customAlertDialogType ->
            if (customAlertDialogType != CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR) {
                if (buttonEvent == CustomAlertDialog.ButtonEvent.RETRY) {
                    if (isGetOrderHistoryError) {
                        getOrderHistory()
                    }
                }
            }
        }

    /**
     * Bound lazily by getStoreDetails. Once connected, it registers the listener and repeats the
     * lookup for the stored storeId.
     */
    private val orderLocationServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, binder: IBinder) {
            orderLocationService = (binder as LocalBinder<OrderLocationService>).service
            if (orderLocationService != null) {
                orderLocationService!!.setOrderLocationDetailListener(orderLocationDetailListener)
                getStoreDetails()
            }
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            orderLocationService = null
        }
    }

    /**
     * Bound lazily by getOrderHistory. On connect, it registers this fragment as the listener and
     * starts the first page request.
     */
    private val orderHistoryServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(arg0: ComponentName, binder: IBinder) {
            orderTransactionService = (binder as LocalBinder<OrderTransactionsService>).service
            if (orderTransactionService != null) {
                orderTransactionService!!.setOrderTransactionListener(this@TransactionHistoryFragment)
                getOrderHistory()
            }
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            orderTransactionService = null
        }
    }

    /**
     * Loads the next page when the list is scrolled to its end.
     */
    private val onScrollListener = object : AbsListView.OnScrollListener {
        override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}
        override fun onScroll(
            view: AbsListView, firstVisibleItem: Int,
            visibleItemCount: Int, totalItemCount: Int
        ) {
            if (!isLoading) {
                // The check firstVisibleItem > 0 skips lists that fit on screen without scrolling.
                // Example: with 20 items and 5 visible starting at item 15, 15 + 5 >= 20, so a
                // load starts.
                if (firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // More pages remain while totalPages exceeds currentPage. For example,
                    // totalPages 3 with currentPage 1 loads, while 3 with 3 does not. A null
                    // paging always loads.
                    if (paging == null || paging!!.totalPages > paging!!.currentPage) {
                        getOrderHistory()
                        // The footer is added only when online, because offline getOrderHistory
                        // shows a dialog instead of loading.
                        if (CommonUtils.isConnectionAvailable(getActivity()) && footerView != null) {
                            orderHistoryList!!.addFooterView(footerView, null, false)
                            footerView!!.visibility = View.VISIBLE
                        }

                        if (adapter != null) {
                            adapter!!.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * Bound lazily by markImHere. On connect, it runs markImHere again with the stored order id.
     */
    private val markImHereServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(arg0: ComponentName, binder: IBinder) {
            imHereService = (binder as LocalBinder<ImHereService>).service
            if (imHereService != null) {
                markImHere()
            }
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            imHereService = null
        }
    }

    /**
     * Protected so the subclass can hand the same listeners to its own adapters.
     */
    protected val transactionHistoryItemAdapterListener
            : TransactionHistoryItemArrayAdapter.TransactionItemAdapterListener =
        object : TransactionHistoryItemArrayAdapter.TransactionItemAdapterListener {
            override fun onInstructionsClicked(orderItem: OrderItem) {
                showInstructionsDialog(orderItem!!)
            }
        }

    /**
     * Card actions coming from the adapter. The progress callbacks let the adapter use this
     * fragment's progress dialog.
     */
    protected val orderHistoryAdaptorListener: TransactionHistoryArrayAdaptor.TransactionHistoryAdaptorListener =
        object : TransactionHistoryArrayAdaptor.TransactionHistoryAdaptorListener {
            override fun onReorderButtonClicked(
                position: Int, orderSelected: Order,
                isNewOrderWithUpdatedItemPrices: Boolean
            ) {
                // Captured before the lookup because the answer arrives later, in
                // orderLocationDetailListener.
                isReorderButtonClicked = true
                order = orderSelected
                storeId = orderSelected.locationId
                isNewOrder = isNewOrderWithUpdatedItemPrices
                this@TransactionHistoryFragment.position = position

                getStoreDetails()
            }

            override fun onCallButtonClicked(storeId: String) {
                // Routes the coming store-details success to openCallIntent instead of the reorder
                // flow.
                isReorderButtonClicked = false

                // Without telephony, a toast is shown and no store lookup happens.
                if (CommonUtils.isTelephonyEnabled(getActivity())) {
                    // Saved before the permission prompt so onRequestPermissionsResult can look up
                    // the same store.
                    this@TransactionHistoryFragment.storeId = storeId
                    // The runtime permission is checked only from Android 6.0 on; older versions
                    // grant it at install.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (requireActivity().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            this@TransactionHistoryFragment.requestPermissions(
                                arrayOf(Manifest.permission.CALL_PHONE),
                                CALL_REQ_CODE
                            )
                        } else {
                            getStoreDetails()
                        }
                    } else {
                        getStoreDetails()
                    }
                } else {
                    Toast.makeText(
                        getActivity(),
                        resources.getString(R.string.custom_dialog_alert_no_phone_services_message), Toast.LENGTH_LONG
                    ).show()
                }
            }

            override fun onMarkImHere(orderId: String) {
                // Stored first so that a bind started inside markImHere can still send it.
                orderIdToMarkAsImHere = orderId
                markImHere()
            }

            override fun onIamHereButtonRootLayout(iamHereButtonRootLayout: FrameLayout) {
                imHereButtonRootLayout = iamHereButtonRootLayout
            }

            override fun progressShow(progressTitle: String) {
                showProgressDialog(progressTitle)
            }

            override fun progressDismiss() {
                stopProgressDialog()
            }
        }

    /**
     * Handles only CALL_REQ_CODE. An empty grantResults, as when the prompt is interrupted, counts
     * as denied and shows a toast.
     */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == CALL_REQ_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getStoreDetails()
            } else {
                Toast.makeText(
                    getActivity(),
                    resources.getString(R.string.custom_dialog_alert_call_phone_permission_not_granted),
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun markImHere() {
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            if (imHereService != null) {
                try {
                    showProgressDialog(getString(R.string.prog_title_mark_im_here))
                    // The user id comes from the app cache entry stored under user_details_cache.
                    val userDetailsResponse =
                        DraviviaAplication.getDraviviaAplicationInstance()
                            .simpleCacheManager["user_details_cache"] as UserDetailsResponse
                    // The callback's message is shown as a custom error. Pressing OK clears
                    // displayImHereButton on the order for orderIdToMarkAsImHere and hides the
                    // button container the adapter last handed over.
                    imHereService!!.markImHere(userDetailsResponse.userId, orderIdToMarkAsImHere) { error ->
                        stopProgressDialog()

                        CommonUtils.displayAlertDialog(
                            fragmentManager,
                            { event, customAlertDialogType ->
                                if (customAlertDialogType == CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR) {
                                    if (event == CustomAlertDialog.ButtonEvent.OK) {
                                        for (i in orderHistoryArrayList.indices) {
                                            if (orderHistoryArrayList[i].orderId === orderIdToMarkAsImHere) {
                                                orderHistoryArrayList[i].displayImHereButton = false
                                                imHereButtonRootLayout!!.visibility = View.GONE
                                            }
                                        }
                                    }
                                }
                            },
                            CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                            error
                        )
                    }
                } catch (e: DraviviaException) {
                    // The progress dialog opened above is closed before the generic error appears.
                    stopProgressDialog()

                    CommonUtils.displayAlertDialog(
                        fragmentManager,
                        null,
                        CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                        null
                    )
                }
            } else {
                val markImHereServiceIntent = Intent(getActivity(), ImHereService::class.java)
                requireActivity().bindService(
                    markImHereServiceIntent,
                    markImHereServiceConnection,
                    BIND_AUTO_CREATE
                )
            }
        } else {
            CommonUtils.displayAlertDialog(
                fragmentManager,
                customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.NO_INTERNET,
                null
            )
        }
    }

    /**
     * The progress dialog opens after the request is sent. Both the success and the error callbacks
     * close it.
     */
    private fun getStoreDetails() {
        // When offline, no request or bind happens; the no-internet dialog appears instead.
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            if (orderLocationService != null) {
                try {
                    // The listener is set again on every call, not only when the service connects.
                    orderLocationService!!.setOrderLocationDetailListener(orderLocationDetailListener)
                    orderLocationService!!.getOrderLocationsDetail(storeId)
                    showProgressDialog(
                        getString(R.string.prog_title_get_store_details)
                    )
                } catch (e: DraviviaException) {
                    CommonUtils.displayAlertDialog(
                        fragmentManager,
                        customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                        null
                    )
                }
            } else {
                // On first use it binds here, and the connection callback calls back into this
                // method.
                val orderLocationServiceIntent = Intent(
                    getActivity(),
                    OrderLocationService::class.java
                )
                requireActivity().bindService(
                    orderLocationServiceIntent, orderLocationServiceConnection,
                    BIND_AUTO_CREATE
                )
            }
        } else {
            CommonUtils.displayAlertDialog(
                fragmentManager,
                customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.NO_INTERNET,
                null
            )
        }
    }

    /**
     * ACTION_CALL dials straight away, which is why CALL_PHONE is requested in
     * onCallButtonClicked. A null or empty number shows a custom error instead.
     */
    private fun openCallIntent(phoneNumber: String?) {
        if (phoneNumber != null && phoneNumber.isNotEmpty()) {
            val intent = Intent(
                Intent.ACTION_CALL
            )
            intent.data = Uri.parse("tel:$phoneNumber")
            startActivity(intent)
        } else {
            CommonUtils.displayAlertDialog(
                fragmentManager, null,
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, resources
                    .getString(R.string.custom_dialog_alert_no_phone_number_available_message_text)
            )
        }
    }

    /**
     * Opens SpecialInstructionsFragment as a dialog for a single item.
     */
    private fun showInstructionsDialog(orderItems: OrderItem) {
        val transact = fragmentManager
        val startProgress = SpecialInstructionsFragment()
        startProgress.setData(orderItems, null)
        startProgress.show(transact!!, "SpecialInstructionsFragment")
    }

    /**
     * Appends one page of results. Whatever the outcome, the refresh spinner, the loading flag and
     * the footer are cleared afterwards so the next scroll or refresh can load again.
     */
    override fun onOrderTransactionSuccess(response: OrderTransactionResponse?) {
        if (response != null && response.transactions != null) {
            val listOrders = mapOrdersFromTransaction(response.transactions)

            if (listOrders.isNotEmpty()) {
                // With TRANSACTION_HISTORY_AND_PASS_ORDERS, only in-store orders are kept, matched
                // exactly and case-sensitively on orderSource, unlike the lowercase test in
                // mapOrdersFromTransaction. Other history types keep every order.
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.orderHistoryType
                    == IBrandProperties.OrderHistoryType.TRANSACTION_HISTORY_AND_PASS_ORDERS
                ) {
                    orderHistoryArrayList.addAll(listOrders.filter { it.orderSource == "In Store" })
                } else {
                    orderHistoryArrayList.addAll(listOrders)
                }
            } else {
                // An empty first page shows the no past orders text. Paging here is still the
                // request's own, whose currentPage is 0 for the first page.
                if (paging != null) {
                    if (paging!!.currentPage == 0) {
                        noPastOrdersTextView!!.visibility = View.VISIBLE
                    }
                }
            }

            // A response without paging keeps the local one, so the next request moves on from the
            // page just asked for.
            if (response.paging != null) {
                paging = response.paging
            }
        } else {
            // A null response or a null transaction list is treated as a failure.
            CommonUtils.displayAlertDialog(
                fragmentManager,
                customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                null
            )
        }

        swipeRefreshLayout!!.isRefreshing = false
        isLoading = false

        orderHistoryList!!.removeFooterView(footerView)
        footerView!!.visibility = View.GONE
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Clears the loading state and marks the error so that RETRY reloads.
     */
    override fun onOrderTransactionError(error: DraviviaException?) {
        swipeRefreshLayout!!.isRefreshing = false
        isLoading = false
        isGetOrderHistoryError = true

        // invalid_token or unauthorized, in any letter case, sends the user back through the
        // auth-failure path instead of a retry dialog.
        if (error != null && error.errorDescription != null &&
            (error.errorDescription.equals("invalid_token", ignoreCase = true) ||
                    error.errorDescription.equals("unauthorized", ignoreCase = true))
        ) {
            CommonUtils.goToBackOnAuthFailed(getActivity(), fragmentManager)
        } else {
            CommonUtils.displayAlertDialog(
                fragmentManager,
                customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                null
            )
        }

        orderHistoryList!!.removeFooterView(footerView)
        footerView!!.visibility = View.GONE
    }

    /**
     * Turns each Transaction into an Order the adapters can show. Only the first check supplies
     * the items, customer, number, status, total, charges and payments.
     */
    private fun mapOrdersFromTransaction(transactionList: List<Transaction>): List<Order> {
        val orderList: MutableList<Order> = ArrayList()

        for (transact in transactionList) {
            val order = Order()
            order.orderId = transact.id
            order.orderFulfillTime = transact.fullFilDate
            order.clientId = transact.clientId
            order.merchantId = transact.merchantId
            order.locationId = transact.storeId
            order.locationName = transact.storeName
            // Example: the source "IN STORE" lowercases to "in store" and gives "In Store Order".
            // Any other source, or an empty one, falls back to diningOption.
            if (transact.source != null && transact.source.isNotEmpty()) {
                order.orderOptionName = if (transact.source.lowercase() == "in store") {
                    "In Store Order"
                } else {
                    transact.diningOption
                }
            } else {
                order.orderOptionName = transact.diningOption
            }
            order.orderType = transact.orderType
            order.orderSource = transact.source
            order.orderOpenDate = transact.openedDate
            order.txZoneId = transact.txZoneId
            order.displayImHereButton = transact.displayImHereButton
            // Transactions without a first check still become orders, with only the header fields
            // set.
            if (transact.checks != null && !transact.checks.isEmpty() &&
                transact.checks!![0] != null
            ) {
                order.orderItems = transact.checks!![0]!!.orderItems
                order.customer = transact.checks!![0]!!.customer
                order.orderNumber = transact.checks!![0]!!.displayNumber
                order.checkStatus = transact.checks!![0]!!.checkStatus
                order.orderTotal = transact.checks!![0]!!.total
                // The applied charges are wrapped in a new ChargeSummary attached to the order
                // total.
                val chargeSummary = ChargeSummary()
                chargeSummary.charges = transact.checks!![0]!!.appliedCharges
                order.orderTotal.chargeSummary = chargeSummary

                // Payments are wrapped in a single PaymentCheck, so the order gets a one-element
                // checks list.
                val check: MutableList<PaymentCheck?> = ArrayList()
                val paymentCheck = PaymentCheck()
                paymentCheck.payments = transact.checks!![0]!!.payments

                check.add(paymentCheck)
                order.checks = check
            }
            orderList.add(order)
        }
        return orderList
    }

    /**
     * Builds the list, the adapter, swipe refresh and the loading footer. No request is made here;
     * loading starts in onResume.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.order_transaction_layout, container, false)
        orderHistoryList = rootView.findViewById(R.id.expandable_order_history)
        val orderHistoryMainLayout = rootView.findViewById<LinearLayout>(R.id.order_history_layout)
        orderHistoryMainLayout.setPadding(
            CommonUtils.dpToPx(10, getActivity()),
            CommonUtils.dpToPx(10, getActivity()),
            CommonUtils.dpToPx(10, getActivity()),
            CommonUtils.dpToPx(10, getActivity())
        )
        activity = getActivity()
        orderHistoryList!!.dividerHeight = CommonUtils.dpToPx(10, activity)
        // Keeps at most one group open. For example, expanding group 3 while group 1 is open
        // collapses group 1 and records 3.
        orderHistoryList!!.setOnGroupExpandListener { groupPosition: Int ->
            if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                orderHistoryList!!.collapseGroup(lastExpandedPosition)
            }

            lastExpandedPosition = groupPosition
            adapter!!.notifyDataSetChanged()
        }
        orderHistoryList!!.setOnScrollListener(onScrollListener)
        adapter = TransactionHistoryArrayAdaptor(
            getActivity() as AppCompatActivity,
            orderHistoryArrayList, transactionHistoryItemAdapterListener
        )
        adapter!!.setTransactionHistoryAdaptorListener(orderHistoryAdaptorListener)
        orderHistoryList!!.setAdapter(adapter)
        swipeRefreshLayout = rootView.findViewById(R.id.order_history_layout_swipe_to_refresh)
        swipeRefreshLayout!!.setOnRefreshListener {
            // Start over from the first page with a fresh adapter.
            paging = null
            // Nulling paging makes getOrderHistory start again at page 0.
            orderHistoryArrayList.clear()
            adapter = TransactionHistoryArrayAdaptor(
                getActivity() as AppCompatActivity,
                orderHistoryArrayList, transactionHistoryItemAdapterListener
            )
            adapter!!.setTransactionHistoryAdaptorListener(orderHistoryAdaptorListener)
            orderHistoryList!!.setAdapter(adapter)
            adapter!!.notifyDataSetChanged()
            // Cleared so that a page request still in flight does not block this reload.
            isLoading = false
            getOrderHistory()
        }
        // The footer starts hidden. getOrderHistory and the scroll listener show it while a later
        // page loads.
        footerView = View.inflate(getActivity(), R.layout.loading, null)
        footerView!!.visibility = View.GONE
        orderHistoryList!!.addFooterView(footerView, null, false)
        noPastOrdersTextView = rootView.findViewById(R.id.no_past_orders_text_view)
        CommonUtils.setTextViewStyle(getActivity(), noPastOrdersTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION)
        return rootView
    }

    private fun getPixelFromDips(pixels: Float): Int {
        // Get the screen's density scale
        val scale = resources.displayMetrics.density
        // Convert the dps to pixels, based on density scale
        return (pixels * scale + 0.5f).toInt()
    }

    /**
     * Runs on every resume. The first time, it binds the service; later, it asks for the page
     * after paging.currentPage and appends it, unless a load is already in progress.
     */
    override fun onResume() {
        super.onResume()

        getOrderHistory()
    }

    /**
     * Each unbind is wrapped because unbindService throws IllegalArgumentException for a
     * connection that was never bound.
     */
    override fun onDestroy() {
        super.onDestroy()

        try {
            requireActivity().unbindService(orderHistoryServiceConnection)
        } catch (e: Exception) {
            // Service not bound
        }

        try {
            requireActivity().unbindService(markImHereServiceConnection)
        } catch (e: Exception) {
            // Service not bound
        }
    }

    /**
     * Open so the subclass can replace how history is fetched. Requests the next page, binding
     * OrderTransactionsService first if needed.
     */
    open fun getOrderHistory() {
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            if (orderTransactionService != null) {
                orderTransactionService!!.setOrderTransactionListener(this)

                if (!isLoading) {
                    isLoading = true
                    try {
                        // The first request asks for page 0 with a count of 100. Each later
                        // request moves currentPage on by one before sending, so 0 is followed by
                        // 1, then 2.
                        if (paging == null) {
                            paging = Paging()
                            paging!!.count = 100

                            paging!!.currentPage = 0
                        } else {
                            paging!!.currentPage = paging!!.currentPage + 1
                        }
                        orderTransactionService!!.getOrderTransactions(paging)

                        // When rows are already shown, the loading footer marks the extra page;
                        // when the list is empty, the swipe spinner is used instead.
                        if (orderHistoryArrayList.size > 0) {
                            if (footerView != null) {
                                orderHistoryList!!.addFooterView(footerView, null, false)
                                footerView!!.visibility = View.VISIBLE
                                adapter!!.notifyDataSetChanged()
                            }
                        } else {
                            swipeRefreshLayout!!.isRefreshing = true
                            if (footerView != null) {
                                orderHistoryList!!.removeFooterView(footerView)
                                footerView!!.visibility = View.GONE
                                adapter!!.notifyDataSetChanged()
                            }
                        }
                    } catch (e: DraviviaException) {
                    }
                }
            } else {
                // Cleared so the call coming from the connection callback is not blocked.
                isLoading = false
                val orderHistoryServiceIntent = Intent(
                    activity,
                    OrderTransactionsService::class.java
                )
                requireActivity().bindService(
                    orderHistoryServiceIntent, orderHistoryServiceConnection,
                    BIND_AUTO_CREATE
                )
            }
        } else {
            // Marked as an error so that RETRY in the no-internet dialog reloads.
            isLoading = false
            isGetOrderHistoryError = true
            CommonUtils.displayAlertDialog(
                fragmentManager,
                customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.NO_INTERNET,
                null
            )
        }
    }

    /**
     * A thin wrapper over the base fragment's progress dialog, also reached by the adapter through
     * progressShow.
     */
    private fun showProgressDialog(progressTitle: String) {
        showCustomProgressDialog(progressTitle)
    }

    /**
     * Public, and also reached by the adapter through progressDismiss.
     */
    fun stopProgressDialog() {
        closeCustomProgressDialog()
    }

    companion object {
        /**
         * Identifies the CALL_PHONE request in onRequestPermissionsResult.
         */
        private const val CALL_REQ_CODE = 9699
    }
}
