/*
 * Bound service through which a client asks for new messages, read messages, one message's
 * details, or a status change; each request is handed to MessagesIntentService as an Intent whose
 * action names the job. Before starting it, a request checks its listener, registers the single
 * shared receiver for the matching reply action and raises numberOfActionsRegistered. The receiver
 * routes each reply by action to the listener for that kind of request and lowers the counter.
 * Once the counter falls to zero or below, it unregisters itself and clears registeredActions, so
 * later requests register afresh. A client binds, sets the listeners it needs, then calls the
 * request methods.
 */
package com.ce.sdk.services.message;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.message.MessagesIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.message.MessageDetailResponse;
import com.dravivia.sdk.data.jackson.message.MessageRequest;
import com.dravivia.sdk.data.jackson.message.MessageResponse;
import com.dravivia.sdk.data.jackson.message.MessageStatusRequest;
import com.dravivia.sdk.data.jackson.message.MessageStatusUpdateResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import java.util.HashSet;
import java.util.Set;

public class MessageService extends Service {

    private static final String TAG = MessageService.class.getSimpleName();

    /**
     * Built in onCreate, so it exists before the system calls onBind; every client binding to this
     * service receives this same object.
     */
    private LocalBinder<? extends Service> binder;

    /**
     * The four listeners start null and are set by the public setters; each request method throws
     * code 1002 while the listener it answers through is still null.
     */
    private NewMessageRetrieveListener newMessagesListener = null;

    private ReadMessageRetrieveListener readMessagesListener = null;

    private MessageStatusUpdateListener messageStatusListener = null;

    private MessageDetailRetrieveListener messageDetailRetrieveListener = null;

    /**
     * Counts requests still waiting on a reply; the shared receiver is
     * unregistered once this reaches zero or below.
     */
    private int numberOfActionsRegistered = 0;

    /**
     * Actions the receiver is registered for; each is registered once until the receiver is
     * unregistered.
     */
    private final Set<String> registeredActions = new HashSet<>();

    /**
     * Android instantiates the service through this public no-argument constructor; setup that
     * needs a Context belongs in onCreate instead.
     */
    public MessageService() {
    }

