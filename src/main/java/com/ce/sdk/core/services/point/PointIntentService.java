package com.ce.sdk.core.services.point;

import android.content.Intent;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.point.PointBalanceResponse;
import com.dravivia.sdk.data.jackson.point.PointHistoryRequest;
import com.dravivia.sdk.data.jackson.point.PointHistoryResponse;
import com.dravivia.sdk.data.jackson.point.PointSummaryResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import org.springframework.web.client.RestTemplate;

/**
 * Loads the signed-in user's point balance, summary or history, whichever request key the work
 * carries, and broadcasts it on that request's action.
 */
public class PointIntentService extends JobIntentService {

    /**
     * Runs on JobIntentService's background thread. Exactly one broadcast goes out per work item,
     * whether the call succeeds or fails.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Intent result = new Intent();
        RestTemplate restTemplate = RestTemplateFactory.getAuthRestTemplate();
        String url = SDKContext.getContextInstance().getBaseUrl() +
                SDKContext.getContextInstance().getBaseApiName() + "/points";
        try {
            // Keys are checked in this order, so work carrying both balance and summary keys gets
            // the balance. Work carrying neither is handled as a history request.
            if (intent.hasExtra("point_balance_request_object")) {
                // The action is set before the call, so an error reply still arrives on this
                // request's own action.
                result.setAction("com.dravivia.sdk.core.point.point_balance");
                // The cast selects putExtra's Parcelable overload. "tire_is_required" fills {tier}
                // and is false when absent.
                result.putExtra("point_balance_response", (Parcelable) restTemplate.getForObject(url + "/balance?tierRequired={tier}",
                        PointBalanceResponse.class, intent.getBooleanExtra("tire_is_required", false)));
            } else if (intent.hasExtra("point_summary_request_object")) {
                result.setAction("com.dravivia.sdk.core.point.point_summary");
                result.putExtra("point_summary_response", (Parcelable) restTemplate.getForObject(url + "/summary", PointSummaryResponse.class));
            } else {
                result.setAction("com.dravivia.sdk.core.point.point_history");
                PointHistoryRequest request = intent.getParcelableExtra("point_history_request_object");
                result.putExtra("point_history_response", (Parcelable) restTemplate.postForObject(url + "/history", request, PointHistoryResponse.class));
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
