package com.ce.android.base.app.fragment;

import androidx.fragment.app.Fragment;

/**
 * The base of the pickup and delivery ordering screens.
 */
public abstract class OrdersBaseFragment extends Fragment {

    /** How an order is fulfilled; toString() is the backend's order-type name. */
    public enum OrderType {
        ORDER_TYPE_DELIVERY("DELIVERY"),
        ORDER_TYPE_PICK_UP("PICKUP");

        private final String serverName;

        OrderType(String serverName) {
            this.serverName = serverName;
        }

        @Override
        public String toString() {
            return serverName;
        }
    }
}
