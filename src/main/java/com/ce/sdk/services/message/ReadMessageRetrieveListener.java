/*
 * Callbacks for a MessageService read-messages request: the parsed response on success, or an
 * exception on an empty or error reply.
 */
package com.ce.sdk.services.message;

import com.dravivia.sdk.data.jackson.message.MessageResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface ReadMessageRetrieveListener {
    void onSuccessReadMessages(MessageResponse messageResponse);

    void onErrorReadMessagesLoading(DraviviaException exception);
}
