package com.ce.android.base.app.adapters;

/**
 * The survey's question list; its choice adapters report each answer change through UpdateAnswersMap.
 */
public class SurveyListAdapter {

    public interface UpdateAnswersMap {
        void onAnswerMapUpdateListener(String questionId, String choiceId, boolean isSelected);
    }
}
