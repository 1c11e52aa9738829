package com.ce.android.base.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;
import com.dravivia.sdk.data.jackson.survey.Answer;
import com.dravivia.sdk.data.jackson.survey.Choice;

import java.util.HashMap;
import java.util.List;

public class SingleChoiceListAdapter extends BaseAdapter {
    /**
     * Index of the chosen choice: the question's saved answer, or -1 while none is chosen, so no
     * row starts checked. It is held in a one-element array so the click lambda can change it.
     */
    private final int[] selectedPosition = new int[]{-1};
    HashMap<Integer, RadioButton> radioButtonsMap = new HashMap<>();
    private final List<Choice> results;
    private final Activity activity;
    private final String questionId;
    private final SurveyListAdapter.UpdateAnswersMap updateAnswersMap;
    private LayoutInflater inflater;

    public SingleChoiceListAdapter(Activity activity, List<Choice> answers, HashMap<String, Answer> answersMap,
                                   String questionId, SurveyListAdapter.UpdateAnswersMap updateAnswersMap) {
        this.activity = activity;
        results = answers;
        this.questionId = questionId;
        this.updateAnswersMap = updateAnswersMap;
        Answer savedAnswer = answersMap.get(questionId);
        for (int i = 0; savedAnswer != null && i < answers.size(); i++) {
            if (answers.get(i).getChoiceId().equals(savedAnswer.getChoiceId())) {
                selectedPosition[0] = i;
            }
        }
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the number of elements in the list of answers
     *
     * @return Count of the list of answers
     */
    @Override
    public int getCount() {
        return results.size();
    }

    /**
     * Returns the item at a given position in the list of answers
     *
     * @param position Position of current item in the list of answers
     * @return Item at a given position in the list of answers
     */
    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    /**
     * Return the view that will be shown in the list of answers
     *
     * @param position    Position of current item in the list of answers
     * @param convertView current view
     * @param parent      parent view group
     * @return view that will be shown in the list of answers
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is never reused.
        View vi = inflater.inflate(R.layout.survey_list_item_for_radio_button, null);

        TextView title = vi.findViewById(R.id.rb_survey_title);
        CommonUtils.setTextViewStyle(activity.getApplicationContext(), title, TextViewUtils.TextViewTypes.LABELS);
        // Only the first display info's title is shown, in upper case.
        title.setText(CommonUtils.getFormattedText(results.get(position).getChoiceDisplayInfos().get(0).getTitle().toUpperCase()));

        RadioButton button = vi.findViewById(R.id.rb_survey_radio_button);
        // The tag carries the row position into the click handler.
        button.setTag(position);
        button.setChecked(selectedPosition[0] == position);
        // Each bind reports this choice's state to the listener, so rebinding a row reports it
        // again with the current selection.
        updateAnswersMap.onAnswerMapUpdateListener(questionId, results.get(position).getChoiceId(), position == selectedPosition[0]);
        button.setOnCheckedChangeListener(null);
        // Clicking a row makes it the only selected choice: every row's button is re-checked and
        // the listener hears true for the clicked choice and false for all others. This loop
        // assumes every position 0..getCount()-1 is already in radioButtonsMap, or get(i) returns
        // null.
        button.setOnClickListener(v -> {
            selectedPosition[0] = (int) v.getTag();

            for (int i = 0; i < getCount(); i++) {
                radioButtonsMap.get(i).setChecked(i == selectedPosition[0]);
                updateAnswersMap.onAnswerMapUpdateListener(questionId, results.get(i).getChoiceId(), i == selectedPosition[0]);
            }
        });

        // Keeps the latest button bound for each position so a click can update every row's check
        // state.
        radioButtonsMap.put(position, button);

        return vi;
    }

    /**
     * Returns the unique ID of a row in the list of answers
     *
     * @param position Position of current item in the list of answers
     * @return ID of row in the list of answers
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