    // Called when the service is first created.
    @Override
    public void onCreate() {

        super.onCreate();

        binder = new LocalBinder<MessageService>(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    // Load New Messages
    public void loadNewMessages(MessageRequest messageRequest) throws DraviviaException {

        // Both checks run before registerFor, so a rejected call leaves the receiver registration
        // and the counter untouched.
        if (messageRequest == null) {
            throw new DraviviaException(1000, "MessageRequest is null", "MessageRequest parameter should be provided");
        }

        if (newMessagesListener == null) {
            throw new DraviviaException(1002, "MessageRetrieveListner is null", "MessageRetrieveListner is no set");
        }

        // The receiver is registered before startService so it is already listening when the
        // intent service broadcasts its reply.
        registerFor("com.dravivia.sdk.core.messages.new");
        // An error reply decrements this count too, but a null response leaves it
        // raised.
        numberOfActionsRegistered++;
        // The request travels under the "messages" extra; the short action "messages.new" selects
        // the job, while the reply comes back on the longer action registered above.
        Intent intent = new Intent(this, MessagesIntentService.class).putExtra("messages", messageRequest);
        intent.setAction("messages.new");
        startService(intent);
    }

    // Update the status of Single Message
    public void updateMessageStatus(String mUserId, String mMerchantId, MessageStatusRequest messageStatusRequest,String requestType) throws DraviviaException {

        // mUserId is not checked and may go through as null; requestType must be non-null because
        // it is compared with equalsIgnoreCase below.
        if ((mMerchantId == null || messageStatusRequest == null)) {
            throw new DraviviaException(1000, "merchantId or messageId params should not be empty", "MessageRequest parameter should be provided");
        }

        if (messageStatusListener == null) {
            throw new DraviviaException(1002, "statusListner is null", "MessageRetrieveListner is no set");
        }

        Intent intent = new Intent(this, MessagesIntentService.class);
        intent.putExtra("message.id", messageStatusRequest);
        intent.putExtra("message.merchant.id",mMerchantId);
        intent.putExtra("user.id",mUserId);

        // Only the delete type registers for the status reply and raises the counter; other
        // request types are started without listening, so no status callback follows them from
        // here.
        if(requestType.equalsIgnoreCase("messages.mark.delete")){
            registerFor("com.dravivia.sdk.core.messages.status");
            numberOfActionsRegistered++;
        }
        // requestType itself becomes the intent action, so it has to be one the intent service
        // handles.
        intent.setAction(requestType);
        startService(intent);
    }

    // Get the Detail of a Single Message
    public void getMessageDetails(String messageID) throws DraviviaException {

        // messageID is passed on unchecked, null included; only the listener is verified.
        if (messageDetailRetrieveListener == null) {
            throw new DraviviaException(1002, "MessageDetailRetrieveListener is null", "MessageDetailRetrieveListener is no set");
        }

        Intent intent = new Intent(this, MessagesIntentService.class);
        intent.putExtra("message.id", messageID);
        registerFor("com.dravivia.sdk.core.messages.details");
        numberOfActionsRegistered++;
        intent.setAction("messages.details");
        startService(intent);
    }

    // Load Read Messages
    public void loadReadMessages(MessageRequest messageRequest) throws DraviviaException {

        if (messageRequest == null) {
            throw new DraviviaException(1000, "MessageRequest is null", "MessageRequest parameter should be provided");
        }

        if (readMessagesListener == null) {
            throw new DraviviaException(1002, "MessageRetrieveListner is null", "MessageRetrieveListner is no set");
        }

        registerFor("com.dravivia.sdk.core.messages.read");
        numberOfActionsRegistered++;
        Intent intent = new Intent(this, MessagesIntentService.class).putExtra("messages", messageRequest);
        intent.setAction("messages.read");
        startService(intent);
    }

    // Receives the events broadcast by the intent service
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A broadcast without extras is ignored entirely, leaving the counter as it was.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                /* First check if we have a response */
                if (bundle.containsKey("response")) {
                    // A "response" key marks a success reply; the action picks the cast and the
                    // listener, and the counter drops only when the response object is non-null.
                    if (intent.getAction().equalsIgnoreCase("com.dravivia.sdk.core.messages.new")) {
                        MessageResponse messageResponse = (MessageResponse) bundle.get("response");
                        if (messageResponse == null) {
                            newMessagesListener.onErrorNewMessagesLoading(new DraviviaException(1003, "Empty Response", "Sign in response is empty"));
                        } else {
                            newMessagesListener.onSuccessNewMessages(messageResponse);
                            numberOfActionsRegistered--;
                        }
                    } else if (intent.getAction().equalsIgnoreCase("com.dravivia.sdk.core.messages.details")) {
                        MessageDetailResponse messageDetailResponse = (MessageDetailResponse) bundle.get("response");
                        if (messageDetailResponse == null) {
                            messageDetailRetrieveListener.onMessageDetailError(new DraviviaException(1003, "Empty Response", "Sign in response is empty"));
                        } else {
                            messageDetailRetrieveListener.onMessageDetailSuccess(messageDetailResponse);
                            numberOfActionsRegistered--;
                        }
                    } else if (intent.getAction().equalsIgnoreCase("com.dravivia.sdk.core.messages.status")) {
                        MessageStatusUpdateResponse statusUpdateResponse = (MessageStatusUpdateResponse) bundle.get("response");
                        if (statusUpdateResponse != null) {
                            messageStatusListener.onSuccessStatusUpdate(statusUpdateResponse);
                            numberOfActionsRegistered--;
                        }
                    } else if (intent.getAction().equalsIgnoreCase("com.dravivia.sdk.core.messages.read")) {
                        MessageResponse messageResponse = (MessageResponse) bundle.get("response");
                        if (messageResponse == null) {
                            readMessagesListener.onErrorReadMessagesLoading(new DraviviaException(1003, "Empty Response", "Sign in response is empty"));
                        } else {
                            readMessagesListener.onSuccessReadMessages(messageResponse);
                            numberOfActionsRegistered--;
                        }
                    }

                    // Example: with a new-messages and a details request pending the count is 2;
                    // the first reply brings it to 1 and the receiver stays, the second brings it
                    // to 0, so the receiver is unregistered and each action must be registered
                    // again on the next request.
                    if (numberOfActionsRegistered <= 0) {
                        Log.v(TAG, "Number of registers:" + numberOfActionsRegistered);
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(messageReceiver);
                        registeredActions.clear();
                    }

                } else {
                    // With no "response" key the reply counts as an error. A "dravivia_code" extra
                    // yields code 1004 carrying the sent code and message, and anything else
                    // yields code 1003; every error path then frees one pending slot.
                    if (bundle.containsKey("is_error") && bundle.getBoolean("is_error")) {
                        if (bundle.containsKey("dravivia_code")) {
                            deliverError(intent.getAction(), new DraviviaException(1004
                                    , bundle.getString("dravivia_code"), bundle.getString("dravivia_message")));
                            releaseRegistration(context);
                        } else {
                            deliverError(intent.getAction(), new DraviviaException(1003, "No SignInResponse", "SignInResponse is not available"));
                            releaseRegistration(context);
                        }
                    } else {
                        // A reply with neither a response nor a true is_error flag is still
                        // reported as an error.
                        deliverError(intent.getAction(), new DraviviaException(1003, "No SignInResponse", "SignInResponse is not available"));
                        releaseRegistration(context);
                    }
                }
            }
        }
    };

    public void setNewMessagesListener(NewMessageRetrieveListener newMessagesListener) {
        this.newMessagesListener = newMessagesListener;
    }

    public void setReadMessagesListener(ReadMessageRetrieveListener readMessagesListener) {
        this.readMessagesListener = readMessagesListener;
    }


    public void setMessageDetailRetrieveListener(MessageDetailRetrieveListener listener) {
        this.messageDetailRetrieveListener = listener;
    }

    public void setMessageStatusListener(MessageStatusUpdateListener messageStatusListener) {
        this.messageStatusListener = messageStatusListener;
    }

    // Status errors have no matching callback here and are not passed on.
    private void deliverError(String action, DraviviaException error) {
        // Compares case-insensitively against the same action strings registerFor uses, so the
        // error reaches the listener for the kind of request that produced it.
        if ("com.dravivia.sdk.core.messages.new".equalsIgnoreCase(action)) {
            newMessagesListener.onErrorNewMessagesLoading(error);
        } else if ("com.dravivia.sdk.core.messages.read".equalsIgnoreCase(action)) {
            readMessagesListener.onErrorReadMessagesLoading(error);
        } else if ("com.dravivia.sdk.core.messages.details".equalsIgnoreCase(action)) {
            messageDetailRetrieveListener.onMessageDetailError(error);
        }
    }

    private void releaseRegistration(Context context) {
        // Decrementing before the test lets the last pending reply bring the count to 0 and
        // trigger the unregister; clearing registeredActions matches unregisterReceiver dropping
        // every filter of this receiver at once.
        numberOfActionsRegistered--;
        if (numberOfActionsRegistered <= 0) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(messageReceiver);
            registeredActions.clear();
        }
    }

    private void registerFor(String action) {
        // Set.add returns false for an action already present, so a second pending request of the
        // same kind reuses the filter already registered instead of adding another.
        if (registeredActions.add(action)) {
            LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter(action));
        }
    }
}
