package com.ce.sdk.core.services.order;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.order.OrderOfferApplyRequest;
import com.dravivia.sdk.data.jackson.order.OrderOfferApplyResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Applies an offer to one order, or, for scan to pay, to the user's next visit, and reports the
 * outcome via local broadcast.
 */
public class OrderOffersApplyIntentService extends IntentService {

    /**
     * The request body is posted unchanged to whichever end point is chosen.
     */
    public static final String EXTRA_GET_ORDER_OFFER_APPLY_REQ_OBJ = "get_order_offer_apply_request_object";
    /**
     * When this extra is absent it defaults to false, which picks the per-order end point.
     */
    public static final String EXTRA_IS_SCAN_TO_PAY_OFFER = "is_scan_to_pay_offer_key";

    public OrderOffersApplyIntentService() {
        super(OrderOffersApplyIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        OrderOfferApplyRequest request = intent.getParcelableExtra(EXTRA_GET_ORDER_OFFER_APPLY_REQ_OBJ);
        // The scan-to-pay path has no {order_id} placeholder. The "order_id" entry is then unused,
        // because expansion ignores extra map entries.
        String endPoint = intent.getBooleanExtra(EXTRA_IS_SCAN_TO_PAY_OFFER, false)
                ? "/orderoffers/applynextvisitoffers" : "/orders/{order_id}/applydiscount";
        String url = SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName() + endPoint;
        Map<String, String> params = new HashMap<>(0);
        // Read on both paths but needed only on the per-order one.
        params.put("order_id", intent.getStringExtra("order_id"));

        // "is_error" is put only in the catch blocks, so on success the key is absent and a
        // receiver defaulting to false reads success.
        Intent resultIntent = new Intent().setAction("com.dravivia.sdk.core.order.broadcast_order_offers_apply");
        try {
            RestTemplate restTemplate = RestTemplateFactory.getAuthRestTemplate();
            ResponseEntity<OrderOfferApplyResponse> responseEntity =
                    restTemplate.postForEntity(url, new HttpEntity<>(request), OrderOfferApplyResponse.class, params);
            resultIntent.putExtra("order_offer_apply_response", responseEntity.getBody());
        } catch (DraviviaRestClientException e) {
            resultIntent.putExtra("is_error", true);
            resultIntent.putExtra("dravivia_code", e.getDraviviaCode());
            resultIntent.putExtra("dravivia_message", e.getDraviviaMessage());
        } catch (Exception e) {
            resultIntent.putExtra("is_error", true);
            resultIntent.putExtra("exception", e.getMessage());
            resultIntent.putExtra("exception_code", e.getLocalizedMessage());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
    }
}
