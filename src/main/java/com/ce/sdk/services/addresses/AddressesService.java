/*
 * Bound service that hands address requests to AddressesIntentService through startService and
 * turns the reply broadcasts into listener callbacks. A client sets the listeners and then calls
 * getAddressList, addNewAddress, editAddress or deleteAddress. Each of these puts a request_tag
 * string in the intent, and that same string is the action the reply is matched on. Add, edit and
 * delete replies come through addressActionsBroadcastReceiver, which is registered in onCreate for
 * the whole life of the service. The list reply comes through addressesBroadcastReceiver, which is
 * registered on each getAddressList call and removed once its reply is handled. Both receivers run
 * the same parsing code, which reports success, a server error or an empty reply.
 */
package com.ce.sdk.services.addresses;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.addresses.AddressesIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.Address;
import com.dravivia.sdk.data.jackson.addresses.AddEditAddressRequest;
import com.dravivia.sdk.data.jackson.addresses.AddressListResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import java.util.ArrayList;
import java.util.List;

/**
 * Address Service.
 */

public class AddressesService extends Service {

    /**
     * Receives the list result or error. getAddressList refuses to start while this is null.
     */
    private AddressesListener addressesListener;

    /**
     * Receives add, edit and delete results. The three request methods refuse to start while this
     * is null. The reply handling calls it directly, so it must be set before any action reply
     * arrives.
     */
    private AddressActionsListener addressActionsListener;

    /**
     * Created in onCreate from this service and handed out by onBind.
     */
    private LocalBinder<? extends Service> binder;

