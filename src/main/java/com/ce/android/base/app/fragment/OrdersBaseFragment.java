package com.ce.android.base.app.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.sdk.services.order.OrderAvailabilityCheckListener;
import com.ce.sdk.services.order.OrderAvailabilityCheckService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.Address;
import com.dravivia.sdk.data.jackson.stores.DisplayInfo;
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * The base of the pickup and delivery ordering screens.
 */
public abstract class OrdersBaseFragment extends BaseFragment {

    /** Local broadcast sent once an order time is chosen or the time picker is left; it closes an open time picker. */
    public static final String ACTION_ORDER_TIME_UPDATED = "com.ce.android.base.app.fragment.order_time_updated";

    /** How an order is fulfilled; toString() is the backend's order-type name. */
    public enum OrderType {
        /**
         * toString(), not name(), gives the backend's name: "DELIVERY" or "PICKUP".
         */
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

    /** Called when the availability check fails, so that a delivery address that was being applied is dropped. */
    public interface CloseAddressBottomSheetListener {
        /**
         * Called before the error message, so that a delivery address that was being applied is
         * dropped.
         */
        void onCloseAddressBottomSheet();
    }

    protected Store store;

    private CloseAddressBottomSheetListener closeAddressBottomSheetListener;
    private OrderAvailabilityCheckService orderAvailabilityCheckService;
    private boolean isAvailabilityServiceBound;
    // The request waiting for the service to bind: address, preset config id, order id
    private Object[] pendingAvailabilityRequest;

    private final OrderAvailabilityCheckListener orderAvailabilityCheckListener = new OrderAvailabilityCheckListener() {
        @Override
        public void orderAvailabilityCheckSuccess(OrderAvailabilityResponse response) {
            closeCustomProgressDialog();
            // A late answer still closes the progress but is not handed on after the fragment has
            // left its activity.
            if (isAdded()) {
                onCheckAvailabilityReceived(response);
            }
        }

        @Override
        public void orderAvailabilityCheckError(DraviviaException e) {
            closeCustomProgressDialog();
            if (!isAdded()) {
                return;
            }
            if (closeAddressBottomSheetListener != null) {
                closeAddressBottomSheetListener.onCloseAddressBottomSheet();
            }
            // Takes the context, unlike the other screens' error handling, which calls
            // getErrorDescription() without arguments.
            String message = e.getErrorDescription(requireContext());
            if (message != null && !message.isEmpty()) {
                CommonUtils.displayAlertDialog(getParentFragmentManager(), null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, message);
            } else {
                CommonUtils.displayAlertDialog(getParentFragmentManager(), null,
                        CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        }

        // The radius check is not used by these screens.
        @Override
        public void checkWithinDeliveryRadiusSuccess(Boolean withinRadius) {
        }
    };

    private final ServiceConnection availabilityServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            orderAvailabilityCheckService = (OrderAvailabilityCheckService) ((LocalBinder<?>) service).getService();
            orderAvailabilityCheckService.setOrderAvailabilityCheckListener(orderAvailabilityCheckListener);
            if (pendingAvailabilityRequest != null) {
                Object[] request = pendingAvailabilityRequest;
                // Cleared before sending, so a later reconnect does not send the request again.
                pendingAvailabilityRequest = null;
                requestOrderAvailability((Address) request[0], (String) request[1], (String) request[2]);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            orderAvailabilityCheckService = null;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without "location.store", store stays null and checkOrderAvailability does nothing.
        if (arguments != null && arguments.containsKey("location.store")) {
            store = arguments.getParcelable("location.store");
        }
    }

    public Store getStore() {
        return store;
    }

    /** The current store's title and small image (the delivery page moves the order to the closest store). */
    public String getStoreTitle() {
        return store != null ? store.getTitle() : null;
    }

    public String getStoreImage() {
        // Only the first display info counts; null when the list is empty, its first entry is
        // null, or it has no small image.
        if (store != null && store.getDisplayInfo() != null && !store.getDisplayInfo().isEmpty() && store.getDisplayInfo().get(0) != null) {
            DisplayInfo displayInfo = store.getDisplayInfo().get(0);
            if (displayInfo.getSmallImage() != null && !displayInfo.getSmallImage().isEmpty()) {
                return CommonUtils.generateImageUri(displayInfo.getSmallImage());
            }
        }
        return null;
    }

    /**
     * Asks the backend when the store can take this order; the answer arrives in
     * onCheckAvailabilityReceived. The address is given for delivery only.
     */
    public void checkOrderAvailability(Address address, String presetConfigId, String orderUuid) {
        // With no store, or when detached, nothing is shown or sent, and
        // onCheckAvailabilityReceived is not called.
        if (store == null || getContext() == null) {
            return;
        }
        // Closed by the listener on either answer, or by requestOrderAvailability when the store
        // is gone.
        showCustomProgressDialog(null);
        if (orderAvailabilityCheckService != null) {
            requestOrderAvailability(address, presetConfigId, orderUuid);
        } else {
            // The order is fixed (address, preset config id, order id) because onServiceConnected
            // casts by index; a later call before binding replaces an earlier one.
            pendingAvailabilityRequest = new Object[]{address, presetConfigId, orderUuid};
            // Binds once; calls made while binding only replace the pending request.
            if (!isAvailabilityServiceBound) {
                isAvailabilityServiceBound = requireContext().bindService(
                        new Intent(requireContext(), OrderAvailabilityCheckService.class),
                        availabilityServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    private void requestOrderAvailability(Address address, String presetConfigId, String orderUuid) {
        // The progress is closed here too, otherwise it would stay open with no answer coming.
        if (store == null) {
            closeCustomProgressDialog();
            return;
        }
        try {
            // The pickup and delivery pages share the bound service, so the listener is set for each request
            orderAvailabilityCheckService.setOrderAvailabilityCheckListener(orderAvailabilityCheckListener);
            orderAvailabilityCheckService.checkOrderAvailability(store.getStoreId(),
                    DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(),
                    address, presetConfigId, orderUuid, null);
        } catch (DraviviaException e) {
            // A request that fails to start takes the error path: progress closed, address
            // dropped, message shown.
            orderAvailabilityCheckListener.orderAvailabilityCheckError(e);
        }
    }

    public abstract void onCheckAvailabilityReceived(OrderAvailabilityResponse response);

    /** Tells the open time picker that the time was chosen or left, so that it closes. */
    public void sendBroadcast() {
        if (getContext() != null) {
            // A local broadcast reaches only receivers registered in this app's process.
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(new Intent(ACTION_ORDER_TIME_UPDATED));
        }
    }

    public void setCloseAddressBottomSheetListener(CloseAddressBottomSheetListener closeAddressBottomSheetListener) {
        this.closeAddressBottomSheetListener = closeAddressBottomSheetListener;
    }

    public void showProgressDialogBaseFrag(String title) {
        showCustomProgressDialog(title);
    }

    public void stopProgressDialogBaseFrag() {
        closeCustomProgressDialog();
    }

    @Override
    public void onDestroy() {
        // The flag is reset so the connection is never undone twice.
        if (isAvailabilityServiceBound && getContext() != null) {
            requireContext().unbindService(availabilityServiceConnection);
            isAvailabilityServiceBound = false;
        }
        orderAvailabilityCheckService = null;
        super.onDestroy();
    }
}
