/*
 * Bound service that submits survey answers through a separate intent service and passes the
 * broadcast result to one SurveySubmitListener. onCreate builds the binder and registers the
 * receiver for the submit action. The client binds, sets the listener with
 * setSubmitMessageListener, then calls submitSurvey. Each matching broadcast becomes either a
 * success with the submit response or an error wrapped in an exception.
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

import com.ce.sdk.core.services.survey.SubmitSurveyIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.survey.Answer;
import com.dravivia.sdk.data.jackson.survey.SurveySubmitResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import java.util.ArrayList;

public class SubmitSurveyAnswersService extends Service {

    private static final String TAG = SubmitSurveyAnswersService.class.getSimpleName();

    /**
     * The receiver's filter matches only this action, which is not the one used for retrieving
     * surveys.
     */
    public static final String BROADCAST_ACTION_SUBMIT_SURVEY = "com.dravivia.sdk.core.survey.submit";

    /**
     * The receiver uses this without checking it, so it must be assigned before any submit result
     * can arrive.
     */
    private SurveySubmitListener surveyListener = null;

    private LocalBinder<? extends Service> binder;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Gives bound clients direct access to submitSurvey and setSubmitMessageListener on this
        // instance.
        binder = new LocalBinder<Service>(this);

        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter(BROADCAST_ACTION_SUBMIT_SURVEY));

    }

    @Override
    public void onDestroy() {
        // Removes the receiver added in onCreate before the service is torn down.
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

            if(extras != null) {

                Log.d(TAG, "Survey response broadcast received. " + extras.toString());

                // The success branch is checked first, so a bundle holding both a response and an
                // error flag counts as a success.
                if(extras.containsKey("response")) {
                    SurveySubmitResponse response = intent.getParcelableExtra("response");
                    surveyListener.onSurveySubmitServiceSuccess(response);
                }
                else if (extras.containsKey("is_error")) {
                    // A false flag falls through silently, and the listener gets no callback.
                    boolean isError = extras.getBoolean("is_error");

                    if (isError) {
                        if (extras.containsKey("dravivia_code")) {
                            // A bundle with its own code is reported as 1004 with the
                            // response-text extra. Without one, the error is 1003 with the
                            // exception code and message.
                            surveyListener.onSurveySubmitServiceError(new DraviviaException(1004, extras.getString("dravivia_code"), extras.getString("request_survey_response")));
                        }
                        else {
                            surveyListener.onSurveySubmitServiceError(new DraviviaException(1003, extras.getString("exception_code"), extras.getString("exception")));
                        }
                    }
                }
            }
            else {
                // No extras means an empty-response error with code 1003.
                surveyListener.onSurveySubmitServiceError(new DraviviaException(1003, "Empty Response", "Error survey response is empty."));
            }
        }
    };

    /**
     * Asynchronous. The outcome reaches the listener through the broadcast receiver.
     */
    public void submitSurvey(String surveyId, ArrayList<Answer> submitAnswerList) {

        // Creating explicit intent for SubmitSurveyIntentService and start it.
        Intent intent = new Intent(getApplicationContext(), SubmitSurveyIntentService.class);
        intent.putExtra("survey_id_key", surveyId);
        // The answers travel as a parcelable list, so each Answer has to be Parcelable.
        intent.putParcelableArrayListExtra("survey_submit_key", submitAnswerList);
        startService(intent);
    }

    public void setSubmitMessageListener(SurveySubmitListener listener) {
        surveyListener = listener;
    }
}
