/*
 * Bound service that sends distributed-message fetches and status updates to
 * DistributedMessageIntentService and routes the replies back to the matching listener. Each
 * request method checks its argument and listener, registers the shared receiver if needed,
 * increments numberOfActionsRegistered, and starts the intent service with an action and a request
 * extra. The receiver picks the listener by broadcast action and turns missing, null or error
 * payloads into exceptions. It counts each reply down. That counter is the only state the two
 * flows share, and it decides when the receiver is added and removed.
 */
package com.ce.sdk.services.message;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.message.DistributedMessageIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.message.DistributedMessageRequest;
import com.dravivia.sdk.data.jackson.message.DistributedMessageResponse;
import com.dravivia.sdk.data.jackson.message.DistributedMessageStatusUpdateRequest;
import com.dravivia.sdk.data.jackson.message.MessageStatusUpdateResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Receiver is registered for both actions when the first request goes out and unregistered once
 * the outstanding count reaches zero.
 */
public class DistributedMessageService extends Service {
    private static final String TAG = DistributedMessageService.class.getSimpleName();
    /**
     * Created in onCreate and returned from onBind for bound clients.
     */
    private LocalBinder<? extends Service> binder;

    /**
     * Counts requests whose reply has not yet been handled. The receiver is registered when this
     * is zero or below and removes itself when a reply brings it back there.
     */
    private int numberOfActionsRegistered = 0;
    /**
     * Receives replies to getDistributedMessage, and also broadcasts the receiver cannot classify.
     */
    private DistributedMessageListener distributedMessageListener = null;
    /**
     * Receives replies to updateDistributedMessageStatus.
     */
    private DistributedMessageUpdateStatusListener distributedMessageUpdateStatusListener = null;

    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<>(this);
    }

    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setDistributedMessageUpdateStatusListener(DistributedMessageUpdateStatusListener listener) {
        this.distributedMessageUpdateStatusListener = listener;
    }

    public void getDistributedMessage(DistributedMessageRequest distributedMessageRequest) throws DraviviaException {
        // A null request throws 1000 before the listener is checked, and a missing listener throws
        // 1002. Neither case registers or counts anything.
        if (distributedMessageRequest != null) {
            if (distributedMessageListener != null) {
                // The receiver is registered only once for both actions; it must be in place
                // before startService so the reply is not lost.
                registerReceiverIfNeeded();
                // Incremented after registration. With nothing pending the count is 0, so the
                // receiver is registered and the count becomes 1. A second request while the first
                // is pending sees 1, skips registration, and makes it 2.
                numberOfActionsRegistered += 1;
                Intent i = new Intent(this, DistributedMessageIntentService.class);
                i.putExtra("distributed_message_request_object", distributedMessageRequest);
                // The action tells the intent service which operation to run, and the request
                // travels under its own extra key.
                i.setAction("com.ce.sdk.core.services.messages.action.get_distributed_message");
                startService(i);
            } else {
                throw new DraviviaException(1002, "DistributedMessageListener is null",
                        "DistributedMessageListener is not set.");
            }
        } else {
            throw new DraviviaException(1000, "distributedMessageRequest is null",
                    "distributedMessageRequest parameter should be provided.");
        }
    }

    /**
     * Same checks and counting as getDistributedMessage, but it needs the update-status listener
     * and sends the status-update action and extra.
     */
    public void updateDistributedMessageStatus(DistributedMessageStatusUpdateRequest distributedMessageStatusUpdateRequest) throws DraviviaException {
        if (distributedMessageStatusUpdateRequest != null) {
            if (distributedMessageUpdateStatusListener != null) {
                // The receiver is registered only once for both actions; it must be in place
                // before startService so the reply is not lost.
                registerReceiverIfNeeded();
                numberOfActionsRegistered += 1;
                Intent i = new Intent(this, DistributedMessageIntentService.class);
                i.putExtra("distributed_message_status_update_request_object", distributedMessageStatusUpdateRequest);
                i.setAction("com.ce.sdk.core.services.messages.action.update_distributed_message_status");
                startService(i);
            } else {
                throw new DraviviaException(1002, "DistributedMessageUpdateStatusListener is null",
                        "DistributedMessageUpdateStatusListener is not set.");
            }
        } else {
            throw new DraviviaException(1000, "DistributedMessageStatusUpdateRequest is null",
                    "DistributedMessageStatusUpdateRequest parameter should be provided.");
        }
    }

    public void setDistributedMessageListener(DistributedMessageListener listener) {
        this.distributedMessageListener = listener;
    }

    /**
     * Registers one receiver for both reply actions, but only when nothing is outstanding. It must
     * run before the increment, because a positive count skips registration.
     */
    private void registerReceiverIfNeeded() {
        if (numberOfActionsRegistered <= 0) {
            IntentFilter filter = new IntentFilter("com.ce.sdk.core.services.messages.distributed_message_retrieve");
            filter.addAction("com.ce.sdk.core.services.messages.distributed_message_status_update_retrieve");
            LocalBroadcastManager.getInstance(this).registerReceiver(distributedMessageServiceBroadcastReceiver, filter);
        }
    }


    /**
     * Handles replies for both actions. Each recognised reply decrements the counter, and at zero
     * or below the receiver unregisters itself, so the next request registers it again.
     */
    private BroadcastReceiver distributedMessageServiceBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            // A present response goes to onDistributedMessageUpdateStatusSuccess, and a null one
            // gives 1003 Empty Response. A true is_error gives 1004 with the server code and
            // message when a code is present, and 1003 otherwise. Any other bundle also gives
            // 1003.
            if (intent.getAction().equals("com.ce.sdk.core.services.messages.distributed_message_status_update_retrieve") && bundle != null) {
                if (bundle.containsKey("distributed_message_status_update_response")) {
                    MessageStatusUpdateResponse response = (MessageStatusUpdateResponse) bundle.get("distributed_message_status_update_response");
                    if (response != null) {
                        // If the listener was cleared after the request, the reply is dropped, but
                        // it is still counted down below.
                        if (distributedMessageUpdateStatusListener != null) {
                            distributedMessageUpdateStatusListener.onDistributedMessageUpdateStatusSuccess(response);
                        }
                    } else {
                        if (distributedMessageUpdateStatusListener != null) {
                            distributedMessageUpdateStatusListener.onDistributedMessageUpdateStatusError(
                                    new DraviviaException(1003, "Empty Response", "App content response is empty.")
                            );
                        }
                    }
                } else if (bundle.containsKey("is_error") && bundle.getBoolean("is_error")) {
                    if (bundle.containsKey("dravivia_code")) {
                        if (distributedMessageUpdateStatusListener != null) {
                            distributedMessageUpdateStatusListener.onDistributedMessageUpdateStatusError(new DraviviaException(1004, bundle.getString("dravivia_code"),
                                    bundle.getString("dravivia_message")));
                        }
                    } else {
                        if (distributedMessageUpdateStatusListener != null) {
                            distributedMessageUpdateStatusListener.onDistributedMessageUpdateStatusError(
                                    new DraviviaException(1003, "No App Content Response", "App content Response is not available."));
                        }
                    }
                } else {
                    if (distributedMessageUpdateStatusListener != null) {
                        distributedMessageUpdateStatusListener.onDistributedMessageUpdateStatusError(
                                new DraviviaException(1003, "No App Content Response", "App content Response is not available."));
                    }
                }
                numberOfActionsRegistered -= 1;
            } else if (intent.getAction().equals("com.ce.sdk.core.services.messages.distributed_message_retrieve") && bundle != null) { //If there is a service response.
                if (bundle.containsKey("distributed_message_response")) {
                    DistributedMessageResponse response = (DistributedMessageResponse) bundle.get("distributed_message_response");

                    if (response != null) {
                        if (distributedMessageListener != null) {
                            distributedMessageListener.onDistributedMessageServiceSuccess(response);
                        }
                    } else {
                        if (distributedMessageListener != null) {
                            distributedMessageListener.onDistributedMessageServiceError(
                                    new DraviviaException(1003, "Empty Response", "App content response is empty.")
                            );
                        }
                    }
                } else if (bundle.containsKey("is_error") && bundle.getBoolean("is_error")) {
                    if (bundle.containsKey("dravivia_code")) {
                        if (distributedMessageListener != null) {
                            distributedMessageListener.onDistributedMessageServiceError(new DraviviaException(1004, bundle.getString("dravivia_code"),
                                    bundle.getString("dravivia_message")));
                        }
                    } else {
                        if (distributedMessageListener != null) {
                            distributedMessageListener.onDistributedMessageServiceError(new DraviviaException(1003, "No App Content Response", "App content Response is not available."));
                        }
                    }
                } else {
                    if (distributedMessageListener != null) {
                        distributedMessageListener.onDistributedMessageServiceError(new DraviviaException(1003, "No App Content Response", "App content Response is not available."));
                    }
                }
                numberOfActionsRegistered -= 1;
            } else {
                // An unknown action or a broadcast without extras is reported as a fetch error,
                // even if a status update was pending. It is not counted down.
                if (distributedMessageListener != null) {
                    distributedMessageListener.onDistributedMessageServiceError(new DraviviaException(1003, "No App Content Response", "App content Response is not available."));
                }
            }

            // With two requests outstanding the count is 2. The first reply leaves 1 and keeps the
            // receiver, and the second leaves 0 and unregisters it. An uncounted broadcast with
            // one request pending leaves the receiver registered.
            if (numberOfActionsRegistered <= 0) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(distributedMessageServiceBroadcastReceiver);
            }
        }
    };
}
