package com.ce.android.base.app.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.dravivia.sdk.data.jackson.stores.Store;

import java.util.List;

/**
 * The stores tab: the store list, for ordering from a menu or for finding a location.
 */
public class StoresTabFragment extends Fragment {

    /** What the store list is shown for. */
    public enum StoresFragmentMode { MENU, LOCATION }

    /** Hands the stores on to the view that shows them. */
    public interface LocationStoreListener {
        void setStores(List<Store> stores, int storePositionInListView);
    }

    /**
     * Shows the store list with this tab's arguments (the host screen's extras): menu mode when
     * the brand orders from a menu, and the delivery location when one was given.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stores_tab, container, false);
        requireActivity().setTitle(R.string.stores_tab_title);
        if (getChildFragmentManager().findFragmentById(R.id.stores_tab_container) == null) {
            Bundle args = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
            args.putSerializable(StoreListFragment.STORE_FRAGMENT_MODE_TYPE,
                    DraviviaAplication.getDraviviaAplicationInstance().getBrand().isApplicationHasMenuOrderCapability()
                            ? StoresFragmentMode.MENU : StoresFragmentMode.LOCATION);
            StoreListFragment storeListFragment = new StoreListFragment();
            storeListFragment.setArguments(args);
            if (args.containsKey("store_delivery location_lat") && args.containsKey("store_delivery location_log")) {
                Location deliveryLocation = new Location("");
                deliveryLocation.setLatitude(args.getDouble("store_delivery location_lat"));
                deliveryLocation.setLongitude(args.getDouble("store_delivery location_log"));
                storeListFragment.setDeliveryLocation(deliveryLocation);
            }
            getChildFragmentManager().beginTransaction().add(R.id.stores_tab_container, storeListFragment).commit();
        }
        return view;
    }
}
