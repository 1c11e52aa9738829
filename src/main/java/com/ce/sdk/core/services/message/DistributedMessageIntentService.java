package com.ce.sdk.core.services.message;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.message.DistributedMessageRequest;
import com.dravivia.sdk.data.jackson.message.DistributedMessageResponse;
import com.dravivia.sdk.data.jackson.message.DistributedMessageStatusUpdateRequest;
import com.dravivia.sdk.data.jackson.message.MessageStatusUpdateResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

/**
 * Loads one message distributed to the user, or changes its status.
 */
public class DistributedMessageIntentService extends IntentService {

    /**
     * Any other action, null included, is handled as a status update.
     */
    public static final String ACTION_GET_DISTRIBUTED_MESSAGE = "com.ce.sdk.core.services.messages.action.get_distributed_message";
    public static final String BROADCAST_ACTION_DISTRIBUTED_MESSAGE = "com.ce.sdk.core.services.messages.distributed_message_retrieve";
    public static final String BROADCAST_ACTION_DISTRIBUTED_MESSAGE_STATUS = "com.ce.sdk.core.services.messages.distributed_message_status_update_retrieve";

    public DistributedMessageIntentService() {
        super(DistributedMessageIntentService.class.getSimpleName());
    }

    /**
     * The reply goes out on the action matching the request, with the body under a key of its own,
     * or with the error keys.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent();
        RestTemplate restTemplate = RestTemplateFactory.getAuthRestTemplate();
        String urlPath = SDKContext.getContextInstance().getBaseUrl() +
                SDKContext.getContextInstance().getBaseApiName() + "/distributedmessages";
        try {
            if (ACTION_GET_DISTRIBUTED_MESSAGE.equals(intent.getAction())) {
                // The action is set before the request, so an error reply reaches the same
                // receivers as a good one.
                result.setAction(BROADCAST_ACTION_DISTRIBUTED_MESSAGE);
                DistributedMessageRequest request = intent.getParcelableExtra("distributed_message_request_object");
                // POST, not GET: the request object travels as the body.
                result.putExtra("distributed_message_response",
                        restTemplate.postForEntity(urlPath, request, DistributedMessageResponse.class).getBody());
            } else {
                result.setAction(BROADCAST_ACTION_DISTRIBUTED_MESSAGE_STATUS);
                DistributedMessageStatusUpdateRequest request = intent.getParcelableExtra("distributed_message_status_update_request_object");
                // PUT to "/distributedmessages/status"; exchange is used because PUT has no
                // variant that returns the body.
                result.putExtra("distributed_message_status_update_response", restTemplate.exchange(urlPath + "/status",
                        HttpMethod.PUT, new HttpEntity<>(request), MessageStatusUpdateResponse.class).getBody());
            }
        } catch (DraviviaRestClientException e) {
            // The same error keys as the other services, so one receiver can read them all.
            result.putExtra("is_error", true);
            result.putExtra("dravivia_code", e.getDraviviaCode());
            result.putExtra("dravivia_message", e.getDraviviaMessage());
        } catch (Exception e) {
            result.putExtra("is_error", true);
            result.putExtra("exception", e.getMessage());
            result.putExtra("exception_code", e.getLocalizedMessage());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
