package com.ce.sdk.core.services.survey;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.survey.Answer;
import com.dravivia.sdk.data.jackson.survey.SurveySubmitResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

import java.util.ArrayList;

/**
 * Sends the user's answers to one survey. A backend error's message goes under
 * "request_survey_response", where SubmitSurveyAnswersService reads it.
 */
public class SubmitSurveyIntentService extends IntentService {

    public SubmitSurveyIntentService() {
        super(SubmitSurveyIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent("com.dravivia.sdk.core.survey.submit");
        // The answer list is posted as the request body.
        ArrayList<Answer> answers = intent.getParcelableArrayListExtra("survey_submit_key");
        String urlPath = SDKContext.getContextInstance().getBaseUrl() +
                SDKContext.getContextInstance().getBaseApiName() + "/surveys/{survey_id}/answers";
        try {
            // The trailing argument fills {survey_id}.
            result.putExtra("response", RestTemplateFactory.getAuthRestTemplate().postForEntity(urlPath, answers,
                    SurveySubmitResponse.class, intent.getStringExtra("survey_id_key")).getBody());
        } catch (DraviviaRestClientException e) {
            result.putExtra("is_error", true);
            result.putExtra("dravivia_code", e.getDraviviaCode());
            result.putExtra("request_survey_response", e.getDraviviaMessage());
        } catch (Exception e) {
            result.putExtra("is_error", true);
            result.putExtra("exception", e.getMessage());
            result.putExtra("exception_code", e.getLocalizedMessage());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
