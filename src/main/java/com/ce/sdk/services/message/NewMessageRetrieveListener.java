/*
 * Callbacks for a MessageService new-messages request: the parsed response on success, or an
 * exception on an empty or error reply.
 */
package com.ce.sdk.services.message;

import com.dravivia.sdk.data.jackson.message.MessageResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface NewMessageRetrieveListener {
    void onSuccessNewMessages(MessageResponse messageResponse);

    void onErrorNewMessagesLoading(DraviviaException exception);
}
