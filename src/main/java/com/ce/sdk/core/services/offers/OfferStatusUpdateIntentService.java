package com.ce.sdk.core.services.offers;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcelable;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.Offers.OfferStatusUpdateRequest;
import com.dravivia.sdk.data.jackson.Offers.OfferStatusUpdateResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;

/**
 * Moves one of the user's offers to the request's redeem status (saved, redeemed or deleted) and
 * answers with an app-wide broadcast, which always carries "offer_response" (null on error).
 */
public class OfferStatusUpdateIntentService extends IntentService {

    public OfferStatusUpdateIntentService() {
        super(OfferStatusUpdateIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Read before the try, so the request object is the caller's as given.
        OfferStatusUpdateRequest request = intent.getParcelableExtra("offersRequestObject");
        Intent result = new Intent("com.dravivia.sdk.core.offers.broadcast_offer_status_update");
        String urlPath = SDKContext.getContextInstance().getBaseUrl() +
                SDKContext.getContextInstance().getBaseApiName() + "/offers/status";
        try {
            // PUT through exchange, which returns the updated offer in the body.
            OfferStatusUpdateResponse response = RestTemplateFactory.getAuthRestTemplate()
                    .exchange(urlPath, HttpMethod.PUT, new HttpEntity<>(request), OfferStatusUpdateResponse.class).getBody();
            result.putExtra("offer_response", response);
        } catch (DraviviaRestClientException e) {
            // The cast picks the Parcelable overload; the key is always present, null on error.
            result.putExtra("offer_response", (Parcelable) null);
            result.putExtra("is_error", true);
            result.putExtra("dravivia_code", e.getDraviviaCode());
            result.putExtra("dravivia_message", e.getDraviviaMessage());
        } catch (Exception e) {
            result.putExtra("offer_response", (Parcelable) null);
            result.putExtra("is_error", true);
            result.putExtra("exception", e.getMessage());
            result.putExtra("exception_code", e.getLocalizedMessage());
        }
        // setPackage limits this system broadcast to receivers in this app; the other services use
        // LocalBroadcastManager.
        sendBroadcast(result.setPackage(getPackageName()));
    }
}