    @Override
    public void onDestroy() {
        // Removes the receivers so a late broadcast cannot call listeners after the service is
        // gone.
        unregisterGetAddressReceiver();
        // The action receiver is removed only here, since no reply branch unregisters it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(addressActionsBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Broadcast receiver for address list and address action responses.
     */
    private BroadcastReceiver addressesBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras may be null; every case falls back to an Empty Response error when they are.
            Bundle intentExtras = intent.getExtras();
            String action;

            // A broadcast without an action is ignored and produces no callback.
            if (intent.getAction() != null) {
                action = intent.getAction();

                // The four cases match the request_tag values sent by the request methods. Any
                // other action falls through the switch with no callback.
                switch (action) {
                    case "com.ce.sdk.core.services.addresses.AddressesIntentService.new_address":
                        if (intentExtras != null) {
                            // A missing flag reads as false, so success needs the flag present and
                            // true.
                            if (intentExtras.getBoolean("address_response_add", false)) {
                                addressActionsListener.onAddAddressSuccess();
                            } else if (
                                    intentExtras.containsKey("is_error") && intentExtras.getBoolean("is_error")) {
                                // Checks run in this order: the success flag, then is_error with a
                                // server code (1004, carrying the server's code and message), then
                                // is_error without one, then anything else as an empty response
                                // (1003). For example, extras holding only is_error=true give code
                                // 1003 with No add Address Response.
                                if (intentExtras.containsKey("dravivia_code")) {
                                    addressActionsListener.onAddAddressError(
                                            new DraviviaException(
                                                    1004,
                                                    intentExtras.getString("dravivia_code"),
                                                    intentExtras.getString("dravivia_message")));
                                } else {
                                    addressActionsListener.onAddAddressError(
                                            new DraviviaException(
                                                    1003,
                                                    "No add Address Response",
                                                    "Add Address Response is not available."));
                                }
                            } else {
                                // Reached when neither the success flag nor is_error=true is
                                // present, for instance when is_error is present but false.
                                addressActionsListener.onAddAddressError(
                                        new DraviviaException(
                                                1003, "Empty Response",
                                                "Server response is empty."));
                            }
                        } else {
                            addressActionsListener.onAddAddressError(
                                    new DraviviaException(
                                            1003, "Empty Response",
                                            "Server response is empty."));
                        }
                        // The add, edit and delete branches do not unregister; their receiver
                        // stays registered until onDestroy removes it.
                        break;
                    // Same order of checks as the add case, with address_response_delete as the
                    // success flag and the delete callbacks.
                    case "com.ce.sdk.core.services.addresses.AddressesIntentService.delete_address":
                        if (intentExtras != null) {
                            if (intentExtras.getBoolean("address_response_delete", false)) {
                                addressActionsListener.onDeleteAddressSuccess();
                            } else if (
                                    intentExtras.containsKey("is_error") && intentExtras.getBoolean("is_error")) {
                                if (intentExtras.containsKey("dravivia_code")) {
                                    addressActionsListener.onDeleteAddressError(
                                            new DraviviaException(
                                                    1004,
                                                    intentExtras.getString("dravivia_code"),
                                                    intentExtras.getString("dravivia_message")));
                                } else {
                                    addressActionsListener.onDeleteAddressError(
                                            new DraviviaException(
                                                    1003,
                                                    "No delete Address Response",
                                                    "Add Address Response is not available."));
                                }
                            } else {
                                addressActionsListener.onDeleteAddressError(
                                        new DraviviaException(
                                                1003, "Empty Response",
                                                "Server response is empty."));
                            }
                        } else {
                            addressActionsListener.onDeleteAddressError(
                                    new DraviviaException(
                                            1003, "Empty Response",
                                            "Server response is empty."));
                        }
                        break;
                    // Same order of checks as the add case, with address_response_edit as the
                    // success flag and the edit callbacks.
                    case "com.ce.sdk.core.services.addresses.AddressesIntentService.edit_address":
                        if (intentExtras != null) {
                            if (intentExtras.getBoolean("address_response_edit", false)) {
                                addressActionsListener.onEditAddressSuccess();
                            } else if (
                                    intentExtras.containsKey("is_error") && intentExtras.getBoolean("is_error")) {
                                if (intentExtras.containsKey("dravivia_code")) {
                                    addressActionsListener.onEditAddressError(
                                            new DraviviaException(
                                                    1004,
                                                    intentExtras.getString("dravivia_code"),
                                                    intentExtras.getString("dravivia_message")));
                                } else {
                                    addressActionsListener.onEditAddressError(
                                            new DraviviaException(
                                                    1003,
                                                    "No edit Address Response",
                                                    "Add Address Response is not available."));
                                }
                            } else {
                                addressActionsListener.onEditAddressError(
                                        new DraviviaException(
                                                1003, "Empty Response",
                                                "Server response is empty."));
                            }
                        } else {
                            addressActionsListener.onEditAddressError(
                                    new DraviviaException(
                                            1003, "Empty Response",
                                            "Server response is empty."));
                        }
                        break;
                    // Unlike the action cases, success here is a parsed object rather than a flag.
                    // Every branch removes the list receiver after its callback, so a later list
                    // reply is heard only after another getAddressList call.
                    case "com.ce.sdk.core.services.addresses.AddressesIntentService.get_address_list":
                        if (intentExtras != null) {
                            // A missing key yields null, which moves on to the is_error checks
                            // instead of failing the cast.
                            AddressListResponse addressListResponse = (AddressListResponse)
                                    intentExtras.get("address_list_response");

                            if (addressListResponse != null) {
                                addressesListener.onAddressListServiceSuccess(addressListResponse);
                                // The listener runs before the receiver is removed; the next
                                // getAddressList registers it again.
                                unregisterGetAddressReceiver();
                            } else if (
                                    intentExtras.containsKey("is_error") && intentExtras.getBoolean("is_error")) {
                                if (intentExtras.containsKey("dravivia_code")) {
                                    addressesListener.onAddressListError(
                                            new DraviviaException(
                                                    1004,
                                                    intentExtras.getString("dravivia_code"),
                                                    intentExtras.getString("dravivia_message")));
                                    unregisterGetAddressReceiver();
                                } else {
                                    addressesListener.onAddressListError(
                                            new DraviviaException(
                                                    1003,
                                                    "No Address Response",
                                                    "Address Response is not available."));
                                    unregisterGetAddressReceiver();
                                }
                            } else {
                                addressesListener.onAddressListError(
                                        new DraviviaException(
                                                1003,
                                                "Empty Response",
                                                "Address response is empty."));
                                unregisterGetAddressReceiver();
                            }
                        } else {
                            addressesListener.onAddressListError(
                                    new DraviviaException(
                                            1003, "Empty Response", "Server response is empty."));
                            unregisterGetAddressReceiver();
                        }
                        break;
                }
            }
        }
    };

    /**
     * Broadcast receiver for address action responses.
     */
    private BroadcastReceiver addressActionsBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Delegates to the list receiver's parsing so add, edit and delete share one code
            // path. Only registration differs between the two receivers, not handling.
            addressesBroadcastReceiver.onReceive(context, intent);
        }
    };

    /**
     * Removes the addresses broadcast receiver.
     */
    private void unregisterGetAddressReceiver() {
        // Add, edit and delete replies arrive through a separate receiver, so removing this one
        // leaves those callbacks in place.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(addressesBroadcastReceiver);
    }

    /**
     * LocalBinder is built raw here, hence the suppressed unchecked and rawtypes warnings.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder(this);
        // Add, edit and delete replies are received for the whole life of the service, so none is
        // missed and each is delivered once.
        IntentFilter filter = new IntentFilter("com.ce.sdk.core.services.addresses.AddressesIntentService.new_address");
        filter.addAction("com.ce.sdk.core.services.addresses.AddressesIntentService.edit_address");
        filter.addAction("com.ce.sdk.core.services.addresses.AddressesIntentService.delete_address");
        // Registered with LocalBroadcastManager, so only broadcasts sent through this app's local
        // manager reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(addressActionsBroadcastReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder made in onCreate.
        return binder;
    }

    /**
     * Sets address list listener.
     *
     * @param addressesListener Address list listener.
     */
    public void setAddressesListener(AddressesListener addressesListener) {
        // The receiver reads this field when a reply arrives. Replacing it while a request is
        // pending changes who gets that reply.
        this.addressesListener = addressesListener;
    }

    /**
     * Sets address action listener.
     *
     * @param addressActionsListener Address action listener.
     */
    public void setAddressActionsListener(AddressActionsListener addressActionsListener) {
        // Read when an action reply arrives, so it must stay set until every pending add, edit or
        // delete has answered.
        this.addressActionsListener = addressActionsListener;
    }

    /**
     * Fetches saved addresses.
     *
     * @throws DraviviaException Dravivia SDK Exception.
     */
    public void getAddressList() throws DraviviaException {
        // Fails with 1002 before registering anything, so a refused call leaves no receiver
        // behind.
        if (addressesListener == null) {
            throw new DraviviaException(
                    1002,
                    "AddressesListener is null",
                    "addressesListener is not set.");
        }

        // Registered before the request starts so the reply cannot arrive while nothing is
        // listening. The receiver removes itself after handling the reply.
        LocalBroadcastManager.getInstance(this).registerReceiver(addressesBroadcastReceiver,
                new IntentFilter("com.ce.sdk.core.services.addresses.AddressesIntentService.get_address_list"));

        Intent intent = new Intent(this, AddressesIntentService.class);
        // The tag equals the action the receiver filters on, which is how the reply is matched to
        // this request.
        intent.putExtra("request_tag", "com.ce.sdk.core.services.addresses.AddressesIntentService.get_address_list");
        startService(intent);
    }

    /**
     * Adds a new address.
     *
     * @param address Address to save.
     * @throws DraviviaException Dravivia SDK Exception.
     */
    public void addNewAddress(Address address) throws DraviviaException {
        // Unlike getAddressList, no receiver is registered here, because the action receiver from
        // onCreate already listens for the reply.
        if (addressActionsListener == null) {
            throw new DraviviaException(
                    1002,
                    "AddressesActionListener is null",
                    "AddressesActionListener is not set.");
        }

        // The request type takes a list, so the single address is wrapped in a one-element list.
        List<Address> addressList = new ArrayList<>();
        addressList.add(address);

        // The client id comes from the SDK-wide context, so that context must be set up before any
        // add or edit call.
        AddEditAddressRequest addEditAddressRequest = new AddEditAddressRequest(
                SDKContext.getContextInstance().getClientId(),
                addressList);

        Intent intent = new Intent(this, AddressesIntentService.class);
        intent.putExtra(
                "request_tag",
                "com.ce.sdk.core.services.addresses.AddressesIntentService.new_address");
        intent.putExtra("address_request", addEditAddressRequest);
        startService(intent);
    }

    /**
     * Edit existing addresses.
     *
     * @param addresses List of address to save.
     * @throws DraviviaException Dravivia SDK Exception.
     */
    public void editAddress(List<Address> addresses) throws DraviviaException {
        if (addressActionsListener == null) {
            throw new DraviviaException(
                    1002,
                    "AddressesActionListener is null",
                    "AddressesActionListener is not set.");
        }

        // The caller's list is sent as given, so several addresses can be edited in one request.
        // An empty list is not rejected here.
        AddEditAddressRequest addEditAddressRequest = new AddEditAddressRequest(
                SDKContext.getContextInstance().getClientId(),
                addresses);

        Intent intent = new Intent(this, AddressesIntentService.class);
        intent.putExtra(
                "request_tag",
                "com.ce.sdk.core.services.addresses.AddressesIntentService.edit_address");
        intent.putExtra("address_request", addEditAddressRequest);
        startService(intent);
    }

    /**
     * Deletes an existing address.
     *
     * @param addressId ID of the address to delete.
     * @throws DraviviaException Dravivia SDK Exception.
     */
    public void deleteAddress(String addressId) throws DraviviaException {
        if (addressActionsListener == null) {
            throw new DraviviaException(
                    1002,
                    "AddressesActionListener is null",
                    "AddressesActionListener is not set.");
        }

        Intent intent = new Intent(this, AddressesIntentService.class);
        intent.putExtra(
                "request_tag",
                "com.ce.sdk.core.services.addresses.AddressesIntentService.delete_address");
        // Only the id is sent, with no client id or request object, unlike add and edit. A null id
        // is not rejected here.
        intent.putExtra("address_id", addressId);
        startService(intent);
    }
}
