/*
 * Callbacks for a distributed-message fetch: the parsed response on success, or an exception on
 * failure.
 */
package com.ce.sdk.services.message;

import com.dravivia.sdk.data.jackson.message.DistributedMessageResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface DistributedMessageListener {
    void onDistributedMessageServiceSuccess(DistributedMessageResponse distributedMessageResponse);

    void onDistributedMessageServiceError(DraviviaException ex);
}
