/*
 * Loads paged app content, messages or offers from the Dravivia backend with GET requests and
 * broadcasts the result inside the app. onHandleIntent runs on the IntentService worker thread,
 * one intent at a time. An integer request type in the intent picks the URL template, the response
 * class and the reply action. The page, count and language code of the parcelable request fill the
 * template's query placeholders. Success data or error extras go into a single reply intent, which
 * is sent through LocalBroadcastManager.
 */
package com.ce.sdk.core.services.appcontent;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravivia.sdk.exceptions.DraviviaRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.appcontent.AppContentRequest;
import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse;
import com.dravivia.sdk.data.jackson.appcontent.AppMessagesResponse;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Service for App content, message and offers
 */

public class AppContentIntentService extends IntentService {
    /**
     * Each template's {page}, {count} and {languageCode} placeholders are expanded by RestTemplate
     * from the pathVars map in onHandleIntent.
     */
    public static final String APP_CONTENT_URL = "/appcontent?page={page}&count={count}&languagecode={languageCode}";
    public static final String APP_MESSAGES_URL = "/appmessages?page={page}&count={count}&languagecode={languageCode}";
    public static final String APP_CONTENT_RESPONSE_KEY = "app_content_response";
    public static final String APP_MESSAGES_RESPONSE_KEY = "app_messages_response";
    // App Content request & response Broadcast
    public static final String BROADCAST_ACTION_APP_CONTENT = "com.ce.sdk.core.app.content.app_content_retrieve";
    public static final String EXTRA_APP_CONTENT_REQUEST = "app_content_request_object";
    public static final String BROADCAST_ACTION_APP_MESSAGES = "com.ce.sdk.core.app.content.app_messages_retrieve";
    /**
     * Setting the loyalty flag adds "&loyalty=true" to the URL, and only for offers requests.
     */
    public static final String EXTRA_APP_CONTENT_LOYALTY_OFFER = "app_content_loyalty_offer_key";
    public static final String EXTRA_REQUEST_TYPE = "app_request_type";
    public static final String APP_OFFERS_URL = "/appoffers?page={page}&count={count}&languagecode={languageCode}";
    public static final String APP_OFFERS_RESPONSE_KEY = "app_offers_response";
    public static final String BROADCAST_ACTION_APP_OFFERS = "com.ce.sdk.core.app.content.app_offers_retrieve";
    // Request types, E.g. AppContent, or AppMessages or AppOffers
    public static final int REQUEST_TYPE_APP_CONTENT = 1;
    public static final int REQUEST_TYPE_APP_OFFERS = 2;
    public static final int REQUEST_TYPE_APP_MESSAGES = 3;
    private static final String TAG = AppContentIntentService.class.getSimpleName();


    /**
     * IntentService takes a name for its worker thread; the class's simple name is used.
     */
    public AppContentIntentService() {
        super(TAG);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "App Content Intent service started.");
        // When the type extra is absent it defaults to 1, so the service fetches app content.
        int requestType = intent.getIntExtra(EXTRA_REQUEST_TYPE, 1);

