/*
 * Bound service that gives a client one group's details. The cached methods first try the local
 * database and answer at once on a hit; otherwise, and for getGroupDetails, it starts
 * GroupIntentService and waits for its local broadcast. One receiver stays registered from
 * onCreate to onDestroy and passes success replies on only when their request_identifier equals
 * the value stamped when the listener was set. getGroupDetails throws until a listener is set, so
 * the listener must be set before fetching.
 */
package com.ce.sdk.services.mobilelist;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.mobilelist.GroupIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.mobilelist.GroupResponse;
import com.dravivia.sdk.database.DatabaseHelper;
import com.dravivia.sdk.exceptions.DraviviaException;

public class GroupRetrievalService extends Service {

    private GroupRetrievalListener groupRetrievalListener = null;
    private LocalBinder<GroupRetrievalService> binder = null;
    /// The request identifier. Used to make sure the response we are getting is for this
    /// particular request and not from some stale cached ones
    private long requestIdentifier;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<GroupRetrievalService>(this);

        // Registered for the whole service lifetime; stale replies are filtered by request
        // identifier rather than by unregistering.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("com.dravivia.sdk.services.mobilelist.broadcast_group"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setGroupRetrievalListener(GroupRetrievalListener groupRetrievalListener) {
        // A new timestamp on each set means replies to fetches started under an earlier listener
        // no longer match and are dropped.
        requestIdentifier = System.currentTimeMillis();
        this.groupRetrievalListener = groupRetrievalListener;
    }

    public void getCachedGroupDetailsWithOptions(String merchantId, String groupID) throws DraviviaException {
        // A cache hit answers synchronously inside this call and starts no fetch, even when no
        // listener is set to receive it; a miss falls back to a fetch that includes child
        // elements.
        GroupResponse response = DatabaseHelper.getDbHelper(getApplicationContext()).getGroupResponse(merchantId, groupID, true);
        if (response != null) {
            if (groupRetrievalListener != null) {
                this.groupRetrievalListener.onSuccess(response);
            }
        } else {
            getGroupDetails(groupID, true);
        }
    }


    public void getCachedGroupDetails(String merchantId, String groupID) throws DraviviaException {
        // Same flow as getCachedGroupDetailsWithOptions, but with the two-argument database
        // lookup.
        GroupResponse response = DatabaseHelper.getDbHelper(getApplicationContext()).getGroupResponse(merchantId, groupID);
        if (response != null) {
            if (groupRetrievalListener != null) {
                this.groupRetrievalListener.onSuccess(response);
            }
        } else {
            getGroupDetails(groupID, true);
        }
    }

    public void getGroupDetails(String groupID) throws DraviviaException {
        // Child elements are included by default.
        getGroupDetails(groupID, true);
    }

    public void getGroupDetails(String groupID, boolean includeChildrenElements) throws DraviviaException {
        // The listener is checked before the group ID, so with neither set the caller gets code
        // 1002, not 1000.
        if (groupRetrievalListener == null) {
            throw new DraviviaException(1002, "GroupRetrievalListener not available", "GroupRetrievalListener is not set");
        }

        /// Check if we have a valid groupID
        if (groupID == null) {
            throw new DraviviaException(1000, "GroupID not available", "GroupID cannot be null");
        }

        Intent i = new Intent(getApplicationContext(), GroupIntentService.class);
        i.putExtra("intent_extras_key_group_id", groupID);
        i.putExtra("intent_extras_key_include_child_elements", includeChildrenElements);
        // The identifier is echoed back so the receiver can match the reply to the current
        // listener.
        i.putExtra("request_identifier", requestIdentifier);
        startService(i);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("response")) {
                    // The response is read and logged before the identifier check, so stale
                    // replies still show in the log.
                    GroupResponse response = bundle.getParcelable("response");
                    Log.d("GroupRetrievalService", "Group response broadcast received. [" + response.getGroupId() + "]");
                    if (bundle.containsKey("request_identifier")) {
                        long requestIdentifier = bundle.getLong("request_identifier");
                        if (requestIdentifier == GroupRetrievalService.this.requestIdentifier) {
                            groupRetrievalListener.onSuccess(response);
                        }
                    }
                } else if (bundle.containsKey("is_error") && bundle.getBoolean("is_error") && groupRetrievalListener != null) {
                    // Errors reach the listener only while one is set and are not matched against
                    // the identifier: code 1004 with the server code and message when present,
                    // otherwise 1003 with the exception extras.
                    if (bundle.containsKey("dravivia_code")) {
                        groupRetrievalListener.onError(new DraviviaException(1004,
                                bundle.getString("dravivia_code"),
                                bundle.getString("dravivia_message")));
                    } else {
                        groupRetrievalListener.onError(new DraviviaException(1003,
                                bundle.getString("exception_code"),
                                bundle.getString("exception")));
                    }
                }
            } else if (groupRetrievalListener != null) {
                // A broadcast without extras is reported as an empty response when a listener is
                // set.
                groupRetrievalListener.onError(new DraviviaException(1003, "Empty Response", "Group response is empty."));
            }
        }
    };
}
