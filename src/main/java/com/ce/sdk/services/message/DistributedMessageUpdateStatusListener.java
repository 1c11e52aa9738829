/*
 * Callbacks for a distributed-message status update: the update response on success, or an
 * exception on failure.
 */
package com.ce.sdk.services.message;

import com.dravivia.sdk.data.jackson.message.MessageStatusUpdateResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface DistributedMessageUpdateStatusListener {
    void onDistributedMessageUpdateStatusSuccess(MessageStatusUpdateResponse messageStatusUpdateResponse);

    void onDistributedMessageUpdateStatusError(DraviviaException ex);
}
