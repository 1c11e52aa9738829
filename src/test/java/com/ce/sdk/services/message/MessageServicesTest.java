package com.ce.sdk.services.message;

import static org.junit.Assert.assertEquals;

import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.message.DistributedMessageRequest;
import com.dravivia.sdk.data.jackson.message.DistributedMessageResponse;
import com.dravivia.sdk.data.jackson.message.DistributedMessageStatusUpdateRequest;
import com.dravivia.sdk.data.jackson.message.MessageDetailBrief;
import com.dravivia.sdk.data.jackson.message.MessageDetailResponse;
import com.dravivia.sdk.data.jackson.message.MessageRequest;
import com.dravivia.sdk.data.jackson.message.MessageResponse;
import com.dravivia.sdk.data.jackson.message.MessageStatusRequest;
import com.dravivia.sdk.data.jackson.message.MessageStatusUpdateResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import device.Device;

/** The user's messages: new until read, deleted ones gone; distributed messages share them. */
@RunWith(RobolectricTestRunner.class)
public class MessageServicesTest {

    /** Records what the message services answer. */
    static class Got implements NewMessageRetrieveListener, ReadMessageRetrieveListener, MessageDetailRetrieveListener,
            MessageStatusUpdateListener, DistributedMessageListener, DistributedMessageUpdateStatusListener {
        /**
         * Every callback overwrites this, so it holds only the latest answer.
         */
        Object value;

        public void onSuccessNewMessages(MessageResponse response) { value = response; }
        public void onErrorNewMessagesLoading(DraviviaException e) { value = e; }
        public void onSuccessReadMessages(MessageResponse response) { value = response; }
        public void onErrorReadMessagesLoading(DraviviaException e) { value = e; }
        public void onMessageDetailSuccess(MessageDetailResponse response) { value = response; }
        public void onMessageDetailError(DraviviaException e) { value = e; }
        public void onSuccessStatusUpdate(MessageStatusUpdateResponse response) { value = response; }
        public void onDistributedMessageServiceSuccess(DistributedMessageResponse response) { value = response; }
        public void onDistributedMessageServiceError(DraviviaException e) { value = e; }
        public void onDistributedMessageUpdateStatusSuccess(MessageStatusUpdateResponse response) { value = response; }
        public void onDistributedMessageUpdateStatusError(DraviviaException e) { value = e; }
    }

    private Device device;
    private final Got got = new Got();
    private MessageService messages;
    private DistributedMessageService distributed;

    @Before
    public void boot() throws Exception {
        // Each test boots a fresh backend; the second test still sees message-welcome as unread,
        // so nothing carries over between tests.
        device = Device.boot();
        SDKContext.getContextInstance().setAccessToken(device.backend().signedIn("ann@example.com"));
        messages = device.bind(MessageService.class);
        messages.setNewMessagesListener(got);
        messages.setReadMessagesListener(got);
        messages.setMessageDetailRetrieveListener(got);
        messages.setMessageStatusListener(got);
        distributed = device.bind(DistributedMessageService.class);
        distributed.setDistributedMessageListener(got);
        distributed.setDistributedMessageUpdateStatusListener(got);
    }

    @After
    public void stop() {
        device.backend().stop();
    }

    /**
     * Returns the ids of the new or the read messages, in the order served; an error answer makes
     * the cast fail.
     */
    private List<String> load(boolean isNew) throws DraviviaException {
        if (isNew) {
            messages.loadNewMessages(new MessageRequest());
        } else {
            messages.loadReadMessages(new MessageRequest());
        }
        device.pump();
        List<String> ids = new ArrayList<>();
        for (MessageDetailBrief message : ((MessageResponse) got.value).getMessages()) {
            ids.add(message.getMessageId());
        }
        return ids;
    }

    @Test
    public void aMessageIsNewUntilReadAndADeletedOneIsGone() throws Exception {
        assertEquals(List.of("message-welcome", "message-menu"), load(true));

        // Opening a message's details marks it read: it leaves the new list and shows up in the
        // read one.
        messages.getMessageDetails("message-welcome");
        device.pump();
        assertEquals("Thanks for joining us. Your offers and news will show up here.",
                ((MessageDetailResponse) got.value).getLongDescription());
        assertEquals(List.of("message-menu"), load(true));
        assertEquals(List.of("message-welcome"), load(false));

        MessageStatusRequest delete = new MessageStatusRequest();
        delete.setMessageId("message-welcome");
        delete.setStatus("DELETED");
        // A deleted message disappears from the read list as well.
        messages.updateMessageStatus("ann", "restaurant", delete, "messages.mark.delete");
        device.pump();
        assertEquals("DELETED", ((MessageStatusUpdateResponse) got.value).getStatus());
        assertEquals(List.of(), load(false));
    }

    @Test
    public void aDistributedMessageIsOneOfTheUsersMessages() throws Exception {
        DistributedMessageRequest request = new DistributedMessageRequest();
        request.setMessageId("message-menu");
        // A distributed message is looked up by the id of one of the user's own messages.
        distributed.getDistributedMessage(request);
        device.pump();
        assertEquals("New seasonal menu", ((DistributedMessageResponse) got.value).getTitle());

        DistributedMessageStatusUpdateRequest read = new DistributedMessageStatusUpdateRequest();
        read.setMessageId("message-menu");
        read.setStatus("READ");
        // Marking it READ here moves it to the read list, just as opening its details does.
        distributed.updateDistributedMessageStatus(read);
        device.pump();
        assertEquals("READ", ((MessageStatusUpdateResponse) got.value).getStatus());
        assertEquals(List.of("message-menu"), load(false));
    }

    @Test
    public void errorsReachTheListeners() throws Exception {
        messages.getMessageDetails("message-unknown");
        device.pump();
        assertEquals("MESSAGE_NOT_FOUND", ((DraviviaException) got.value).getErrorMessage());

        DistributedMessageStatusUpdateRequest archive = new DistributedMessageStatusUpdateRequest();
        archive.setMessageId("message-menu");
        archive.setStatus("ARCHIVED");
        // ARCHIVED is refused; READ and DELETED are the statuses these tests see accepted.
        distributed.updateDistributedMessageStatus(archive);
        device.pump();
        assertEquals(1004, ((DraviviaException) got.value).getStatusCode());
        assertEquals("INVALID_MESSAGE_STATUS", ((DraviviaException) got.value).getErrorMessage());
    }
}
