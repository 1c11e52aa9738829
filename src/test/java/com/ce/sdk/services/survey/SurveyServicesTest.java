package com.ce.sdk.services.survey;

import static org.junit.Assert.assertEquals;

import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.survey.Answer;
import com.dravivia.sdk.data.jackson.survey.SurveyResponse;
import com.dravivia.sdk.data.jackson.survey.SurveySubmitResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import device.Device;

/** A survey in the user's language, and its answers, kept once per user. */
@RunWith(RobolectricTestRunner.class)
public class SurveyServicesTest {

    private Device device;
    /**
     * One field shared by both listeners; it holds whichever answer came last.
     */
    private Object got;
    private GetSurveyQuestionService questions;
    private SubmitSurveyAnswersService answers;

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        SDKContext.getContextInstance().setAccessToken(device.backend().signedIn("ann@example.com"));
        questions = device.bind(GetSurveyQuestionService.class);
        questions.setRetrieveMessageListener(new SurveyRetrieveListener() {
            public void onSurveyRequestServiceSuccess(SurveyResponse response) { got = response; }
            public void onSurveyRequestServiceError(DraviviaException e) { got = e; }
        });
        answers = device.bind(SubmitSurveyAnswersService.class);
        answers.setSubmitMessageListener(new SurveySubmitListener() {
            public void onSurveySubmitServiceSuccess(SurveySubmitResponse response) { got = response; }
            public void onSurveySubmitServiceError(DraviviaException e) { got = e; }
        });
    }

    @After
    public void stop() {
        device.backend().stop();
    }

    private static Answer answer(String questionId, String choiceId) {
        Answer answer = new Answer();
        answer.setQuestionId(questionId);
        answer.setChoiceId(choiceId);
        return answer;
    }

    private Object submit(Answer... given) {
        // submitSurvey is handed a java.util.ArrayList, not the fixed-size list view that
        // Arrays.asList returns.
        ArrayList<Answer> list = new ArrayList<>(Arrays.asList(given));
        answers.submitSurvey("survey-visit", list);
        device.pump();
        return got;
    }

    @Test
    public void aSurveyComesInTheUsersLanguageAndItsAnswersAreKept() {
        // The "ES" language code selects the Spanish texts checked below.
        questions.retrieveSurvey("survey-visit", "ES");
        device.pump();
        SurveyResponse survey = (SurveyResponse) got;
        assertEquals("¿Qué tal su visita?", survey.getTitle());
        assertEquals("Excelente", survey.getQuestions().get(0).getChoices().get(0).getChoiceDisplayInfos().get(0).getTitle());

        assertEquals("SUBMITTED", ((SurveySubmitResponse) submit(answer("q-food", "food-great"), answer("q-again", "again-yes"))).getStatus());
        // A second submission by the same user is refused even with different answers.
        assertEquals("SURVEY_ALREADY_SUBMITTED", ((DraviviaException) submit(answer("q-food", "food-ok"))).getErrorMessage());
    }

    @Test
    public void errorsReachTheListeners() {
        questions.retrieveSurvey("survey-unknown", "EN");
        device.pump();
        DraviviaException unknown = (DraviviaException) got;
        assertEquals(1004, unknown.getStatusCode());
        // The error description names the survey id that was not found.
        assertEquals("No such survey: survey-unknown", unknown.getErrorDescription());

        // again-yes belongs to another question, so answering q-food with it is INVALID_ANSWER.
        assertEquals("INVALID_ANSWER", ((DraviviaException) submit(answer("q-food", "again-yes"))).getErrorMessage());
    }
}
