package com.ce.android.base.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

/**
 * The stores tab: the store list, for ordering from a menu or for finding a location; in LOCATION
 * mode a map above the list shows the listed stores.
 */
public class StoresTabFragment extends Fragment {

    /** What the store list is shown for. */
    public enum StoresFragmentMode { MENU, LOCATION }

    /** Hands the stores on to the view that shows them. */
    public interface LocationStoreListener {
        void setStores(List<Store> stores, int storePositionInListView);
    }

    /**
     * Set only in LOCATION mode. The map listener and the row-click receiver use it, and both are
     * attached only in that mode.
     */
    private SupportMapFragment mapFragment;

    /** Puts a marker on the map for each listed store, and centres it on the store at the list's given position. */
    private final LocationStoreListener mapStoreListener = (stores, storePositionInListView) -> mapFragment.getMapAsync(map -> {
        // Each new store list replaces the old markers instead of adding to them.
        map.clear();
        for (int i = 0; i < stores.size(); i++) {
            Store store = stores.get(i);
            // The tag is the store's index in this list. A marker tap sends it back as
            // "map_position" so the list can scroll to that row.
            map.addMarker(new MarkerOptions().position(new LatLng(store.getLatitude(), store.getLongitude())).title(store.getTitle())).setTag(i);
        }
        // a tapped marker scrolls the list to its store
        map.setOnMarkerClickListener(marker -> {
            Intent markerIntent = new Intent("com.ce.android.base.app.fragment.map_marker_click");
            markerIntent.putExtra("map_position", (Integer) marker.getTag());
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(markerIntent);
            // Returning false keeps the map's default marker behaviour as well: the camera moves
            // to the marker and its info window opens.
            return false;
        });
        // A position outside the list, such as -1 or any position in an empty list, leaves the
        // camera where it is. The list view uses zoom 12, and a tapped row zooms closer, to 15.
        if (storePositionInListView >= 0 && storePositionInListView < stores.size()) {
            Store top = stores.get(storePositionInListView);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(top.getLatitude(), top.getLongitude()), 12));
        }
    });

    /** A tapped store row focuses the map on its store. */
    private final BroadcastReceiver onStoreRowClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Despite its name, this extra carries the Store itself, not a position.
            Store store = intent.getParcelableExtra("location_position");
            mapFragment.getMapAsync(map -> map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(store.getLatitude(), store.getLongitude()), 15)));
        }
    };

    /**
     * Shows the store list with this tab's arguments (the host screen's extras): menu mode when
     * the brand orders from a menu, and the delivery location when one was given.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stores_tab, container, false);
        requireActivity().setTitle(R.string.stores_tab_title);
        StoresFragmentMode mode = DraviviaAplication.getDraviviaAplicationInstance().getBrand().isApplicationHasMenuOrderCapability()
                ? StoresFragmentMode.MENU : StoresFragmentMode.LOCATION;
        // After recreation the child fragment manager restores the list fragment. A new one, with
        // its arguments and delivery location, is made only when none exists.
        StoreListFragment storeListFragment = (StoreListFragment) getChildFragmentManager().findFragmentById(R.id.stores_tab_container);
        if (storeListFragment == null) {
            // Copied so that adding the mode leaves this tab's own arguments unchanged.
            Bundle args = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
            args.putSerializable(StoreListFragment.STORE_FRAGMENT_MODE_TYPE, mode);
            storeListFragment = new StoreListFragment();
            storeListFragment.setArguments(args);
            // Both coordinates are required. A latitude or longitude alone is ignored.
            if (args.containsKey("store_delivery location_lat") && args.containsKey("store_delivery location_log")) {
                Location deliveryLocation = new Location("");
                deliveryLocation.setLatitude(args.getDouble("store_delivery location_lat"));
                deliveryLocation.setLongitude(args.getDouble("store_delivery location_log"));
                storeListFragment.setDeliveryLocation(deliveryLocation);
            }
            getChildFragmentManager().beginTransaction().add(R.id.stores_tab_container, storeListFragment).commit();
        }
        if (mode == StoresFragmentMode.LOCATION) {
            view.findViewById(R.id.stores_tab_map).setVisibility(View.VISIBLE);
            // Re-uses a restored map fragment so recreation doesn't add a second one.
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.stores_tab_map);
            if (mapFragment == null) {
                mapFragment = SupportMapFragment.newInstance();
                getChildFragmentManager().beginTransaction().add(R.id.stores_tab_map, mapFragment).commit();
            }
            storeListFragment.setLocationStoreListener(mapStoreListener);
            // Registered once per view and released in onDestroyView.
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(onStoreRowClickReceiver,
                    new IntentFilter("com.ce.android.base.app.fragment.location_list_item_lick_listener"));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // In MENU mode nothing was registered, and unregistering an unknown receiver does nothing.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(onStoreRowClickReceiver);
        super.onDestroyView();
    }
}
