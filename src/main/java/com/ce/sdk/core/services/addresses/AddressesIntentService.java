package com.ce.sdk.core.services.addresses;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.addresses.AddEditAddressRequest;
import com.dravivia.sdk.data.jackson.addresses.AddressListResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's saved delivery addresses: list, add, edit and delete (/addresses). The
 * request tag names the job and is the action of its reply.
 */
public class AddressesIntentService extends IntentService {

    public static final String ACTION_PREFIX = AddressesIntentService.class.getName();
    public static final String ACTION_GET_ADDRESS_LIST = ACTION_PREFIX + ".get_address_list";
    public static final String ACTION_NEW_ADDRESS = ACTION_PREFIX + ".new_address";
    public static final String ACTION_EDIT_ADDRESS = ACTION_PREFIX + ".edit_address";
    public static final String ACTION_DELETE_ADDRESS = ACTION_PREFIX + ".delete_address";

    public AddressesIntentService() {
        super(AddressesIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The tag picks the call and is also the reply's action, so a receiver must listen for the
        // tag it sent. An unknown tag makes no call and still broadcasts a reply with no extras.
        String requestTag = intent.getStringExtra("request_tag");
        Intent result = new Intent().setAction(requestTag);
        RestTemplate restTemplate = RestTemplateFactory.getAuthRestTemplate();
        String urlPath = SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName() + "/addresses";
        // Only add and edit send this object. For list and delete it may be absent and null.
        AddEditAddressRequest request = intent.getParcelableExtra("address_request");
        try {
            if (ACTION_GET_ADDRESS_LIST.equals(requestTag)) {
                Map<String, String> pathVariables = new HashMap<>();
                // Fills {client_id} by name from this map.
                pathVariables.put("client_id", SDKContext.getContextInstance().getClientId());
                ResponseEntity<AddressListResponse> response =
                        restTemplate.getForEntity(urlPath + "?clientId={client_id}", AddressListResponse.class, pathVariables);
                Log.d(AddressesIntentService.class.getSimpleName(), response.toString());
                result.putExtra("address_list_response", response.getBody());
            } else if (ACTION_NEW_ADDRESS.equals(requestTag)) {
                restTemplate.postForEntity(urlPath, request, String.class);
                // True only because no exception was thrown. The server's reply body is not read.
                result.putExtra("address_response_add", true);
            } else if (ACTION_EDIT_ADDRESS.equals(requestTag)) {
                restTemplate.put(urlPath, request);
                result.putExtra("address_response_edit", true);
            } else if (ACTION_DELETE_ADDRESS.equals(requestTag)) {
                // The id is expanded into the path, and no request body is sent.
                restTemplate.delete(urlPath + "/{address_id}", intent.getStringExtra("address_id"));
                result.putExtra("address_response_delete", true);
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
        // Sent after success and after either catch, so each handled request gets exactly one
        // reply.
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
