package com.ce.android.base.app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;
import com.dravivia.sdk.data.jackson.survey.Answer;
import com.dravivia.sdk.data.jackson.survey.Question;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The survey's question list: each row is a question's title and its choices, which a
 * SingleChoiceListAdapter per question keeps (so a choice stays chosen when a row is rebuilt) and
 * reports through UpdateAnswersMap.
 */
public class SurveyListAdapter extends BaseAdapter {

    public interface UpdateAnswersMap {
        void onAnswerMapUpdateListener(String questionId, String choiceId, boolean isSelected);
    }

    private final Activity activity;
    private final List<Question> questions;
    /**
     * One choice adapter per question, at the same index. They are built once here, so the chosen
     * answers outlive the rows that show them.
     */
    private final List<SingleChoiceListAdapter> choiceAdapters = new ArrayList<>();

    public SurveyListAdapter(Activity activity, List<Question> questions, HashMap<String, Answer> answersMap,
                             UpdateAnswersMap updateAnswersMap) {
        this.activity = activity;
        this.questions = questions;
        // Adapters are made only here; adding to questions later leaves choiceAdapters short and
        // getView would fail for the new positions.
        for (Question question : questions) {
            choiceAdapters.add(new SingleChoiceListAdapter(activity, question.getChoices(), answersMap,
                    question.getQuestionId(), updateAnswersMap));
        }
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated each time instead of reusing convertView, because choices are
        // appended to the row's container and a reused row would get them twice.
        View row = LayoutInflater.from(activity).inflate(R.layout.survey_list_item, parent, false);
        TextView title = row.findViewById(R.id.survey_question_title);
        CommonUtils.setTextViewStyle(activity, title, TextViewUtils.TextViewTypes.TITLE);
        title.setText(questions.get(position).getTitle());
        LinearLayout choices = row.findViewById(R.id.survey_question_choices);
        SingleChoiceListAdapter choiceAdapter = choiceAdapters.get(position);
        for (int i = 0; i < choiceAdapter.getCount(); i++) {
            // Passing null makes the choice adapter build a new view for every choice.
            choices.addView(choiceAdapter.getView(i, null, choices));
        }
        return row;
    }
}
