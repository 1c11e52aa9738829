package com.ce.android.base.app.fragment;

import androidx.fragment.app.Fragment;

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
}
