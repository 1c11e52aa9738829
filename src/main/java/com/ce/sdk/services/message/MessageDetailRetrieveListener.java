/*
 * Callbacks for a message-detail request: the detail response on success, or an exception on
 * failure.
 */
package com.ce.sdk.services.message;

import com.dravivia.sdk.data.jackson.message.MessageDetailResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface MessageDetailRetrieveListener {
    void onMessageDetailSuccess(MessageDetailResponse messageDetailResponse);

    void onMessageDetailError(DraviviaException ex);
}
