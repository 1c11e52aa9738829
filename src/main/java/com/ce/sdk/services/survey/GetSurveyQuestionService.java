/*
 * Bound service that fetches a survey by starting a separate intent service and hands the result,
 * which comes back as a local broadcast, to one SurveyRetrieveListener. A client binds, takes this
 * instance from the LocalBinder, sets the listener and then calls retrieveSurvey. The receiver
 * registered in onCreate turns each broadcast on the request action into a success or error
 * callback. The listener field is the only state that the caller and the receiver share.
 */
package com.ce.sdk.services.survey;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.survey.GetSurveyIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.survey.SurveyResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public class GetSurveyQuestionService extends Service {

    private static final String TAG = GetSurveyQuestionService.class.getSimpleName();

    /**
     * Only local broadcasts with exactly this action reach the receiver registered in onCreate.
     */
    public static final String BROADCAST_ACTION_REQUEST_SURVEY = "com.dravivia.sdk.core.survey";

    /**
     * The receiver calls this without a null check, so it has to be set before any result
     * broadcast arrives.
     */
    private SurveyRetrieveListener surveyListener = null;

    private LocalBinder<? extends Service> binder;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Wraps this instance so that a bound client can call retrieveSurvey and
        // setRetrieveMessageListener directly.
        this.binder = new LocalBinder<Service>(this);

        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter(GetSurveyQuestionService.BROADCAST_ACTION_REQUEST_SURVEY));

    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so no results are delivered once the service is
        // gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Called when a survey response broadcast event is received.
     *
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();

            if (extras != null) {

                Log.d(TAG, "Survey response broadcast received. " + extras.toString());

                // A response extra takes priority, so an error flag in the same bundle is ignored.
                if (extras.containsKey("response")) {
                    SurveyResponse response = intent.getParcelableExtra("response");
                    surveyListener.onSurveyRequestServiceSuccess(response);
                }
                else if (extras.containsKey("is_error")) {
                    // When is_error is false, no callback is made and the caller hears nothing.
                    boolean isError = extras.getBoolean("is_error");

                    if (isError) {
                        if (extras.containsKey("dravivia_code")) {
                            // Code 1004 carries the bundle's own code and the response text.
                            // Otherwise the error is 1003, built from the exception code and
                            // message extras.
                            surveyListener.onSurveyRequestServiceError(new DraviviaException(1004, extras.getString("dravivia_code"), extras.getString("request_survey_response")));
                        }
                        else {
                            surveyListener.onSurveyRequestServiceError(new DraviviaException(1003, extras.getString("exception_code"), extras.getString("exception")));
                        }
                    }
                }
            }
            else {
                // A broadcast with no extras at all is reported as an empty-response error.
                surveyListener.onSurveyRequestServiceError(new DraviviaException(1003, "Empty Response", "Error survey response is empty."));
            }
        }
    };

    /**
     * Returns at once. The survey arrives later through the receiver, not as a return value.
     */
    public void retrieveSurvey(String surveyId, String surveyLanguageCode) {

        // Creating explicit intent for GetSurveyIntentService and start it.
        Intent intent = new Intent(getApplicationContext(), GetSurveyIntentService.class);
        intent.putExtra("survey_id_key", surveyId);
        intent.putExtra("survey_language_code_key", surveyLanguageCode);
        startService(intent);
    }

    public void setRetrieveMessageListener(SurveyRetrieveListener listener) {
        surveyListener = listener;
    }
}
