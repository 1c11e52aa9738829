/*
 * Callback pair through which SubmitSurveyAnswersService reports the submit response or a failure.
 */
package com.ce.sdk.services.survey;

import com.dravivia.sdk.data.jackson.survey.SurveySubmitResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface SurveySubmitListener {
    void onSurveySubmitServiceSuccess(SurveySubmitResponse submitResponse);
    void onSurveySubmitServiceError(DraviviaException error);
}
