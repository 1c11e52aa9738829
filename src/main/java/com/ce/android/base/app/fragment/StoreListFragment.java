/*
 * Shows a paged, pull-to-refresh list of stores and routes a tapped store into an ordering flow, a
 * menu-only flow, store details, directions or a phone call. Loading starts when
 * OrderLocationService binds in onViewCreated: the connection registers this fragment as the
 * listener and calls loadOrderLocations. Results return through onOrderLocationSuccess or
 * onOrderLocationError. The fields paging, isLoading and stores are shared by the request, the
 * callbacks, the scroll listener and onRefresh; isLoading keeps only one request in flight.
 * Scrolling to the end asks for the next page. After the last page, one more phase loads
 * menu-browsing stores into a separate list. Local broadcasts tie the list to a map: marker clicks
 * scroll the list, cell taps announce the store, and tab changes ask for the top store.
 */
package com.ce.android.base.app.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.OrdersTabActivity;
import com.ce.android.base.app.activity.StoreDetailActivity;
import com.ce.android.base.app.adapters.StoresRecyclerViewAdaptor;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.LocationUtil;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.android.base.app.util.StoreSortUtil;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.sdk.services.order.OrderLocationListener;
import com.ce.sdk.services.order.OrderLocationService;
import com.ce.sdk.services.stores.StoresListener;
import com.ce.sdk.services.stores.StoresService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.Paging;
import com.dravivia.sdk.data.jackson.stores.OrderHours;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.data.jackson.stores.StoresRequest;
import com.dravivia.sdk.data.jackson.stores.StoresResponse;
import com.dravivia.sdk.data.jackson.stores.TimeSlot;
import com.dravivia.sdk.exceptions.DraviviaException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Class used when the user wants to pick a location for pickup or delivery.
 */
public class StoreListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OrderLocationListener {
    // Constants
    private final static String TAG = "StoreListFragment";
    /**
     * Argument key for the StoresFragmentMode read in onCreateView. The mode is copied into detail
     * and ordering extras and passed to StoreSortUtil.
     */
    public static final String STORE_FRAGMENT_MODE_TYPE = "store_fragment_mode_type";
    /**
     * Request code for the runtime CALL_PHONE request; onRequestPermissionsResult matches on it to
     * retry the call.
     */
    private static final int CALL_PERMISSIONS_REQ_CODE = 9699;

    // UI elements
    private SwipeRefreshLayout swipeLayout;
    /**
     * Kept across onCreateView calls; the layout is inflated and its views looked up only while
     * this is null.
     */
    private View rootView;
    private TextView emptyStoreTextView;

    // Variables
    private RecyclerView storesRecyclerView;
    private StoresRecyclerViewAdaptor adapter;
    private Context context;
    private StoresService storesService = null;
    /**
     * Null means the next load starts at page 0. Otherwise it holds the paging of the last
     * response, and each load asks for its current page plus one.
     */
    private Paging paging = null;
    /**
     * Guards against overlapping requests. It is set before a request is sent and cleared by the
     * success and error callbacks, a thrown DraviviaException, or onRefresh.
     */
    private boolean isLoading = false;
    private boolean isComingFromMenuDrawer = false;
    private boolean isCatering = false;
    private boolean isFromOrderNow = false;
    private boolean isMenuBrowsing = false;
    private boolean isFromAddressSearch = false;
    /**
     * Page size for each request, taken from the brand configuration in onCreateView.
     */
    private int storeLimit;
    /**
     * Read from the arguments and passed unchanged to locationStoreListener.setStores together
     * with the loaded stores.
     */
    private int storePositionInListView = 0;
    private StoresTabFragment.StoresFragmentMode storesFragmentMode;
    /**
     * Backing list of the adapter. filterStores changes it in place, while onRefresh and the sort
     * in onOrderLocationSuccess assign a new list.
     */
    private List<Store> stores = new ArrayList<>();
    private StoresTabFragment.LocationStoreListener locationStoreListener;
    private OrderLocationService orderLocationService = null;
    private RelativeLayout mainLayout;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Remembered by openCallIntent so the call can be placed again once CALL_PHONE is granted.
     */
    private String phoneNumber = null;
    /**
     * Second loading phase. The scroll listener sets it after the last ordering page; requests
     * then ask for menu-browsing stores, and results go to menuBrowsingForLocationOrCateringList
     * instead of stores.
     */
    private boolean isMenuBrowsingForLocationOrCatering = false;
    /**
     * Stores loaded in the menu-browsing phase. isMenuStoreExists and the detail extras use it to
     * treat these stores as menu-only.
     */
    private List<Store> menuBrowsingForLocationOrCateringList = new ArrayList<>();
    /**
     * Set through setDeliveryLocation. When it is null or exactly (0, 0), requests and distances
     * fall back to the device location, then to the app default.
     */
    private Location deliveryLocation;

    // Listeners
    private final StoresListener storesListener = new StoresListener() {
        @Override
        public void onStoreServiceSuccess(StoresResponse response) {
            Log.d(TAG, "Received response: " + response);
        }

        @Override
        public void onStoreServiceError(DraviviaException error) {
            Log.d(TAG, "Error occurred while loading stores. " + error.getErrorMessage());
        }
    };

