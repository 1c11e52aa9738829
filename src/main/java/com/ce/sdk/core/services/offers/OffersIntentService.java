package com.ce.sdk.core.services.offers;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcelable;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.Offers.OfferStatus;
import com.dravivia.sdk.data.jackson.Offers.OffersRequest;
import com.dravivia.sdk.data.jackson.Offers.OffersResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

/**
 * Loads the user's new (READ) or saved offers and answers with an app-wide broadcast, which
 * always carries "offer_response" (null on error).
 */
public class OffersIntentService extends IntentService {

    public OffersIntentService() {
        super(OffersIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        OffersRequest offersRequest = intent.getParcelableExtra("offersRequestObject");
        // A SAVED offer type picks the saved-offers action; any other type, null included, picks
        // the read-offers one.
        Intent result = new Intent(OfferStatus.SAVED.toString().equals(offersRequest.getOfferType())
                ? "com.dravivia.sdk.core.offers.broadcast_get_saved_offers"
                : "com.dravivia.sdk.core.offers.broadcast_read_offers");
        String urlPath = SDKContext.getContextInstance().getBaseUrl() +
                SDKContext.getContextInstance().getBaseApiName() + "/offers";
        try {
            OffersResponse response = RestTemplateFactory.getAuthRestTemplate()
                    .postForEntity(urlPath, offersRequest, OffersResponse.class).getBody();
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
        // setPackage limits this system broadcast to receivers in this app.
        sendBroadcast(result.setPackage(getPackageName()));
    }
}
