/*
 * Bound Android service through which a client requests point balance, summary and history and
 * submits external ID or loyalty card ID data, with every outcome delivered through listener
 * callbacks. Each request method checks that its listener is set, registers one shared local
 * broadcast receiver for the reply action, bumps a pending-request counter and hands an intent to
 * a worker service. The receiver matches each reply by action and bundle key, forwards a response
 * or error to that action's listener and decrements the counter. At zero it unregisters itself, so
 * a client binds, sets listeners, then calls request methods.
 */
package com.ce.sdk.services.point;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.point.PointExternalIDIntentService;
import com.ce.sdk.core.services.point.PointIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.point.PointBalanceResponse;
import com.dravivia.sdk.data.jackson.point.PointExternalIDRequest;
import com.dravivia.sdk.data.jackson.point.PointExternalIDResponse;
import com.dravivia.sdk.data.jackson.point.PointHistoryRequest;
import com.dravivia.sdk.data.jackson.point.PointHistoryResponse;
import com.dravivia.sdk.data.jackson.point.PointLoyaltyCardIdRequest;
import com.dravivia.sdk.data.jackson.point.PointSummaryResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public class PointService extends Service {

    /**
     * Callbacks for each request kind; null until the matching setter runs, and a request whose
     * listener is null is rejected before anything is sent. External ID and loyalty card ID
     * replies both go to the external ID listener.
     */
    private PointBalanceListener pointBalanceListener = null;
    private PointHistoryListener pointHistoryListener = null;
    private PointSummaryListener pointSummaryListener = null;
    private PointExternalIDServiceListener pointExternalIDServiceListener = null;
    /**
     * Requests sent whose reply has not yet been handled; every request method increments it, each
     * handled reply decrements it, and the receiver unregisters at zero or below.
     */
    private int numberOfActionsRegistered = 0;
    /**
     * True from the first balance registration until the receiver unregisters itself; it guards
     * only the balance filter.
     */
    private boolean pointBalanceFilterRegistered = false;
    /**
     * Handed to binding clients so they can call this instance's setters and request methods
     * directly.
     */
    private LocalBinder<? extends Service> binder;

    /**
     * Android instantiates the service itself and needs a public no-argument constructor; setup
     * happens in onCreate.
     */
    public PointService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Created here so it wraps the live service; onCreate runs before onBind, so onBind does
        // not return a null binder.
        binder = new LocalBinder<>(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The receiver reads the listener field when a reply arrives, so a reply goes to whichever
     * listener is set at that moment.
     */
    public void setPointBalanceListener(PointBalanceListener pointBalanceListener) {
        this.pointBalanceListener = pointBalanceListener;
    }

    public void setPointHistoryListener(PointHistoryListener pointHistoryListener) {
        this.pointHistoryListener = pointHistoryListener;
    }

    /**
     * Asks the worker for the point balance, passing the boolean argument through as the
     * tire_is_required extra; the result arrives later on the balance listener. Throws code 1002
     * if that listener is unset, before any receiver is registered or work is queued.
     */
    public void getPointBalance(boolean tireIsReuired) throws DraviviaException {
        if(pointBalanceListener == null) {
            throw new DraviviaException(1002, "PointBalanceListener is null", "PointBalanceListener is not set.");
        }

        // The balance filter is registered once until the receiver is unregistered; the counter,
        // not the registration, tracks how many replies are pending.
        if(!pointBalanceFilterRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(pointServiceBroadcastReceiver, new IntentFilter("com.dravivia.sdk.core.point.point_balance"));
            pointBalanceFilterRegistered = true;
        }

        // Counted before queuing so the matching reply brings it back down; two balance calls and
        // one history call leave it at 3, and only the third reply unregisters the receiver.
        numberOfActionsRegistered++;
        Intent pointIntentService = new Intent(this, PointIntentService.class);
        pointIntentService.putExtra("point_balance_request_object", true);
        pointIntentService.putExtra("tire_is_required", tireIsReuired);
        // JobIntentService expects one job id per service class, so balance, summary and history
        // all enqueue to PointIntentService with 4000.
        JobIntentService.enqueueWork(this, PointIntentService.class, 4000, pointIntentService);
    }

    /**
     * Uses the same worker as balance, flagged by a boolean extra instead of a request object;
     * throws code 1002 without a summary listener.
     */
    public void getPointSummary() throws DraviviaException {
        if(pointSummaryListener == null) {
            throw new DraviviaException(1002, "PointSummaryListener is null", "PointSummaryListener is not set.");
        }

        // Unlike the balance filter, this one is added on every call without a flag; unregistering
        // the receiver removes all its filters together.
        LocalBroadcastManager.getInstance(this).registerReceiver(pointServiceBroadcastReceiver, new IntentFilter("com.dravivia.sdk.core.point.point_summary"));

        numberOfActionsRegistered++;
        Intent pointIntentService = new Intent(this, PointIntentService.class);
        pointIntentService.putExtra("point_summary_request_object", true);
        JobIntentService.enqueueWork(this, PointIntentService.class, 4000, pointIntentService);
    }

    public void getPointHistory(PointHistoryRequest pointHistoryRequest) throws DraviviaException {
        // The request is checked before the listener, so a call with both missing reports code
        // 1000 rather than 1002.
        if(pointHistoryRequest == null) {
            throw new DraviviaException(1000, "PointHistoryRequest is null", "PointHistoryRequest parameter must be provided.");
        }else if(pointHistoryListener == null) {
            throw new DraviviaException(1002, "PointHistoryListener is null", "PointHistoryListener is not set.");
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(pointServiceBroadcastReceiver, new IntentFilter("com.dravivia.sdk.core.point.point_history"));

        numberOfActionsRegistered++;
        Intent pointIntentService = new Intent(this, PointIntentService.class);
        pointIntentService.putExtra("point_history_request_object", pointHistoryRequest);
        JobIntentService.enqueueWork(this, PointIntentService.class, 4000, pointIntentService);
    }

    /**
     * Sends external ID data to a separate worker, started with startService rather than enqueued
     * as work; its reply goes to the external ID listener.
     */
    public void setExternalID(PointExternalIDRequest pointExternalIDRequest) throws DraviviaException {
        if(pointExternalIDRequest == null) {
            throw new DraviviaException(1000, "PointExternalIDRequest is null", "PointExternalIDRequest parameter must be provided.");
        }else if(pointExternalIDServiceListener == null) {
            throw new DraviviaException(1002, "PointExternalIDServiceListener is null", "PointExternalIDServiceListener is not set.");
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(pointServiceBroadcastReceiver, new IntentFilter("com.dravivia.sdk.core.point.point_external_id"));

        numberOfActionsRegistered++;
        Intent pointIntentService = new Intent(this, PointExternalIDIntentService.class);
        pointIntentService.putExtra("point_external_id_request_object", pointExternalIDRequest);
        startService(pointIntentService);
    }

    /**
     * Uses the same worker and listener as setExternalID, told apart only by the extra key and the
     * reply action.
     */
    public void setLoyaltyCardId(PointLoyaltyCardIdRequest pointLoyaltyCardIdRequest) throws DraviviaException {
        if(pointLoyaltyCardIdRequest == null) {
            throw new DraviviaException(1000, "PointLoyaltyCardIdRequest is null", "PointLoyaltyCardIdRequest parameter must be provided.");
        }else if(pointExternalIDServiceListener == null) {
            throw new DraviviaException(1002, "PointExternalIDServiceListener is null", "PointExternalIDServiceListener is not set.");
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(pointServiceBroadcastReceiver, new IntentFilter("com.dravivia.sdk.core.point.point_loyalty_card_id"));

        numberOfActionsRegistered++;
        Intent pointIntentService = new Intent(this, PointExternalIDIntentService.class);
        pointIntentService.putExtra("point_loyalty_card_id_request_object", pointLoyaltyCardIdRequest);
        startService(pointIntentService);
    }

    public void setPointExternalIDServiceListener(PointExternalIDServiceListener pointExternalIDServiceListener) {
        this.pointExternalIDServiceListener = pointExternalIDServiceListener;
    }


    public void setPointSummaryListener(PointSummaryListener pointSummaryListener) {
        this.pointSummaryListener = pointSummaryListener;
    }

    /**
     * One receiver for all five reply actions; each branch needs the action together with its
     * response key, so a reply for one action cannot reach another action's listener.
     */
    private final BroadcastReceiver pointServiceBroadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            // A reply is either a response under its key, an is_error flag with optional code and
            // message, or no extras at all, tested in that order.
            if(bundle != null) {
                // A balance broadcast carrying is_error instead of point_balance_response skips
                // this branch and falls to the error branch below.
                if(intent.getAction().equals("com.dravivia.sdk.core.point.point_balance") && bundle.containsKey("point_balance_response")) {
                    // The key may be present with a null value; that case becomes an
                    // empty-response error, not a success.
                    PointBalanceResponse pointBalanceResponse = (PointBalanceResponse)bundle.get("point_balance_response");

                    if(pointBalanceResponse != null) {
                        if (pointBalanceListener != null) {
                            pointBalanceListener.onPointBalanceServiceSuccess(pointBalanceResponse);
                        }
                    } else {
                        if (pointBalanceListener != null) {
                            // Code 1003 marks a reply without usable data.
                            pointBalanceListener.onPointBalanceServiceError(new DraviviaException(1003, "Empty Response", "Point response is empty."));
                        }
                    }

                    // Decremented after success or failure alike, since either way the request is
                    // finished.
                    numberOfActionsRegistered--;
                } else if(intent.getAction().equals("com.dravivia.sdk.core.point.point_history") && bundle.containsKey("point_history_response")) {
                    PointHistoryResponse pointHistoryResponse = (PointHistoryResponse)bundle.get("point_history_response");

                    if(pointHistoryResponse != null) {
                        if (pointHistoryListener != null) {
                            pointHistoryListener.onPointHistoryServiceSuccess(pointHistoryResponse);
                        }
                    } else {
                        if (pointHistoryListener != null) {
                            pointHistoryListener.onPointHistoryServiceError(new DraviviaException(1003, "Empty Response", "Point response is empty."));
                        }
                    }

                    numberOfActionsRegistered--;
                } else if(intent.getAction().equals("com.dravivia.sdk.core.point.point_external_id") && bundle.containsKey("point_external_id_response")) {
                    PointExternalIDResponse pointExternalIDResponse = (PointExternalIDResponse)bundle.get("point_external_id_response");

                    if(pointExternalIDResponse != null) {
                        if (pointExternalIDServiceListener != null) {
                            pointExternalIDServiceListener.onPointExternalIDServiceSuccess(pointExternalIDResponse);
                        }
                    } else {
                        if (pointExternalIDServiceListener != null) {
                            pointExternalIDServiceListener.onPointExternalIDServiceError(new DraviviaException(1003, "Empty Response", "Point response is empty."));
                        }
                    }

                    numberOfActionsRegistered--;
                } else if(intent.getAction().equals("com.dravivia.sdk.core.point.point_loyalty_card_id") && bundle.containsKey("point_loyalty_card_id_response")) {
                    PointExternalIDResponse pointExternalIDResponse = (PointExternalIDResponse)bundle.get("point_loyalty_card_id_response");

                    if(pointExternalIDResponse != null) {
                        if (pointExternalIDServiceListener != null) {
                            pointExternalIDServiceListener.onPointExternalIDServiceSuccess(pointExternalIDResponse);
                        }
                    } else {
                        if (pointExternalIDServiceListener != null) {
                            pointExternalIDServiceListener.onPointExternalIDServiceError(new DraviviaException(1003, "Empty Response", "Point loyalty card id response is empty."));
                        }
                    }

                    numberOfActionsRegistered--;
                } else if(intent.getAction().equals("com.dravivia.sdk.core.point.point_summary") && bundle.containsKey("point_summary_response")) {
                    PointSummaryResponse pointSummaryResponse = (PointSummaryResponse)bundle.get("point_summary_response");

                    if(pointSummaryResponse != null) {
                        if (pointSummaryListener != null) {
                            pointSummaryListener.pointSummarySuccess(pointSummaryResponse);
                        }
                    } else {
                        if (pointSummaryListener != null) {
                            pointSummaryListener.pointSummaryError(new DraviviaException(1003, "Empty Response", "Point response is empty."));
                        }
                    }

                    numberOfActionsRegistered--;
                } else if(bundle.containsKey("is_error") && bundle.getBoolean("is_error")) {
                    if(bundle.containsKey("dravivia_code")) {
                        // Code 1004 carries the worker's own code and message from the bundle; the
                        // message is null if dravivia_message is absent.
                        DraviviaException draviviaException = new DraviviaException(1004, bundle.getString("dravivia_code"), bundle.getString("dravivia_message"));

                        if(pointBalanceListener != null && intent.getAction().equals("com.dravivia.sdk.core.point.point_balance")) {
                            pointBalanceListener.onPointBalanceServiceError(draviviaException);
                        }

                        if(pointHistoryListener != null && intent.getAction().equals("com.dravivia.sdk.core.point.point_history")) {
                            pointHistoryListener.onPointHistoryServiceError(draviviaException);
                        }

                        if(pointExternalIDServiceListener != null && intent.getAction().equals("com.dravivia.sdk.core.point.point_external_id")) {
                            pointExternalIDServiceListener.onPointExternalIDServiceError(draviviaException);
                        }

                        if(pointExternalIDServiceListener != null && intent.getAction().equals("com.dravivia.sdk.core.point.point_loyalty_card_id")) {
                            pointExternalIDServiceListener.onPointExternalIDServiceError(draviviaException);
                        }

                        if(pointSummaryListener != null && intent.getAction().equals("com.dravivia.sdk.core.point.point_summary")) {
                            pointSummaryListener.pointSummaryError(draviviaException);
                        }
                    } else {
                        // Without a dravivia_code the failure becomes code 1003 with a fixed
                        // message.
                        DraviviaException draviviaException = new DraviviaException(1003, "No Point Response", "Point Response is not available.");

                        if(pointBalanceListener != null && intent.getAction().equals("com.dravivia.sdk.core.point.point_balance")) {
                            pointBalanceListener.onPointBalanceServiceError(draviviaException);
                        }

                        if(pointHistoryListener != null && intent.getAction().equals("com.dravivia.sdk.core.point.point_history")) {
                            pointHistoryListener.onPointHistoryServiceError(draviviaException);
                        }

                        if(pointExternalIDServiceListener != null && intent.getAction().equals("com.dravivia.sdk.core.point.point_external_id")) {
                            pointExternalIDServiceListener.onPointExternalIDServiceError(draviviaException);
                        }

                        if(pointExternalIDServiceListener != null && intent.getAction().equals("com.dravivia.sdk.core.point.point_loyalty_card_id")) {
                            pointExternalIDServiceListener.onPointExternalIDServiceError(draviviaException);
                        }

                        if(pointSummaryListener != null && intent.getAction().equals("com.dravivia.sdk.core.point.point_summary")) {
                            pointSummaryListener.pointSummaryError(draviviaException);
                        }
                    }

                    // One decrement for either error path; a bundle matching none of the branches
                    // above leaves the counter unchanged.
                    numberOfActionsRegistered--;
                }
            } else {
                // With no extras there is no response key to test, so only the action is used, and
                // only the balance and history listeners are told.
                DraviviaException draviviaException = new DraviviaException(1003, "Empty Response", "Point response is empty.");

                if(pointBalanceListener != null && intent.getAction().equals("com.dravivia.sdk.core.point.point_balance")) {
                    pointBalanceListener.onPointBalanceServiceError(draviviaException);
                }

                if(pointHistoryListener != null && intent.getAction().equals("com.dravivia.sdk.core.point.point_history")) {
                    pointHistoryListener.onPointHistoryServiceError(draviviaException);
                }

                numberOfActionsRegistered--;
            }


            // Checked after every reply, even one that matched no branch; unregistering drops
            // every filter this receiver holds until a new request registers again.
            if(numberOfActionsRegistered <= 0){
                LocalBroadcastManager.getInstance(context).unregisterReceiver(pointServiceBroadcastReceiver);
                // Cleared so the next getPointBalance registers its filter again instead of
                // assuming one still exists.
                pointBalanceFilterRegistered = false;
            }
        }
    };

}