    /**
     * Scrolls the list to the index sent with a map marker click. The index defaults to 0 when the
     * extra is absent.
     */
    private final BroadcastReceiver onMapMakerSelectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int position = intent.getIntExtra("map_position", 0);
            storesRecyclerView.smoothScrollToPosition(position);

        }
    };

    /**
     * Replies with the adapter's top store only when the selected pager page matches this
     * fragment's kind: page 0 for the regular list, page 1 for catering. This way only the
     * matching list answers a tab change.
     */
    private final BroadcastReceiver onStoreTabChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent fragmentIntent = new Intent("com.ce.android.base.app.fragment.top_store_chose");
            int viewPagerPosition = intent.getIntExtra("view_pager_position_key", 0);
            if (viewPagerPosition == 0 && !isCatering) {
                fragmentIntent.putExtra("top_store_on_the_list", adapter.getTopStore());
                LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(fragmentIntent);
            } else if (viewPagerPosition == 1 && isCatering) {
                fragmentIntent.putExtra("top_store_on_the_list", adapter.getTopStore());
                LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(fragmentIntent);
            }
        }
    };

    private final StoresRecyclerViewAdaptor.StoresRecyclerViewAdaptorListener storesRecyclerViewAdaptorListener = new StoresRecyclerViewAdaptor.StoresRecyclerViewAdaptorListener() {
        @Override
        public void onItemClicked(StoresRecyclerViewAdaptor.StoreButtonType buttonType, final Store store) {
            // The two flags are exact opposites: a store counts as orderable when it accepts
            // delivery or pickup.
            boolean externalOrdering = store.isDeliveryOrdersAccepted() || store.isPickupOrdersAccepted();
            boolean noOrdering = !store.isDeliveryOrdersAccepted() && !store.isPickupOrdersAccepted();
            switch (buttonType) {
                case ORDER_BUTTON:
                    // Menu browsing always opens the menu. Otherwise an orderable store opens
                    // ordering unless it was loaded in the menu-browsing phase. For example, a
                    // store accepting pickup that is also in the menu-browsing list still opens
                    // the menu.
                    if (isMenuBrowsing){
                        openNonOrderingFlow(store);
                    } else{
                        if (externalOrdering && !isMenuStoreExists(store.getStoreId())) {
                            openOrderingFlow(store);
                        } else {
                            openNonOrderingFlow(store);
                        }
                    }
                    break;
                case BUTTON_DIRECTION:
                    // Directions start from the device location, or from the app default when none
                    // is known yet.
                    Location mainLocation = LocationUtil.getInstance().getCurrentLocation();
                    if (mainLocation == null) {
                        mainLocation = DraviviaAplication.getDraviviaAplicationInstance().getDefaultLocation();
                    }

                    String streetAddress = (((store.getAddress().getStreetAddress1() != null && !store.getAddress().getStreetAddress1().equals(""))) ?
                            store.getAddress().getStreetAddress2() != null && !store.getAddress().getStreetAddress2().equals("") ?
                                    store.getAddress().getStreetAddress1() + ",  " + store.getAddress().getStreetAddress2()
                                    : store.getAddress().getStreetAddress1()
                            : store.getAddress().getStreetAddress2())
                            .replace("null", "")
                            .replace(",,", ",")
                            .replace(",  ,", ",")
                            .replace(".,", ",");

                    // Builds "city,  region  postal", dropping whichever parts are empty. With
                    // city present: missing postal gives "city,  region" and missing region gives
                    // "city,  postal". Without a city the result is "region,  postal". For example
                    // ("Springfield", "IL", "62701") gives "Springfield,  IL  62701". The same
                    // clean-up then strips "null" and doubled commas.
                    String cityRegionAddress = (((store.getAddress().getCity() != null && !store.getAddress().getCity().equals(""))) ?
                            ((store.getAddress().getRegion() != null && !store.getAddress().getRegion().equals("")) ?
                                    ((store.getAddress().getPostalCode() != null && !store.getAddress().getPostalCode().equals("")) ?
                                            store.getAddress().getCity().equals("") && store.getAddress().getRegion().equals("") ? store.getAddress().getPostalCode() :
                                            store.getAddress().getCity().equals("") && store.getAddress().getPostalCode().equals("") ? store.getAddress().getRegion() :
                                                    store.getAddress().getRegion().equals("") && store.getAddress().getPostalCode().equals("") ? store.getAddress().getCity() :
                                                            store.getAddress().getCity() + ",  " + store.getAddress().getRegion() + "  " + store.getAddress().getPostalCode()
                                            : store.getAddress().getCity() + ",  " + store.getAddress().getRegion())
                                    : store.getAddress().getCity() + ",  " + store.getAddress().getPostalCode())
                            : ((store.getAddress().getRegion() + ",  " + store.getAddress().getPostalCode())))
                            .replace("null", "")
                            .replace(",,", ",")
                            .replace(",  ,", ",")
                            .replace(".,", ",");

                    Log.d(TAG, "[StoresArrayAdaptor.StoresArrayAdaptorListener]Location " + mainLocation);
                    // Builds a Google Maps directions URL with the origin as "lat,long" and the
                    // destination as the joined address text. The ACTION_VIEW intent lets a maps
                    // app or browser handle it.
                    String uri = "http://maps.google.com/maps?saddr=" +
                            mainLocation.getLatitude() + "," +
                            mainLocation.getLongitude() + "&" +
                            "daddr=" + streetAddress + "," + cityRegionAddress;

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    requireActivity().startActivity(intent);
                    break;
                case BUTTON_DETAIL:
                    // Open the store details activity
                    Intent storeDetailIntent = new Intent(getActivity(), StoreDetailActivity.class);
                    Bundle extras = new Bundle();
                    extras.putParcelable("location.store", store);
                    extras.putBoolean("intent_extra_store_fragment_is_type_menu", storesFragmentMode == StoresTabFragment.StoresFragmentMode.MENU);
                    extras.putBoolean("intent_extra_store_has_order_capability",!menuBrowsingForLocationOrCateringList.contains(store) && (externalOrdering));
                    extras.putBoolean("is_catering", isCatering);
                    extras.putBoolean("is_menu_browsing", isMenuBrowsing || menuBrowsingForLocationOrCateringList.contains(store));
                    if (isMenuBrowsing || menuBrowsingForLocationOrCateringList.contains(store)) {
                        extras.putBoolean("intent_extra_store_menu_button_available", false);
                    } else {
                        extras.putBoolean("intent_extra_store_menu_button_available", noOrdering);
                    }
                    storeDetailIntent.putExtras(extras);
                    requireActivity().startActivity(storeDetailIntent);
                    break;
                case BUTTON_CALL_PHONE:
                    // An empty or missing phone number shows an error dialog instead of starting a
                    // call.
                    if (store.getPhoneNumber() != null && !store.getPhoneNumber().equalsIgnoreCase("")) {
                        openCallIntent(store.getPhoneNumber());
                    } else {
                        CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getResources().getString(R.string.custom_dialog_alert_no_phone_number_available_message_text));
                    }
                    break;
                case CELL:
                    // Broadcasts the tapped Store under "location_position" for other listeners.
                    // Execution then continues into default, which only breaks.
                    Intent listIntent = new Intent("com.ce.android.base.app.fragment.location_list_item_lick_listener");
                    listIntent.putExtra("location_position", store);
                    LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(listIntent);
                default:
                    break;
            }
        }
    };

    /**
     * Handles retry on the NO_INTERNET and GENERIC_ERROR dialogs shown by this class; CUSTOM_ERROR
     * dialogs are ignored. A retry runs a full refresh, unless a request is already running.
     */
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = new CustomAlertDialog.CustomAlertDialogListener() {
        @Override
        public void onCustomAlertDialogClicked(CustomAlertDialog.ButtonEvent buttonEvent, CustomAlertDialog.CustomAlertDialogType dialogType) {
            if (dialogType != CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR) {
                if (buttonEvent == CustomAlertDialog.ButtonEvent.RETRY) {
                    if (!isLoading) {
                        swipeLayout.setRefreshing(true);
                        onRefresh();
                    }
                }
            }
        }
    };

    /**
     * Loads more when the last item comes into view. For example, with 10 items, 4 attached
     * children and the first fully visible item at index 6, 6 + 4 >= 10 triggers. This runs on
     * every scroll callback, so isLoading is what keeps it to one request at a time.
     */
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = linearLayoutManager.getChildCount();
            int total = linearLayoutManager.getItemCount();
            int firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            if (!isLoading && (firstVisibleItem + visibleItemCount) >= total) {
                // The last page is reached when totalPages <= currentPage + 1; for example,
                // totalPages 3 with currentPage 2 is last. The switch to the menu-browsing phase
                // happens once, because the flag is set here and only onRefresh clears it.
                // Resetting paging makes that phase start at page 0.
                if (paging != null && (paging.getTotalPages() <= paging.getCurrentPage() + 1)) {
                    if (!isMenuBrowsing && !isMenuBrowsingForLocationOrCatering){
                        isMenuBrowsingForLocationOrCatering = true;
                        paging = null;
                        isLoading = false;
                        loadOrderLocations();
                    }
                } else {
                    Log.d(TAG, "Loading");
                    // Also covers the very first page when paging is still null. The adapter is
                    // notified so the loader row set inside loadOrderLocations is redrawn.
                    loadOrderLocations();
                    // Stores is loaded or update happened.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    /**
     * For service type 17 it takes the bound StoresService, attaches storesListener and calls
     * loadStores. Disconnection of that type drops the reference.
     */
    private final ServiceConnectionsHolder.ServiceConnectionsHolderListener serviceConnectionsHolderListener = new ServiceConnectionsHolder.ServiceConnectionsHolderListener() {
        @Override
        public void onServiceConnected(int serviceType) {
            if (serviceType == 17) {
                Log.v(TAG, "Starting stores service.");
                storesService = ServiceConnectionsHolder.getInstance().getStoresService();
                if (storesService != null) {
                    storesService.setStoresServiceListener(storesListener);
                    loadStores();
                }
            }
        }

        @Override
        public void onServiceDisconnected(int serviceType) {
            if (serviceType == 17) {
                storesService = null;
            }
        }
    };

    /**
     * Entry point for loading. Before the bind completes, orderLocationService is null and
     * loadOrderLocations returns early. Catering lists register through the catering setter, so
     * callbacks arrive on the matching listener slot, and the first page is then requested.
     */
    private final ServiceConnection orderLocationServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            orderLocationService = (OrderLocationService) ((LocalBinder) service).getService();
            if (orderLocationService != null) {
                if (isCatering) {
                    orderLocationService.setOrderLocationListenerForCatering(StoreListFragment.this);
                } else {
                    orderLocationService.setOrderLocationListener(StoreListFragment.this);
                }
                loadOrderLocations();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Nulls the service so later loads return early instead of calling a dead binder.
            orderLocationService = null;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The padding is removed once stores exist, as onOrderLocationSuccess also does.
        if (stores.size() > 0) {
            mainLayout.setPadding(0, 0, 0, 0);
        }
        // In menu browsing, loadOrderLocations opens a lone store's flow directly. Coming back to
        // a one-item list closes the activity instead of showing it. Otherwise location updates
        // resume; onPause stops them.
        if (isMenuBrowsing && stores.size() == 1 && !isComingFromMenuDrawer) {
            requireActivity().finish();
        } else {
            LocationUtil.getInstance().startLocationUpdates();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.stores, container, false);
            storesRecyclerView = rootView.findViewById(R.id.storesList);
            swipeLayout = rootView.findViewById(R.id.stores_swipe_container);
            mainLayout = rootView.findViewById(R.id.main_layout);
        }

        // Saved for building adapters later in onRefresh.
        context = getActivity();

        storeLimit = DraviviaAplication.getDraviviaAplicationInstance()
                .getBrand()
                .getLocationStoreCountPerPage();

        // Every flag defaults to false and the list position to 0 when the argument is missing.
        Bundle args = getArguments();
        if (args != null) {
            storesFragmentMode = (StoresTabFragment.StoresFragmentMode) args.getSerializable(STORE_FRAGMENT_MODE_TYPE);
            isComingFromMenuDrawer = args.getBoolean("coming_from_menu_drawer");
            isCatering = args.getBoolean("is_catering", false);
            isFromOrderNow = args.getBoolean("intent_extra_from_order_now", false);
            isMenuBrowsing = args.getBoolean("is_menu_browsing", false);
            isFromAddressSearch = args.getBoolean("is_address_search_key", false);
            storePositionInListView = args.getInt("store_list_position", 0);
        }

        if (getActivity() != null) {
            if (getActivity().getActionBar() != null) {
                getActivity().getActionBar().setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.action_bar_background_color));
            }
        }
        emptyStoreTextView = rootView.findViewById(R.id.emptyStoreTextView);
        CommonUtils.setTextViewStyle(getActivity(), emptyStoreTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
        // Applies the time-of-day filter to whatever is already in the list; on a first creation
        // the list is empty and nothing happens.
        filterStores();
        // The adapter measures distances from getLocationToDistance, the same location used for
        // sorting.
        adapter = new StoresRecyclerViewAdaptor(context, stores,isMenuBrowsing, isCatering, getLocationToDistance(), storesRecyclerViewAdaptorListener);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        linearLayoutManager.scrollToPosition(0);
        storesRecyclerView.setLayoutManager(linearLayoutManager);
        storesRecyclerView.setHasFixedSize(true);
        storesRecyclerView.setNestedScrollingEnabled(false);
        // The scroll listener must be added after the layout manager is set, because it reads
        // linearLayoutManager on every scroll.
        storesRecyclerView.setAdapter(adapter);
        storesRecyclerView.addOnScrollListener(onScrollListener);

        swipeLayout.setOnRefreshListener(this);

        // Colors for swiping
        swipeLayout.setColorSchemeResources(R.color.progress_black, R.color.progress_gray, R.color.progress_black, R.color.progress_gray);
        // Both receivers are registered on the activity's LocalBroadcastManager; onDestroy
        // unregisters them.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(onMapMakerSelectReceiver,
                new IntentFilter("com.ce.android.base.app.fragment.map_marker_click"));
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(onStoreTabChangeReceiver,
                new IntentFilter("com.ce.android.base.app.fragment.store_tab_changed"));

        return rootView;
    }

    /**
     * Runs only when the list is non-empty and the brand enables time-based filtering. A store is
     * kept when today's pickup hours, matched by English weekday name ignoring case, have a slot
     * containing the current time. Both slot ends are moved earlier by the pickup processing time.
     * Stores with no pickup hours are dropped.
     */
    private void filterStores(){
        if(stores != null && stores.size() > 0 && DraviviaAplication.getDraviviaAplicationInstance().getBrand().isTimeBasedStoreFilteringEnabled()){
            List<Store> tempStores = new ArrayList<>(0);
            Calendar calendar = Calendar.getInstance();
            String currentDay = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(calendar.getTime());
            for (Store store: stores ) {
                if(store.getPickupOrderHours() != null && store.getPickupOrderHours().size() > 0){
                    for (OrderHours orderHours:store.getPickupOrderHours() ) {
                        if(orderHours.getDayOfWeek().equalsIgnoreCase(currentDay)){
                            try {
                                // Minutes to milliseconds: a processing time of 15 gives 900000
                                // ms, so a 09:00:00–17:00:00 slot becomes 08:45–16:45 and a store
                                // checked at 16:50 is dropped.
                                int pickupProcessingTime = store.getPickupProcessingTime()*60*1000;
                                if(orderHours.getTimeSlots() != null && orderHours.getTimeSlots().size() > 0){
                                    for (TimeSlot timeSlot:orderHours.getTimeSlots()) {
                                        // Parsing with only HH:mm:ss puts every time on the same
                                        // base date, so only the time of day is compared. The
                                        // current time is formatted and parsed again for that
                                        // reason.
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                                        Date endTime = new Date(Objects.requireNonNull(dateFormat.parse(timeSlot.getEndTime())).getTime() - pickupProcessingTime);
                                        Date startTime = new Date(Objects.requireNonNull(dateFormat.parse(timeSlot.getStartTime())).getTime() - pickupProcessingTime);
                                        Date currentTime = dateFormat.parse(new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(calendar.getTime()));
                                        // The comparison is strict, so a time exactly on a shifted
                                        // boundary does not count as open.
                                        if(startTime.before(currentTime) && endTime.after(currentTime)){
                                            tempStores.add(store);
                                        }
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // Replaced in place so the adapter, which holds this same list object, sees the
            // filtered result.
            stores.clear();
            stores.addAll(tempStores);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // BIND_AUTO_CREATE creates the service if needed. orderLocationServiceConnection then
        // starts the first load.
        requireActivity().bindService(new Intent(getActivity(), OrderLocationService.class), orderLocationServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onPause() {
        // Paired with startLocationUpdates in onResume, so updates run only while the fragment is
        // resumed.
        LocationUtil.getInstance().stopLocationUpdates();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Each unbind is in its own try block: unbindService throws when the connection is not
        // bound, and one failure must not stop the other clean-up steps.
        try {
            if (ServiceConnectionsHolder.getInstance().isStoresServiceConnected()) {
                DraviviaAplication.getDraviviaAplicationInstance().unbindService(17);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            requireActivity().unbindService(orderLocationServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(onMapMakerSelectReceiver);
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(onStoreTabChangeReceiver);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Resets paging, the list, the loading guard and the phase flag, and builds a new adapter
        // on the new list. The next load then starts from page 0 in the ordering phase.
        paging = null;
        stores = new ArrayList<>();
        filterStores();
        adapter = new StoresRecyclerViewAdaptor(context, stores, isMenuBrowsing, isCatering, getLocationToDistance(), storesRecyclerViewAdaptorListener);
        storesRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        isLoading = false;
        isMenuBrowsingForLocationOrCatering = false;
        // Clears the flag that suppresses the location prompt, so the permission check below may
        // prompt again.
        CommonUtils.saveBooleanPreference(requireActivity(), "dont_show_location_enable_popup", false);
        checkForLocationPermissions(true);
        loadOrderLocations();
    }

    /**
     * Requests the next page of order locations. isLoading is the guard against overlapping
     * requests. It is cleared only by onOrderLocationSuccess, onOrderLocationError or a thrown
     * DraviviaException, so a callback that never arrives blocks any further loading until a
     * refresh.
     */
    private void loadOrderLocations() {
        // Without a connection, a NO_INTERNET dialog is shown whose retry runs onRefresh.
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            // Skip if a request is already in progress or the service isn't bound yet.
            if (isLoading || orderLocationService == null) {
                return;
            }
            isLoading = true;

            // The first page is 0 with storeLimit items. Afterwards the page after the last
            // response's current page is asked for: a response at page 0 makes the next call ask
            // for page 1.
            if (paging == null) {
                paging = new Paging();
                paging.setCount(storeLimit);
                paging.setCurrentPage(0);
            } else {
                paging.setCurrentPage(paging.getCurrentPage() + 1);
            }

            // Same fallback as getLocationToDistance. The request marks the location as a delivery
            // location only when a set, non-(0, 0) delivery location is used; (0, 0) is treated as
            // unset.
            Location deliveryLocation = null;
            boolean isDeliveryLocation = false;
            if (this.deliveryLocation == null){
                deliveryLocation = getLastLocation();

                if (deliveryLocation == null){
                    deliveryLocation = DraviviaAplication.getDraviviaAplicationInstance().getDefaultLocation();
                }
            } else if (this.deliveryLocation.getLatitude() != 0 || this.deliveryLocation.getLongitude() != 0){
                deliveryLocation = this.deliveryLocation;
                isDeliveryLocation = true;
            } else {
                deliveryLocation = getLastLocation();

                if (deliveryLocation == null){
                    deliveryLocation = DraviviaAplication.getDraviviaAplicationInstance().getDefaultLocation();
                }
            }


            try {
                // The request is asynchronous; the steps below only adjust the UI while it runs.
                // The menu-browsing flag is sent during the second phase as well as for
                // menu-browsing lists.
                orderLocationService.getOrderLocations(new StoresRequest(paging, deliveryLocation, 200000, isCatering, isMenuBrowsingForLocationOrCatering || isMenuBrowsing, isDeliveryLocation));
                // With nothing loaded yet, the refresh spinner is switched on 100 ms later through
                // a Handler on the current thread's looper.
                if (stores.size() == 0) {
                    Handler handler = new Handler();
                    handler.postDelayed(() -> swipeLayout.setRefreshing(true), 100);
                } else if (stores.size() == 1
                        && DraviviaAplication.getDraviviaAplicationInstance().getBrand().getConfigurableStoreId() == null
                        && !isComingFromMenuDrawer){
                    if (isMenuBrowsing){
                        if (stores.get(0).isDeliveryOrdersAccepted() || stores.get(0).isPickupOrdersAccepted()){
                            openOrderingFlow(stores.get(0));
                        } else{
                            openNonOrderingFlow(stores.get(0));
                        }
                    } else{
                        if (stores.get(0).isDeliveryOrdersAccepted() || stores.get(0).isPickupOrdersAccepted()){
                            // The loader row shows while more pages remain; currentPage here is
                            // the page just requested.
                            adapter.setShowLoader(paging.getTotalPages() != paging.getCurrentPage());
                            adapter.notifyDataSetChanged();
                        } else{
                            CommonUtils.displayAlertDialog(getFragmentManager(), (customAlertDialogButtonEvent, customAlertDialogType) -> requireActivity().finish(), CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,getResources().getString(R.string.no_ordering_support_stores_error));
                        }
                    }

                } else{
                    // During the menu-browsing phase the loader row is shown no matter which page
                    // is requested.
                    if (isMenuBrowsingForLocationOrCatering){
                        adapter.setShowLoader(true);
                        adapter.notifyDataSetChanged();
                    } else{
                        adapter.setShowLoader(paging.getTotalPages() != paging.getCurrentPage());
                        adapter.notifyDataSetChanged();
                    }

                }
            } catch (DraviviaException e) {
                e.printStackTrace();
                // Clears the guard so a later scroll or refresh can try again.
                isLoading = false;
            }
        } else {
            CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     * Picks the location distances are measured from. It uses the delivery location when set and
     * not (0, 0), else the device location, else the app default. A delivery location of (0, 0)
     * therefore behaves like none.
     */
    private Location getLocationToDistance(){
        Location deliveryLocation = null;
        if (this.deliveryLocation == null) {
            deliveryLocation = getLastLocation();

            if (deliveryLocation == null) {
                deliveryLocation = DraviviaAplication.getDraviviaAplicationInstance().getDefaultLocation();
            }
        } else if (this.deliveryLocation.getLatitude() != 0 || this.deliveryLocation.getLongitude() != 0) {
            deliveryLocation = this.deliveryLocation;
        } else {
            deliveryLocation = getLastLocation();

            if (deliveryLocation == null) {
                deliveryLocation = DraviviaAplication.getDraviviaAplicationInstance().getDefaultLocation();
            }
        }
        return deliveryLocation;
    }

    private void openOrderingFlow(Store store) {
            // Start the ordering flow
            try {
                // The orders screen reads this static field to pick its tab: 1 for delivery
                // orders, 0 for everything else.
                if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY){
                    OrdersTabActivity.SELECTED_TAB_ID = 1;
                } else{
                    OrdersTabActivity.SELECTED_TAB_ID = 0;
                }
                Intent orderTabsIntent = new Intent();
                // CLEAR_TOP is set and this activity finishes after the start, so Back from
                // ordering does not return to the store list.
                orderTabsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The target is resolved through the brand's intent action rather than a class. A
                // missing handler lands in the ActivityNotFoundException branch, which shows a
                // toast.
                orderTabsIntent.setAction(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getIntentAction(IBrandProperties.IntentAction.ACTION_OPEN_ORDERS_TAB));
                Bundle extras = new Bundle();
                extras.putParcelable("location.store", store);
                extras.putBoolean("location.store_manually_changed", true);
                extras.putBoolean("intent_extra_from_order_now", isFromOrderNow);
                extras.putBoolean("is_catering", isCatering);
                extras.putBoolean("intent_extra_store_fragment_is_type_menu", storesFragmentMode == StoresTabFragment.StoresFragmentMode.MENU);
                extras.putBoolean("intent_extra_store_has_order_capability", true);
                orderTabsIntent.putExtras(extras);
                requireActivity().startActivity(orderTabsIntent);
                requireActivity().finish();
            } catch (android.content.ActivityNotFoundException e) {
                Log.v(TAG, "[ActivityNotFoundException:OrdersTabActivity]" + e.getMessage());
                Toast.makeText(getActivity(), getResources().getString(R.string.unable_to_load_the_activity_error_text), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Log.v(TAG, "[Exception:OrdersTabActivity]" + e.getMessage());
                Toast.makeText(getActivity(), getResources().getString(R.string.unable_to_load_the_activity_error_text), Toast.LENGTH_SHORT).show();
            }
    }

    /**
     * Opens the category list in menu-only mode, with ordering disabled and the menu button
     * enabled. Unlike the ordering flow, this activity stays open behind it.
     */
    private void openNonOrderingFlow(Store store){
        try {
            Intent categoryListIntent = new Intent();
            categoryListIntent.setAction(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getIntentAction(IBrandProperties.IntentAction.ACTION_OPEN_CATEGORY_LIST));
            Bundle extras = new Bundle();
            extras.putParcelable("location.store", store);
            extras.putBoolean("is_menu_browsing", true);
            extras.putBoolean("intent_extra_store_has_order_capability", false);
            extras.putBoolean("intent_extra_store_menu_button_available", true);
            categoryListIntent.putExtras(extras);
            requireActivity().startActivity(categoryListIntent);
        } catch (android.content.ActivityNotFoundException e) {
            Log.v(TAG, "[ActivityNotFoundException:GroupListingActivity]" + e.getMessage());
            Toast.makeText(getActivity(), getResources().getString(R.string.unable_to_load_the_activity_error_text), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.v(TAG, "[Exception:GroupListingActivity]" + e.getMessage());
            Toast.makeText(getActivity(), getResources().getString(R.string.unable_to_load_the_activity_error_text), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses StoresService instead of OrderLocationService, with the same paging and isLoading
     * fields and the same early return while the order location service is unbound. If the stores
     * service is not connected, it asks the application to bind type 17; the holder listener set
     * on the first line then calls back in here.
     */
    private void loadStores() {
        ServiceConnectionsHolder.getInstance().setServiceConnectionsHolderListener(serviceConnectionsHolderListener);

        if (CommonUtils.isConnectionAvailable(getActivity())) {
            if (ServiceConnectionsHolder.getInstance().isStoresServiceConnected()) {
                storesService = ServiceConnectionsHolder.getInstance().getStoresService();
                if (storesService != null) {
                    storesService.setStoresServiceListener(storesListener);

                    // Skip if a request is already in progress or the service isn't bound yet.
                    if (isLoading || orderLocationService == null) {
                        return;
                    }
                    isLoading = true;

                    if (paging == null) {
                        paging = new Paging();
                        paging.setCount(storeLimit);
                        paging.setCurrentPage(0);
                    } else {
                        paging.setCurrentPage(paging.getCurrentPage() + 1);
                    }

                    Location mostRecentLocation = getLastLocation();
                    if (mostRecentLocation == null) {
                        mostRecentLocation = DraviviaAplication.getDraviviaAplicationInstance().getDefaultLocation();
                    }

                    try {
                        // This request never sends a delivery location; the position is the device
                        // location, or the app default.
                        storesService.getStores(new StoresRequest(paging, mostRecentLocation, 200000, isCatering, isMenuBrowsing, false));
                    } catch (DraviviaException e) {
                        e.printStackTrace();
                        isLoading = false;
                    }
                }
            } else {
                DraviviaAplication.getDraviviaAplicationInstance().bindService(17);
            }
        } else {
            CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    @Override
    public void onOrderLocationSuccess(StoresResponse response) {
        // A null response undoes the page increment from loadOrderLocations, so the next load asks
        // for the same page again.
        mainLayout.setPadding(0,0,0,0);
        if (response == null) {
            Log.d(TAG, "Empty response for Stores");
            paging.setCurrentPage(paging.getCurrentPage()-1);
            isLoading = false;
            swipeLayout.setRefreshing(false);
            if (adapter!= null){
                adapter.setShowLoader(false);
                adapter.notifyDataSetChanged();
            }
        } else {
            Log.d(TAG,
                    "Stores [" + response.getStores() +
                            "] retrieved successfully");
            // The ordering screen tells from these stores which order types any store offers.
            OrderManager.getOrderManagerInstance().setStoresResponse(response);

            // Menu-browsing results go only to the separate list and the adapter's menu section,
            // not to stores.
            if (isMenuBrowsingForLocationOrCatering){
                // Stores fetch success.
                if (response.getStores().size() > 0) {
                    menuBrowsingForLocationOrCateringList.addAll(response.getStores());
                    adapter.setMenuBrowsingForLocationOrCateringData(response.getStores());
                }
            } else{
                if (response.getStores().size() > 0) {
                    // New stores are appended without duplicates, then filtered by opening time.
                    // Unless the list came from an address search, they are sorted for the current
                    // mode by distance from getLocationToDistance.
                    stores.addAll(getNonDuplicateValues(response.getStores()));
                    filterStores();
                    if(stores.size() > 0){
                        if (!isFromAddressSearch) {
                            stores = new StoreSortUtil(stores, storesFragmentMode, getLocationToDistance()).getStores();
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }else if (!isComingFromMenuDrawer
                            && DraviviaAplication.getDraviviaAplicationInstance().getBrand().isTimeBasedStoreFilteringEnabled()){
                        CommonUtils.displayAlertDialog(getFragmentManager(), (customAlertDialogButtonEvent, customAlertDialogType) -> requireActivity().finish(), CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getResources().getString(R.string.no_ordering_support_stores_error));
                    }
                } else if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isNoOrderingStoresMessageEnabled()){
                    if (paging == null || paging.getCurrentPage() <= 0){
                        String message = isMenuBrowsing ? getResources().getString(R.string.no_menu_browsing_support_stores_error) :getResources().getString(R.string.no_ordering_support_stores_error);
                        // No stores exist.
                        CommonUtils.displayAlertDialog(getFragmentManager(), (customAlertDialogButtonEvent, customAlertDialogType) -> requireActivity().finish(), CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, message);
                    }
                }

                // The listener gets the full list after every ordering-phase page, along with the
                // saved list position.
                if (locationStoreListener != null){
                    locationStoreListener.setStores(stores,storePositionInListView);
                }
                if (!stores.isEmpty()) {
                    emptyStoreTextView.setVisibility(View.GONE);
                } else {
                    emptyStoreTextView.setVisibility(View.VISIBLE);
                }
            }
            // The server's paging replaces the local one, so the next load increments from the
            // server-reported page.
            paging = response.getPaging();

            Log.d(TAG, "Stores loaded");
            // Every successful response clears the guard, stops the spinner and hides the loader
            // row, in either phase.
            isLoading = false;
            swipeLayout.setRefreshing(false);
            if (adapter!= null){
                adapter.setShowLoader(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Drops stores already in the list, using List.contains and therefore Store.equals. A store
     * with external ordering enabled but neither order type accepted is marked as accepting both,
     * which later routes it to the ordering flow.
     */
    private List<Store> getNonDuplicateValues(List<Store> newStores){
        List<Store> nonDuplicates = new ArrayList<>();

        for (Store store : newStores) {
            if (!stores.contains(store)) {
                if (store.isExternalOrderingEnabled() && (!store.isPickupOrdersAccepted() && !store.isDeliveryOrdersAccepted())){
                    store.setPickupOrdersAccepted(true);
                    store.setDeliveryOrdersAccepted(true);
                }
                nonDuplicates.add(store);
            }
        }
        return nonDuplicates;
    }

    @Override
    public void onOrderLocationError(DraviviaException e) {
            // Undoes the page increment from loadOrderLocations so a retry asks for the same page.
            paging.setCurrentPage(paging.getCurrentPage()-1);
            isLoading = false;
            swipeLayout.setRefreshing(false);
            if (adapter!= null){
                adapter.setShowLoader(false);
                adapter.notifyDataSetChanged();
            }
            // An "invalid_token" or "unauthorized" description, compared ignoring case, goes back
            // through the auth-failure path. Any other error shows a generic dialog whose retry
            // refreshes the list.
            if(e!= null && e.getErrorDescription() !=null && (e.getErrorDescription().equalsIgnoreCase("invalid_token") ||
            e.getErrorDescription().equalsIgnoreCase("unauthorized"))){
                CommonUtils.goToBackOnAuthFailed(getActivity(),getFragmentManager());
            }else{
                CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
    }

    /**
     * Get the last location available
     *
     * @return Location object containing coordinates or null if a location is not available.
     */
    private Location getLastLocation() {
        // Returns null while the fragment is detached, so callers fall back to the app default
        // location.
        if (isAdded()) {
            return LocationUtil.getInstance().getCurrentLocation();
        }
        return null;
    }

    public void setLocationStoreListener(StoresTabFragment.LocationStoreListener locationStoreListener){
        this.locationStoreListener = locationStoreListener;
    }

    /**
     * Affects the next request and any adapter built afterwards; the list already shown is not
     * reloaded here.
     */
    public void setDeliveryLocation(Location deliveryLocation){
        this.deliveryLocation = deliveryLocation;
    }

    /**
     * Opens a new call intent to the provided phone number
     *
     * @param phoneNumber phone number to use for call
     */
    private void openCallIntent(String phoneNumber) {
        // Without telephony only a toast is shown. On Android 6.0 and later, a missing CALL_PHONE
        // grant triggers a permission request and an early return; onRequestPermissionsResult
        // calls this again with the saved number. Older versions grant the permission at install,
        // so the call starts directly.
        if (CommonUtils.isTelephonyEnabled(requireActivity())) {
            this.phoneNumber = phoneNumber;
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (requireActivity().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, CALL_PERMISSIONS_REQ_CODE);
                    return;
                }
                startActivity(callIntent);
            }else{
                startActivity(callIntent);
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.custom_dialog_alert_no_phone_services_message), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the call request code is handled. A grant retries with the number saved by
        // openCallIntent, and a denial or empty result shows a toast. Every request code is still
        // passed to super.
        switch (requestCode) {
            case CALL_PERMISSIONS_REQ_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCallIntent(phoneNumber);
                }else{
                    Toast.makeText(getActivity(), getResources().getString(R.string.custom_dialog_alert_call_phone_permission_not_granted), Toast.LENGTH_LONG).show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * True when any store loaded in the menu-browsing phase has this id. onItemClicked uses it to
     * send such stores to the menu flow even when they accept orders.
     */
    public boolean isMenuStoreExists(String storeId){
         return menuBrowsingForLocationOrCateringList.stream().anyMatch(o -> o.getStoreId().equals(storeId));
    }
}
