package com.ce.android.base.app.util.number_picker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A quantity picker: a minus button, the value and a plus button, kept between the min and max
 * values. Every change of the value, by the buttons or by setValue, is reported to the listener.
 */
public class HorizontalNumberPicker extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(HorizontalNumberPicker picker, int newValue);
    }

    private int value;
    private int minValue = 0;
    private int maxValue = Integer.MAX_VALUE;
    private OnValueChangeListener listener;

    private Button minusButton;
    private Button plusButton;
    private TextView valueTextView;

    public HorizontalNumberPicker(Context context) {
        super(context);
        init(context);
    }

    public HorizontalNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Sizes are converted from dp to pixels for this screen and truncated. For example, 40dp
        // at density 2.0 gives 80px.
        int buttonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        int valueWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                getResources().getDisplayMetrics());

        minusButton = newButton(context, "\u2212");
        minusButton.setContentDescription("Decrease quantity");
        minusButton.setOnClickListener(v -> changeValue(value - 1));
        addView(minusButton, new LayoutParams(buttonSize, buttonSize));

        valueTextView = new TextView(context);
        valueTextView.setGravity(Gravity.CENTER);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(valueTextView, new LayoutParams(valueWidth, LayoutParams.WRAP_CONTENT));

        plusButton = newButton(context, "+");
        plusButton.setContentDescription("Increase quantity");
        plusButton.setOnClickListener(v -> changeValue(value + 1));
        addView(plusButton, new LayoutParams(buttonSize, buttonSize));

        // Shows the starting 0 and sets both buttons' enabled state before any setter runs.
        showValue();
    }

    private static Button newButton(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        // TextView's and View's minimum sizes are kept apart, so both are zeroed to let the
        // buttons shrink to the 40dp square.
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        button.setPadding(0, 0, 0, 0);
        return button;
    }

    public void setListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        changeValue(value);
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // Raising the minimum above the value moves the value up and notifies the listener.
        // Otherwise only the text and the buttons' states are refreshed.
        if (value < minValue) {
            changeValue(minValue);
        } else {
            showValue();
        }
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // Lowering the maximum below the value moves the value down and notifies the listener.
        if (value > maxValue) {
            changeValue(maxValue);
        } else {
            showValue();
        }
    }

    private void changeValue(int newValue) {
        // Clamps to the range. With min 1 and max 5, 0 becomes 1 and 9 becomes 5. If min is above
        // max, min wins.
        newValue = Math.max(minValue, Math.min(maxValue, newValue));
        // An unchanged value makes no callback. This covers setValue with the current value and a
        // step past a limit.
        if (newValue == value) {
            return;
        }
        value = newValue;
        showValue();
        // The listener runs after the text and buttons already show the new value.
        if (listener != null) {
            listener.onValueChange(this, value);
        }
    }

    private void showValue() {
        valueTextView.setText(String.valueOf(value));
        minusButton.setEnabled(value > minValue);
        plusButton.setEnabled(value < maxValue);
    }
}
