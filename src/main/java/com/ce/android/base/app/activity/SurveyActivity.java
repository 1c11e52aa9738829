package com.ce.android.base.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.SurveyListAdapter;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.sdk.services.survey.GetSurveyQuestionService;
import com.ce.sdk.services.survey.SubmitSurveyAnswersService;
import com.ce.sdk.services.survey.SurveyRetrieveListener;
import com.ce.sdk.services.survey.SurveySubmitListener;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.survey.Answer;
import com.dravivia.sdk.data.jackson.survey.Question;
import com.dravivia.sdk.data.jackson.survey.SurveyResponse;
import com.dravivia.sdk.data.jackson.survey.SurveySubmitResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The brand's survey (its id is brand_survey_id): loads the questions through
 * GetSurveyQuestionService, keeps the chosen answer of each question, and sends them through
 * SubmitSurveyAnswersService once every question is answered.
 */
public class SurveyActivity extends RootActivity implements SurveyRetrieveListener, SurveySubmitListener,
        SurveyListAdapter.UpdateAnswersMap {

    /**
     * One answer per question id, the last choice reported as chosen. The same map is handed to
     * SurveyListAdapter when the rows are built.
     */
    private final HashMap<String, Answer> answersMap = new HashMap<>();
    private List<Question> questions = new ArrayList<>();
    private SubmitSurveyAnswersService submitSurveyAnswersService;
    private String surveyId;

    /**
     * The survey is requested as soon as this service connects. surveyId is set in onCreate before
     * the bind, so it is filled in by then.
     */
    private final ServiceConnection surveyQuestionConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            GetSurveyQuestionService surveyQuestionService = ((LocalBinder<GetSurveyQuestionService>) service).getService();
            surveyQuestionService.setRetrieveMessageListener(SurveyActivity.this);
            // Closed by either retrieve callback, on success or on error.
            showCustomProgressDialog(getString(R.string.prog_title_loading));
            surveyQuestionService.retrieveSurvey(surveyId, DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private final ServiceConnection submitSurveyConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stays null until connected and again after a disconnect; submitAnswers treats null
            // like having no connection.
            submitSurveyAnswersService = ((LocalBinder<SubmitSurveyAnswersService>) service).getService();
            submitSurveyAnswersService.setSubmitMessageListener(SurveyActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            submitSurveyAnswersService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        setTitle(R.string.survey_page_title);
        surveyId = getString(R.string.brand_survey_id);
        Button submitButton = findViewById(R.id.survey_submit_button);
        CommonUtils.setTextViewStyle(this, submitButton, TextViewUtils.TextViewTypes.BUTTON);
        submitButton.setOnClickListener(v -> submitAnswers());
        bindService(new Intent(this, GetSurveyQuestionService.class), surveyQuestionConnection, Context.BIND_AUTO_CREATE);
        bindService(new Intent(this, SubmitSurveyAnswersService.class), submitSurveyConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onSurveyRequestServiceSuccess(SurveyResponse response) {
        closeCustomProgressDialog();
        TextView title = findViewById(R.id.survey_title_text_view);
        CommonUtils.setTextViewStyle(this, title, TextViewUtils.TextViewTypes.TITLE);
        title.setText(response.getTitle());
        questions = response.getQuestions();
        SurveyListAdapter adapter = new SurveyListAdapter(this, questions, answersMap, this);
        LinearLayout questionsLayout = findViewById(R.id.survey_questions_layout);
        // Every question gets its own new row, added straight into the layout.
        for (int i = 0; i < adapter.getCount(); i++) {
            questionsLayout.addView(adapter.getView(i, null, questionsLayout));
        }
        // With no questions there is nothing to submit, so the button is hidden.
        findViewById(R.id.survey_submit_button).setVisibility(questions.isEmpty() ? Button.GONE : Button.VISIBLE);
    }

    @Override
    public void onSurveyRequestServiceError(DraviviaException error) {
        closeCustomProgressDialog();
        // A survey that can't be loaded closes the screen once its error dialog is answered.
        showError(error, (event, type) -> finish());
    }

    /** A choice reported as chosen becomes its question's answer; one reported as not chosen stops being it. */
    @Override
    public void onAnswerMapUpdateListener(String questionId, String choiceId, boolean isSelected) {
        Answer answer = answersMap.get(questionId);
        if (isSelected) {
            answer = new Answer();
            answer.setQuestionId(questionId);
            answer.setChoiceId(choiceId);
            answersMap.put(questionId, answer);
        } else if (answer != null && choiceId.equals(answer.getChoiceId())) {
            answersMap.remove(questionId);
        }
    }

    /** Refuses the first unanswered question with its message; otherwise sends the answers in question order. */
    private void submitAnswers() {
        // Built in the order of questions, not of the map, so the answers go out in question
        // order.
        ArrayList<Answer> answers = new ArrayList<>();
        for (Question question : questions) {
            if (!answersMap.containsKey(question.getQuestionId())) {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        getString(R.string.survey_unanswered_question_message, question.getTitle()));
                return;
            }
            answers.add(answersMap.get(question.getQuestionId()));
        }
        // Checked only after every question is answered, so an unanswered question is reported
        // first. A service that isn't bound yet gets the same no-connection dialog.
        if (!CommonUtils.isConnectionAvailable(this) || submitSurveyAnswersService == null) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            return;
        }
        showCustomProgressDialog(getString(R.string.prog_title_loading));
        submitSurveyAnswersService.submitSurvey(surveyId, answers);
    }

    @Override
    public void onSurveySubmitServiceSuccess(SurveySubmitResponse submitResponse) {
        closeCustomProgressDialog();
        // The success message uses the CUSTOM_ERROR dialog type to show its text, and closes the
        // screen when answered.
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), (event, type) -> finish(),
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.survey_submitted_message));
    }

    @Override
    public void onSurveySubmitServiceError(DraviviaException error) {
        closeCustomProgressDialog();
        // No listener here, so the screen stays open and the answers can be sent again.
        showError(error, null);
    }

    private void showError(DraviviaException error, CustomAlertDialog.CustomAlertDialogListener listener) {
        // A missing error, or one with an empty description, gets the generic dialog.
        if (error != null && !CommonUtils.isStringEmpty(error.getErrorDescription(this))) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), listener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, error.getErrorDescription(this));
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), listener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Both services are bound in every onCreate, so both are always unbound here.
        unbindService(surveyQuestionConnection);
        unbindService(submitSurveyConnection);
        super.onDestroy();
    }
}
