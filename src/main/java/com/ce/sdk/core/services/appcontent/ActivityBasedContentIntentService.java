/*
 * Fetches activity-based content, offers or messages from the Dravivia backend and reports the
 * outcome to in-process listeners. onHandleWork runs on the JobIntentService worker thread. The
 * incoming action picks both the endpoint to POST to and the action of the reply intent. The
 * parcelable request extra becomes the POST body, and the guest flag changes the REST template
 * only for the content action. Whether the call succeeds, fails or is skipped because the request
 * is missing, the result or error extras go into one reply intent, which is sent through
 * LocalBroadcastManager at the end.
 */
package com.ce.sdk.core.services.appcontent;

import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravivia.sdk.exceptions.DraviviaRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedContentRequest;
import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedContentResponse;
import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedMessagesResponse;
import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedOffersResponse;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Service for Activity Based content, message and offers
 */
public class ActivityBasedContentIntentService extends JobIntentService {
    /**
     * Path suffixes are appended to the SDK base URL and base API name to form each endpoint, for
     * example base URL + API name + "/getactivitybasedcontent". Each suffix is paired with the
     * extra key that holds its parsed response in the reply broadcast.
     */
    public static final String ACTIVITY_BASED_CONTENT_URL = "/getactivitybasedcontent";
    public static final String ACTIVITY_BASED_CONTENT_RESPONSE_KEY = "activity_based_content_response";

    public static final String ACTIVITY_BASED_MESSAGES_URL = "/getactivitybasedmessages";
    public static final String ACTIVITY_BASED_MESSAGES_RESPONSE_KEY = "activity_based_messages_response";

    public static final String ACTIVITY_BASED_OFFERS_URL = "/getactivitybasedoffers";
    public static final String ACTIVITY_BASED_OFFERS_RESPONSE_KEY = "activity_based_offers_response";


    /**
     * Each incoming action is paired with the broadcast action that listeners register for. The
     * incoming action is compared with equalsIgnoreCase, so a caller's action matches regardless
     * of letter case.
     */
    public static final String ACTION_GET_ACTIVITY_BASED_CONTENT = "com.ce.sdk.core.app.content.action.activity_based_content_retrieve";
    public static final String BROADCAST_ACTION_ACTIVITY_BASED_CONTENT = "com.ce.sdk.core.app.content.activity_based_content_retrieve";
    /**
     * Callers put the request object under the first key. The guest flag is read with a default of
     * false, so leaving it out selects the authenticated template.
     */
    public static final String EXTRA_ACTIVITY_BASED_CONTENT_REQUEST = "activity_based_content_request_object";
    public static final String EXTRA_IS_GUEST_USER = "is_a_guest";

    public static final String ACTION_GET_ACTIVITY_BASED_OFFERS = "com.ce.sdk.core.app.content.action.activity_based_offers_retrieve";
    public static final String BROADCAST_ACTION_ACTIVITY_BASED_OFFERS = "com.ce.sdk.core.app.content.activity_based_offers_retrieve";
    public static final String ACTION_GET_ACTIVITY_BASED_MESSAGES = "com.ce.sdk.core.app.content.action.activity_based_messages_retrieve";
    public static final String BROADCAST_ACTION_ACTIVITY_BASED_MESSAGES = "com.ce.sdk.core.app.content.activity_based_messages_retrieve";

    private static final String TAG = "AppContentIntentService";

