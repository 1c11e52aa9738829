/*
 * Bound service that lets a client fetch the user's account details, update them, or update the
 * profile image URL. Each request starts an intent service and waits for its result on a local
 * broadcast. Each request method checks its argument and that a UserManagementListener is set,
 * records its broadcast action in pendingActions, and registers the one shared receiver for that
 * action before starting the worker. The receiver picks a branch by action, turns the extras into
 * a success or DraviviaException callback, and calls finishAction, which drops one pending entry
 * and rebuilds the receiver's registrations from what remains. setUserManagementListener must come
 * before any request, since requests otherwise throw code 1002.
 */
package com.ce.sdk.services.user;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.user.GetUserDetailsIntentService;
import com.ce.sdk.core.services.user.UpdateUserDetailsForImageIntentService;
import com.ce.sdk.core.services.user.UpdateUserDetailsIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsForImageUrlRequest;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsRequest;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import java.util.ArrayList;
import java.util.List;

public class UserManagementService extends Service {

    private static final String TAG = "UserManagementService";

    /**
     * Created in onCreate and handed out unchanged by every onBind call, so clients reach this
     * instance through it.
     */
    private LocalBinder<? extends Service> binder;
    /**
     * Stays null until setUserManagementListener is called; the request methods refuse to start
     * while it is null, and the receiver drops responses while it is null.
     */
    private UserManagementListener userManagementListener = null;
    /**
     * One entry per request still waiting for its broadcast, duplicates included; finishAction
     * rebuilds the receiver's filters from this list.
     */
    private final List<String> pendingActions = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Built here rather than in onBind so the same binder is returned to every client that
        // binds.
        binder = new LocalBinder<>(this);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * @throws DraviviaException
     * This method will start process to receive users information details.
     */
    public void getUserAccountDetails() throws DraviviaException {
        // Checked before registerAction, so a rejected call leaves no pending action or
        // registration behind.
        if (userManagementListener == null) {
            throw new DraviviaException(1002, "UserManagementListener is null", "UserManagementListener is no set");
        }
        //callback setup
        registerAction("com.dravivia.sdk.core.offers.broadcast_get_acc_details");
        //call to get user details intent service
        startService(new Intent(this, GetUserDetailsIntentService.class));
    }

    /**
     * This method will start a intent service to update the user account details.
     * @param userManagementRequest object of UpdateUserDetailsRequest need to fill all required fields.
     * @throws DraviviaException will throw if listener is null or some required parameter is not provided
     */

    public void updateUserAccountDetails(UpdateUserDetailsRequest userManagementRequest) throws DraviviaException {
        // Both checks run before registerAction, so a thrown 1000 or 1002 leaves pendingActions
        // unchanged.
        if (userManagementRequest == null) {
            throw new DraviviaException(1000, "UserManagementRequest is null", "UserManagementRequest parameter should be provided");
        }
        if (userManagementListener == null) {
            throw new DraviviaException(1002, "UserManagementListener is null", "UserManagementListener is no set");
        }

        //callback setup
        registerAction("com.dravivia.sdk.core.offers.broadcast_update_acc_details");

        //call to update user details intent service
        startService(new Intent(this, UpdateUserDetailsIntentService.class).putExtra("userManagementRequestObject", userManagementRequest));
    }

    /**
     * This method will start a intent service to update the user profile image url.
     * @param imageUrl image url of user profile.
     * @throws DraviviaException will throw if listener is null or some required parameter is not provided.
     */

    public void updateUserAccountDetailsForImageUrl(String imageUrl) throws DraviviaException {
        // A null URL is rejected with the same code 1000 used for a missing request object.
        if (imageUrl == null) {
            throw new DraviviaException(1000, "UserManagementRequest is null", "UserManagementRequest parameter should be provided");
        }
        if (userManagementListener == null) {
            throw new DraviviaException(1002, "UserManagementListener is null", "UserManagementListener is no set");
        }

        //callback setup
        registerAction("com.dravivia.sdk.core.offers.broadcast_update_acc_details_image");
        // Wraps the URL as a single attribute/value pair whose attribute is "userProfileImageUrl".
        UpdateUserDetailsForImageUrlRequest updateUserDetailsRequest = new UpdateUserDetailsForImageUrlRequest();
        updateUserDetailsRequest.setAttribute("userProfileImageUrl");
        updateUserDetailsRequest.setValue(imageUrl);
        //call to update user details intent service
        startService(new Intent(this, UpdateUserDetailsForImageIntentService.class).putExtra("userManagementRequestObject", updateUserDetailsRequest));
    }


