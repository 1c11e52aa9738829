/*
 * Callback MessageService calls when a delete-status reply arrives carrying a response.
 */
package com.ce.sdk.services.message;

import com.dravivia.sdk.data.jackson.message.MessageStatusUpdateResponse;

public interface MessageStatusUpdateListener {
    void onSuccessStatusUpdate(MessageStatusUpdateResponse updateResponse);
}
