package com.ce.sdk.core.services.survey;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.survey.SurveyResponse;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;

/**
 * Loads one survey's questions in the given language. A backend error's message goes under
 * "request_survey_response", where GetSurveyQuestionService reads it.
 */
public class GetSurveyIntentService extends IntentService {

    public GetSurveyIntentService() {
        super(GetSurveyIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent("com.dravivia.sdk.core.survey");
        String urlPath = SDKContext.getContextInstance().getBaseUrl() +
                SDKContext.getContextInstance().getBaseApiName() + "/surveys/{survey_id}?langCode={language_code}";
        try {
            // The two arguments fill {survey_id} then {language_code} by position, so their order
            // must match the template.
            result.putExtra("response", RestTemplateFactory.getAuthRestTemplate().getForEntity(urlPath, SurveyResponse.class,
                    intent.getStringExtra("survey_id_key"), intent.getStringExtra("survey_language_code_key")).getBody());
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