    /**
     * This is a broadcast receiver to receive the response from intent service.
     */
    private BroadcastReceiver userManagementServiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();
            // With no listener the response cannot be delivered, but finishAction still runs so
            // the action stops being pending.
            if (userManagementListener == null) {
                finishAction(context, intent.getAction());
                return;
            }
            // The intent's action picks the branch; the three strings match the ones the three
            // request methods pass to registerAction.
            if (intent.getAction().equals("com.dravivia.sdk.core.offers.broadcast_get_acc_details")) {
                // When there are no extras, neither a callback nor finishAction runs here, so this
                // action stays in pendingActions and its filter stays registered.
                if(data != null) {
                    if(data.containsKey("user_management_response")) {
                        UserDetailsResponse response = (UserDetailsResponse) data.get("user_management_response");
                        if (response != null) {
                            // Only the listener call is guarded: if onGetUserDetailsSuccess
                            // throws, the same listener then receives onGetUserDetailsError
                            // wrapping that exception as its cause.
                            try {
                                userManagementListener.onGetUserDetailsSuccess(response);
                                finishAction(context, intent.getAction());
                            }catch (Exception ex){
                                userManagementListener.onGetUserDetailsError(new DraviviaException("Error in user management response", ex));
                                finishAction(context, intent.getAction());
                            }
                        } else {
                            userManagementListener.onGetUserDetailsError(new DraviviaException(1003, "Empty Response", "User management response is empty"));
                            finishAction(context, intent.getAction());
                        }
                    } else {
                        // Without a response key, is_error true plus a dravivia_code gives code
                        // 1004. is_error true without a code, or a missing or false flag, gives
                        // code 1003.
                        if(data.containsKey("is_error") && data.getBoolean("is_error")) {
                            if(data.containsKey("dravivia_code")) {
                                // The dravivia code string becomes the exception's second
                                // argument, and a missing message key gives null.
                                userManagementListener.onGetUserDetailsError(new DraviviaException(1004, data.getString("dravivia_code"), data.getString("dravivia_message")));
                                finishAction(context, intent.getAction());
                            } else {
                                userManagementListener.onGetUserDetailsError(new DraviviaException(1003, "No UserManagementResponse", "UserManagementResponse is not available"));
                                finishAction(context, intent.getAction());
                            }
                        } else {
                            userManagementListener.onGetUserDetailsError(new DraviviaException(1003, "No UserManagementResponse", "UserManagementResponse is not available"));
                            finishAction(context, intent.getAction());

                        }
                    }
                }
            } else if (intent.getAction().equals("com.dravivia.sdk.core.offers.broadcast_update_acc_details")){
                // Follows the get-details branch step for step, but casts to
                // UpdateUserDetailsResponse and reports through the update callbacks.
                if(data != null) {
                    if(data.containsKey("user_management_response")) {
                        // The cast sits outside the try below, so only failures thrown by the
                        // listener's success callback are turned into onUpdateUserDetailsError.
                        UpdateUserDetailsResponse response = (UpdateUserDetailsResponse) data.get("user_management_response");
                        if (response != null) {
                            try {
                                userManagementListener.onUpdateUserDetailsSuccess(response);
                                finishAction(context, intent.getAction());
                            }catch (Exception ex){
                                userManagementListener.onUpdateUserDetailsError(new DraviviaException("Error in user management response", ex));
                                finishAction(context, intent.getAction());
                            }
                        } else {
                            userManagementListener.onUpdateUserDetailsError(new DraviviaException(1003, "Empty Response", "User management response is empty"));
                            finishAction(context, intent.getAction());
                        }
                    } else {
                        if(data.containsKey("is_error") && data.getBoolean("is_error")) {
                            if(data.containsKey("dravivia_code")) {
                                userManagementListener.onUpdateUserDetailsError(new DraviviaException(1004, data.getString("dravivia_code"), data.getString("dravivia_message")));
                                finishAction(context, intent.getAction());
                            } else {
                                userManagementListener.onUpdateUserDetailsError(new DraviviaException(1003, "No UserManagementResponse", "UserManagementResponse is not available"));
                                finishAction(context, intent.getAction());
                            }
                        } else {
                            userManagementListener.onUpdateUserDetailsError(new DraviviaException(1003, "No UserManagementResponse", "UserManagementResponse is not available"));
                            finishAction(context, intent.getAction());
                        }
                    }
                }
            } else if(intent.getAction().equals("com.dravivia.sdk.core.offers.broadcast_update_acc_details_image")){
                // Only an explicit is_error true counts as failure. Null extras, or a missing or
                // false flag, fall to the success branch.
                if(data != null && data.containsKey("is_error") && data.getBoolean("is_error")) {
                    // Unlike the other branches, there is no containsKey check for dravivia_code,
                    // so Bundle.getString gives null for a missing code or message.
                    userManagementListener.onUpdateUserDetailsError(new DraviviaException(1004, data.getString("dravivia_code"), data.getString("dravivia_message")));
                    finishAction(context, intent.getAction());
                } else {
                    // Success for the image update passes null to the listener, and this branch
                    // then unregisters for this action.
                    userManagementListener.onUpdateUserDetailsSuccess(null);
                    finishAction(context, intent.getAction());
                }
            }
        }
    };


    /**
     * Can be called with null; responses that arrive afterwards are drained through finishAction
     * without any callback.
     */
    public void setUserManagementListener(UserManagementListener userManagementListener) {
        this.userManagementListener = userManagementListener;
    }

    /**
     * Adds an entry even when the same action is already pending, so two getUserAccountDetails
     * calls leave two entries that need two broadcasts to clear.
     */
    private void registerAction(String action) {
        pendingActions.add(action);
        LocalBroadcastManager.getInstance(this).registerReceiver(userManagementServiceBroadcastReceiver, new IntentFilter(action));
    }

    /**
     * LocalBroadcastManager.unregisterReceiver removes every filter of this receiver at once, so
     * the loop re-adds one filter per remaining entry. For example, pending [get, update] plus a
     * get broadcast leaves [update], and only update is registered again.
     */
    private void finishAction(Context context, String action) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.unregisterReceiver(userManagementServiceBroadcastReceiver);
        // List.remove(Object) drops only the first matching entry, so [get, get] becomes [get] and
        // get stays registered.
        pendingActions.remove(action);
        for (String pending : pendingActions) {
            manager.registerReceiver(userManagementServiceBroadcastReceiver, new IntentFilter(pending));
        }
    }
}