    @Override
    protected void onHandleWork(Intent intent) {
        Log.d(TAG, "Activity based Content Intent service started.");
        Intent returnIntent = new Intent();
        // The reply action is set before the request is checked, so an error reply for a missing
        // request still reaches the listener for the same kind of data.
        if (intent.getAction().equalsIgnoreCase(ACTION_GET_ACTIVITY_BASED_CONTENT)) {
            returnIntent.setAction(BROADCAST_ACTION_ACTIVITY_BASED_CONTENT);
        } else if (intent.getAction().equalsIgnoreCase(ACTION_GET_ACTIVITY_BASED_OFFERS)) {
            returnIntent.setAction(BROADCAST_ACTION_ACTIVITY_BASED_OFFERS);
        } else if (intent.getAction().equalsIgnoreCase(ACTION_GET_ACTIVITY_BASED_MESSAGES)) {
            returnIntent.setAction(BROADCAST_ACTION_ACTIVITY_BASED_MESSAGES);
        }

        ActivityBasedContentRequest appContentRequest = intent.getParcelableExtra(EXTRA_ACTIVITY_BASED_CONTENT_REQUEST);
        boolean isGuest = intent.getBooleanExtra(EXTRA_IS_GUEST_USER, false);
        // A missing request skips the network call entirely and reports a fixed "Empty Request."
        // code through the same error extras used for call failures.
        if (appContentRequest == null) {
            returnIntent.putExtra("is_error", true);
            returnIntent.putExtra("dravivia_code", "Empty Request.");
            returnIntent.putExtra("dravivia_message", "App Content Request is Empty");

        } else {
            // The client id from SDKContext is passed as a URI template variable, so it can fill a
            // {clientId} placeholder in the assembled URL.
            Map<String, String> pathVars = new HashMap<>();
            pathVars.put("clientId", SDKContext.getContextInstance().getClientId());
            try {
                // The action is tested again here, inside the try block, so that any exception
                // from building the template or making the call becomes an error reply instead of
                // escaping the service.
                if (intent.getAction().equalsIgnoreCase(ACTION_GET_ACTIVITY_BASED_CONTENT)) {
                    RestTemplate serviceCall;
                    // POST request to dravivia; guests use the unauthenticated endpoint
                    if (isGuest) {
                        serviceCall = RestTemplateFactory.getRestTemplateForUnAuthEndPoints();
                    } else {
                        serviceCall = RestTemplateFactory.getAuthRestTemplate();
                    }
                    // The request object is sent as the POST body, and the response body is
                    // converted into ActivityBasedContentResponse.
                    ResponseEntity<ActivityBasedContentResponse> response = serviceCall.postForEntity(SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName() + ACTIVITY_BASED_CONTENT_URL, appContentRequest, ActivityBasedContentResponse.class, pathVars);
                    Log.d(TAG, "Activity Based Content response entity : " + response);
                    ActivityBasedContentResponse activityBasedContentResponse = response.getBody();
                    Log.d(TAG, "Activity Based Content response : " + activityBasedContentResponse);
                    // The parsed body is stored under the content response key. The is_error extra
                    // is set only on failure paths.
                    returnIntent.putExtra(ACTIVITY_BASED_CONTENT_RESPONSE_KEY, activityBasedContentResponse);
                } else if (intent.getAction().equalsIgnoreCase(ACTION_GET_ACTIVITY_BASED_OFFERS)) {
                    // Offers, like messages below, always use the authenticated template; the
                    // guest flag has no effect on this call.
                    ResponseEntity<ActivityBasedOffersResponse> response = RestTemplateFactory.getAuthRestTemplate().postForEntity(SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName() + ACTIVITY_BASED_OFFERS_URL, appContentRequest, ActivityBasedOffersResponse.class, pathVars);
                    Log.d(TAG, "Activity Based offers response entity : " + response);
                    ActivityBasedOffersResponse activcityBasedOffersResponse = response.getBody();
                    Log.d(TAG, "Activity Based offers response : " + activcityBasedOffersResponse);
                    returnIntent.putExtra(ACTIVITY_BASED_OFFERS_RESPONSE_KEY, activcityBasedOffersResponse);
                } else if (intent.getAction().equalsIgnoreCase(ACTION_GET_ACTIVITY_BASED_MESSAGES)) {
                    ResponseEntity<ActivityBasedMessagesResponse> response = RestTemplateFactory.getAuthRestTemplate().postForEntity(SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName() + ACTIVITY_BASED_MESSAGES_URL, appContentRequest, ActivityBasedMessagesResponse.class, pathVars);
                    Log.d(TAG, "Activity Based Message response entity : " + response);
                    ActivityBasedMessagesResponse appMessagesResponse = response.getBody();
                    Log.d(TAG, "Activity Based Message response : " + appMessagesResponse);
                    returnIntent.putExtra(ACTIVITY_BASED_MESSAGES_RESPONSE_KEY, appMessagesResponse);
                }

            } catch (DraviviaRestClientException ire) {
                // A DraviviaRestClientException carries the backend's own code and message, and
                // these are forwarded unchanged so the listener can show or branch on them. The
                // HTTP status is only logged.
                Log.d(TAG, "HttpStatus : " + ire.getHttpStatusCode() + " dravivia code : " + ire.getDraviviaCode());
                returnIntent.putExtra("is_error", true);
                returnIntent.putExtra("dravivia_code", ire.getDraviviaCode());
                returnIntent.putExtra("dravivia_message", ire.getDraviviaMessage());
            } catch (Exception e) {
                // The message may be null for some exceptions. The same value is forwarded as
                // dravivia_message.
                Log.d(TAG, String.valueOf(e.getMessage()));
                // Any other exception is reported with the fixed code "Exception Occurred.".
                returnIntent.putExtra("is_error", true);
                returnIntent.putExtra("dravivia_code", "Exception Occurred.");
                returnIntent.putExtra("dravivia_message", e.getMessage());
            }
        }

        // LocalBroadcastManager delivers the reply only to receivers registered in this app
        // process. Listeners filter on the action set above.
        LocalBroadcastManager.getInstance(this).sendBroadcast(returnIntent);
    }
}