        boolean isLoyaltyRequest = intent.getBooleanExtra(EXTRA_APP_CONTENT_LOYALTY_OFFER, false);
        Intent returnIntent = new Intent();
        // The reply action is chosen before the request is checked, so an error reply for a
        // missing request still carries the action of the requested type.
        if (requestType == REQUEST_TYPE_APP_CONTENT) {
            returnIntent.setAction(BROADCAST_ACTION_APP_CONTENT);
        } else if (requestType == REQUEST_TYPE_APP_MESSAGES) {
            returnIntent.setAction(BROADCAST_ACTION_APP_MESSAGES);
        } else if (requestType == REQUEST_TYPE_APP_OFFERS) {
            returnIntent.setAction(BROADCAST_ACTION_APP_OFFERS);
        }
        AppContentRequest appContentRequest = intent.getParcelableExtra(EXTRA_APP_CONTENT_REQUEST);
        // A null request skips the call and reports "Empty Request." through the same keys as call
        // failures.
        if (appContentRequest == null) {
            returnIntent.putExtra("is_error", true);
            returnIntent.putExtra("dravivia_code", "Empty Request.");
            returnIntent.putExtra("dravivia_message", "App Content Request is Empty");

        } else {
            // GET request to dravivia
            RestTemplate serviceCall = RestTemplateFactory.getAuthRestTemplate();
            try {
            // Page fields are read inside the try block, so a request without a page object is
            // reported through the error handling and a broadcast is still sent.
            Map<String, Object> pathVars = new HashMap<>();    // for embedded variables like ID
            // For example, page 2, count 10 and language "en" expand APP_CONTENT_URL to
            // "/appcontent?page=2&count=10&languagecode=en". The client and account ids are also
            // supplied for any matching placeholders in the base URL.
            pathVars.put("clientId", SDKContext.getContextInstance().getClientId());
            pathVars.put("userId", SDKContext.getContextInstance().getAccountID());
            pathVars.put("page", appContentRequest.getPage().getCurrentPage());
            pathVars.put("count", appContentRequest.getPage().getCount());
            pathVars.put("languageCode", appContentRequest.getLanguageCode());
                // All three branches share the authenticated template; there is no guest path
                // here.
                if (requestType == REQUEST_TYPE_APP_CONTENT) {
                    ResponseEntity<AppContentResponse> response = serviceCall.getForEntity(SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName() + APP_CONTENT_URL, AppContentResponse.class, pathVars);
                    Log.d(TAG, "App Content response entity : " + response);
                    AppContentResponse appContentResponse = response.getBody();
                    Log.d(TAG, "App content response : " + appContentResponse);
                    returnIntent.putExtra(APP_CONTENT_RESPONSE_KEY, appContentResponse);
                } else if (requestType == REQUEST_TYPE_APP_MESSAGES) {
                    ResponseEntity<AppMessagesResponse> response = serviceCall.getForEntity(SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName() + APP_MESSAGES_URL, AppMessagesResponse.class, pathVars);
                    Log.d(TAG, "App messages response entity : " + response);
                    AppMessagesResponse appMessagesResponse = response.getBody();
                    Log.d(TAG, "App messages response : " + appMessagesResponse);
                    returnIntent.putExtra(APP_MESSAGES_RESPONSE_KEY, appMessagesResponse);
                } else if (requestType == REQUEST_TYPE_APP_OFFERS) {
                    // With the loyalty flag set, the expanded offers URL ends
                    // "...&languagecode=en&loyalty=true".
                    String offersUrl = SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName() + APP_OFFERS_URL;
                    if (isLoyaltyRequest) {
                        offersUrl = offersUrl + "&loyalty=true";
                    }
                    // Offers are parsed as AppContentResponse, and only its offer list is placed
                    // in the broadcast, not the whole response. An exception while reading the
                    // response, for example with no body, is reported by the generic handler.
                    ResponseEntity<AppContentResponse> response = serviceCall.getForEntity(offersUrl, AppContentResponse.class, pathVars);
                    Log.d(TAG, "App offers response entity : " + response);
                    AppContentResponse appContentResponse = response.getBody();
                    Log.d(TAG, "App offers response : " + appContentResponse);
                    returnIntent.putExtra(APP_OFFERS_RESPONSE_KEY, appContentResponse.getOfferList());
                }
            } catch (DraviviaRestClientException ire) {
                // The backend's error code and message are forwarded as they are. The HTTP status
                // only goes to the log.
                Log.d(TAG, "HttpStatus : " + ire.getHttpStatusCode() + " dravivia code : " + ire.getDraviviaCode());
                returnIntent.putExtra("is_error", true);
                returnIntent.putExtra("dravivia_code", ire.getDraviviaCode());
                returnIntent.putExtra("dravivia_message", ire.getDraviviaMessage());
            } catch (Exception e) {
                // A null exception message is logged as "null" and forwarded as a null
                // dravivia_message.
                Log.d(TAG, String.valueOf(e.getMessage()));
                returnIntent.putExtra("is_error", true);
                returnIntent.putExtra("dravivia_code", "Exception Occurred.");
                returnIntent.putExtra("dravivia_message", e.getMessage());
            }
        }

        // Exactly one local broadcast is sent for each handled intent. Receivers tell success from
        // failure by the is_error extra, which only the error paths set.
        LocalBroadcastManager.getInstance(this).sendBroadcast(returnIntent);
    }

}
