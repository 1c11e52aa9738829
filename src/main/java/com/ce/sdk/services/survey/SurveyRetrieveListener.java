/*
 * Callback pair through which GetSurveyQuestionService reports a fetched survey or a failure.
 */
package com.ce.sdk.services.survey;

import com.dravivia.sdk.data.jackson.survey.SurveyResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface SurveyRetrieveListener {
    void onSurveyRequestServiceSuccess(SurveyResponse response);
    void onSurveyRequestServiceError(DraviviaException error);
}
