/*
 * Fetches one group, optionally with its child elements, from the groups endpoint and returns it
 * to listeners through a local broadcast. onHandleIntent reads the group id, child flag and
 * request identifier from the intent and builds the request. After success or a caught exception
 * it sends one broadcast with either the response or error extras.
 */
package com.ce.sdk.core.services.mobilelist;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.CommonUtils;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.mobilelist.GroupResponse;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * IntentService class responsible of fetching data from Get /groups/{group_id} end point
 */
public class GroupIntentService extends IntentService {

    /**
     * Intent extra keys: the group id fills the path segment of the URL, and the child flag
     * defaults to true when absent.
     */
    public static final String INTENT_EXTRAS_KEY_GROUP_ID = "intent_extras_key_group_id";

    public static final String INTENT_EXTRAS_KEY_INCLUDE_CHILD_ELEMENTS = "intent_extras_key_include_child_elements";

    public static final String REQUEST_IDENTIFIER_KEY = "request_identifier";

    private static final String TAG = "GroupIntentService";

    public GroupIntentService() {
        super("GroupIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        RestTemplate restTemplate = RestTemplateFactory.getRestTemplateForUnAuthEndPoints();

        final String groupId = intent.getStringExtra(INTENT_EXTRAS_KEY_GROUP_ID);
        final boolean includeChildElements = intent.getBooleanExtra(INTENT_EXTRAS_KEY_INCLUDE_CHILD_ELEMENTS, true);

        // Defaults to 0 when absent and is echoed back only on success.
        final long requestIdentifier = intent.getLongExtra(REQUEST_IDENTIFIER_KEY, 0);

        Log.d(TAG, "Request received to get group [" + groupId + "]" + " REQUEST_IDENTIFIER : [" + requestIdentifier + "]");

        // Add query parameters
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("group_id", groupId);
        // Sent as the text "true" or "false".
        queryParams.put("include_child_elements", String.valueOf(includeChildElements));
        queryParams.put("local_date", CommonUtils.generateLocalDate());

        // group_id is a path variable, so RestTemplate substitutes it into the path rather than
        // the query string.
        final String url = SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName()
                + "/groups/{group_id}?localDate={local_date}&includeChildElements={include_child_elements}";

        final Intent broadcastIntent = new Intent().setAction("com.dravivia.sdk.services.mobilelist.broadcast_group");

        try {
            // Deserialized as a single GroupResponse, unlike the arrays returned by the two
            // catalog services.
            ResponseEntity<GroupResponse> groupResponse = restTemplate.getForEntity(url, GroupResponse.class, queryParams);
            Log.d("GroupIntentService", groupResponse.toString());

            // The identifier is attached only on success. Error broadcasts below carry is_error
            // plus either the service code and message, or the exception message under two keys.
            broadcastIntent.putExtra("response", groupResponse.getBody());
            broadcastIntent.putExtra(REQUEST_IDENTIFIER_KEY, requestIdentifier);

        } catch (DraviviaRestClientException e) {
            broadcastIntent.putExtra("is_error", true);
            broadcastIntent.putExtra("dravivia_code", e.getDraviviaCode());
            broadcastIntent.putExtra("dravivia_message", e.getDraviviaMessage());
        } catch (Exception e) {
            broadcastIntent.putExtra("is_error", true);
            broadcastIntent.putExtra("exception", e.getMessage());
            broadcastIntent.putExtra("exception_code", e.getLocalizedMessage());
        }

        // Reached after the success path or either catch block, so the receiver gets one broadcast
        // per handled intent.
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
        Log.d("GroupIntentService", "Group response broadcast sent");
    }

}
