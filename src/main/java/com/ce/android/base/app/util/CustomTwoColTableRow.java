package com.ce.android.base.app.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One line of an order summary: the label on the left and the amount, after a "$" price mark, on
 * the right.
 */
public class CustomTwoColTableRow extends LinearLayout {

    protected String priceMark = "$";
    protected TextView labelTextView;
    protected TextView valueTextView;

    public CustomTwoColTableRow(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /**
     * Call once per row: each call appends another label and value pair, and the fields keep only
     * the last pair.
     */
    public void addRow(String label, String value) {
        labelTextView = new TextView(getContext());
        labelTextView.setText(label);
        CommonUtils.setTextViewStyle(getContext(), labelTextView, TextViewUtils.TextViewTypes.LABELS);
        // Zero width with weight 1 lets the label take all the space the amount leaves, which
        // pushes the amount to the right edge.
        addView(labelTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        valueTextView = new TextView(getContext());
        // A null value shows nothing, not a lone price mark.
        valueTextView.setText(value == null ? "" : priceMark + value);
        valueTextView.setGravity(Gravity.END);
        CommonUtils.setTextViewStyle(getContext(), valueTextView, TextViewUtils.TextViewTypes.LABELS);
        addView(valueTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
