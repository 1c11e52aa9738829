package com.ce.sdk.core.services.checkin;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.checkIn.CheckInResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

/**
 * Checks the user in with a store's code, or (with "shareMessageRequest") shares a message about
 * that check-in.
 */
public class CheckInIntentService extends IntentService {

    public CheckInIntentService() {
        super(CheckInIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent("com.dravivia.sdk.services.checkin.broadcast_check_in");
        // Posted as given, whatever its Parcelable type, and the same extra serves both endpoints.
        Parcelable request = intent.getParcelableExtra("checkInRequestObject");
        // "shareMessageRequest" true posts to /checkin/sharemessage. Absent or false posts to
        // /checkin.
        String urlPath = SDKContext.getContextInstance().getBaseUrl() +
                SDKContext.getContextInstance().getBaseApiName() +
                (intent.getBooleanExtra("shareMessageRequest", false) ? "/checkin/sharemessage" : "/checkin");
        try {
            // Both endpoints' replies are read as CheckInResponse.
            result.putExtra("response", RestTemplateFactory.getAuthRestTemplate()
                    .postForEntity(urlPath, request, CheckInResponse.class).getBody());
        } catch (DraviviaRestClientException e) {
            result.putExtra("is_error", true);
            result.putExtra("dravivia_code", e.getDraviviaCode());
            result.putExtra("dravivia_message", e.getDraviviaMessage());
        } catch (Exception e) {
            result.putExtra("is_error", true);
            result.putExtra("exception", e.getMessage());
            result.putExtra("exception_code", e.getLocalizedMessage());
        }
        // Broadcast on success and on error alike.
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
