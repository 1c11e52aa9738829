package com.ce.sdk.core.services.message;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.message.MessageDetailResponse;
import com.dravivia.sdk.data.jackson.message.MessageRequest;
import com.dravivia.sdk.data.jackson.message.MessageResponse;
import com.dravivia.sdk.data.jackson.message.MessageStatusRequest;
import com.dravivia.sdk.data.jackson.message.MessageStatusUpdateResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's messages: one page of new or read ones, one message's details, or a status change
 * (any "messages.mark.*" action). Every answer carries "response" or the error keys.
 */
public class MessagesIntentService extends IntentService {

    public MessagesIntentService() {
        super(MessagesIntentService.class.getSimpleName());
    }

    /**
     * Each action answers on its own broadcast action; the body is always under "response".
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        Intent result = new Intent();
        RestTemplate restTemplate = RestTemplateFactory.getAuthRestTemplate();
        String urlPath = SDKContext.getContextInstance().getBaseUrl() +
                SDKContext.getContextInstance().getBaseApiName();
        try {
            if ("messages.new".equals(action) || "messages.read".equals(action)) {
                // New and read pages use the same endpoint; only the status field set below tells
                // them apart.
                boolean isNew = "messages.new".equals(action);
                result.setAction(isNew ? "com.dravivia.sdk.core.messages.new" : "com.dravivia.sdk.core.messages.read");
                MessageRequest messageRequest = intent.getParcelableExtra("messages");
                // Overwrites whatever status the caller put in the request.
                messageRequest.setStatus(isNew ? "NEW" : "READ");
                result.putExtra("response", restTemplate.postForEntity(urlPath + "/messages",
                        messageRequest, MessageResponse.class).getBody());
            } else if ("messages.details".equals(action)) {
                result.setAction("com.dravivia.sdk.core.messages.details");
                // The single vararg fills {message_id}.
                result.putExtra("response", restTemplate.getForEntity(urlPath + "/messages/{message_id}",
                        MessageDetailResponse.class, intent.getStringExtra("message.id")).getBody());
            } else {
                result.setAction("com.dravivia.sdk.core.messages.status");
                // Under this action the "message.id" extra holds a MessageStatusRequest, while the
                // details branch reads a String under the same key.
                MessageStatusRequest statusRequest = intent.getParcelableExtra("message.id");
                Map<String, String> pathVariables = new HashMap<>();
                // Both ids fill the path placeholders of the PUT below.
                pathVariables.put("merchant_id", intent.getStringExtra("message.merchant.id"));
                pathVariables.put("user_id", intent.getStringExtra("user.id"));
                result.putExtra("response", restTemplate.exchange(urlPath + "/merchants/{merchant_id}/users/{user_id}/messages/status",
                        HttpMethod.PUT, new HttpEntity<>(statusRequest), MessageStatusUpdateResponse.class, pathVariables).getBody());
            }
        } catch (DraviviaRestClientException e) {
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
