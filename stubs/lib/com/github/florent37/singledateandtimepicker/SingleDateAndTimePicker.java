// Stand-in for singledateandtimepicker, which no registry serves: a row of NumberPicker wheels (day, day of month, month, year, hour, minute) over one date.
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SingleDateAndTimePicker extends LinearLayout {

    public interface OnDateChangedListener {
        void onDateChanged(String displayed, Date date);
    }

    /** The day wheel offers this many days on each side of the date it was built around. */
    private static final int DAY_SPAN = 365;
    private static final int YEAR_SPAN = 100;

    private final Calendar calendar = Calendar.getInstance();
    private final List<OnDateChangedListener> listeners = new ArrayList<>();
    private boolean displayDays = true;
    private boolean displayDaysOfMonth;
    private boolean displayMonths;
    private boolean displayYears;
    private boolean displayHours = true;
    private boolean displayMinutes = true;
    private NumberPicker dayOfMonthWheel;

    public SingleDateAndTimePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        build();
    }

    public void setDisplayDays(boolean displayDays) {
        this.displayDays = displayDays;
        build();
    }

    public void setDisplayDaysOfMonth(boolean displayDaysOfMonth) {
        this.displayDaysOfMonth = displayDaysOfMonth;
        build();
    }

    public void setDisplayMonths(boolean displayMonths) {
        this.displayMonths = displayMonths;
        build();
    }

    public void setDisplayYears(boolean displayYears) {
        this.displayYears = displayYears;
        build();
    }

    public void setDisplayHours(boolean displayHours) {
        this.displayHours = displayHours;
        build();
    }

    public void setDisplayMinutes(boolean displayMinutes) {
        this.displayMinutes = displayMinutes;
        build();
    }

    /** The wheels are drawn flat. */
    public void setCurved(boolean curved) {
    }

    public void setDefaultDate(Date date) {
        calendar.setTime(date);
        build();
    }

    public void addOnDateChangedListener(OnDateChangedListener listener) {
        listeners.add(listener);
    }

    private void build() {
        removeAllViews();
        dayOfMonthWheel = null;
        if (displayDays) {
            SimpleDateFormat format = new SimpleDateFormat("EEE d MMM", Locale.getDefault());
            String[] labels = new String[2 * DAY_SPAN + 1];
            Calendar day = (Calendar) calendar.clone();
            day.add(Calendar.DAY_OF_YEAR, -DAY_SPAN);
            for (int i = 0; i < labels.length; i++) {
                labels[i] = format.format(day.getTime());
                day.add(Calendar.DAY_OF_YEAR, 1);
            }
            wheel(0, labels.length - 1, DAY_SPAN, labels,
                    (oldValue, newValue) -> calendar.add(Calendar.DAY_OF_YEAR, newValue - oldValue));
        }
        if (displayDaysOfMonth) {
            dayOfMonthWheel = wheel(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_MONTH), null,
                    (oldValue, newValue) -> calendar.set(Calendar.DAY_OF_MONTH, newValue));
        }
        if (displayMonths) {
            String[] months = new String[12];
            System.arraycopy(new DateFormatSymbols(Locale.getDefault()).getMonths(), 0, months, 0, 12);
            wheel(0, 11, calendar.get(Calendar.MONTH), months, (oldValue, newValue) -> setKeepingDay(Calendar.MONTH, newValue));
        }
        if (displayYears) {
            int year = calendar.get(Calendar.YEAR);
            wheel(year - YEAR_SPAN, year + YEAR_SPAN, year, null, (oldValue, newValue) -> setKeepingDay(Calendar.YEAR, newValue));
        }
        if (displayHours) {
            // Hours always run 0 to 23 here, unlike the library, which shows 12-hour wheels with
            // an AM/PM wheel when the device does not use 24-hour time.
            wheel(0, 23, calendar.get(Calendar.HOUR_OF_DAY), null, (oldValue, newValue) -> calendar.set(Calendar.HOUR_OF_DAY, newValue));
        }
        if (displayMinutes) {
            wheel(0, 59, calendar.get(Calendar.MINUTE), null, (oldValue, newValue) -> calendar.set(Calendar.MINUTE, newValue));
        }
    }

    /** Sets the month or year, keeping the day of month inside the new month (31 January to February gives the 28th or 29th). */
    private void setKeepingDay(int field, int value) {
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(field, value);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (dayOfMonthWheel != null) {
            dayOfMonthWheel.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            dayOfMonthWheel.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    private interface Change {
        void apply(int oldValue, int newValue);
    }

    private NumberPicker wheel(int min, int max, int value, String[] labels, Change change) {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setDisplayedValues(labels);
        wheel.setValue(value);
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        NumberPicker.OnValueChangeListener scroll = (picker, oldValue, newValue) -> {
            change.apply(oldValue, newValue);
            String displayed = displayed();
            for (OnDateChangedListener listener : listeners) {
                listener.onDateChanged(displayed, calendar.getTime());
            }
        };
        wheel.setOnValueChangedListener(scroll);
        // a value typed on the wheel's text is set as a scroll to it would set it
        for (int i = 0; i < wheel.getChildCount(); i++) {
            if (wheel.getChildAt(i) instanceof EditText) {
                ((EditText) wheel.getChildAt(i)).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable typed) {
                        for (int value = min; value <= wheel.getMaxValue(); value++) {
                            String label = labels == null ? String.valueOf(value) : labels[value - min];
                            if (label.equalsIgnoreCase(typed.toString()) && value != wheel.getValue()) {
                                int oldValue = wheel.getValue();
                                wheel.setValue(value);
                                scroll.onValueChange(wheel, oldValue, value);
                            }
                        }
                    }
                });
            }
        }
        addView(wheel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return wheel;
    }

    /** The date as the visible wheels show it, e.g. "14 March" for day of month and month. */
    private String displayed() {
        List<String> parts = new ArrayList<>();
        if (displayDays) {
            parts.add("EEE d MMM");
        }
        if (displayDaysOfMonth) {
            parts.add("d");
        }
        if (displayMonths) {
            parts.add("MMMM");
        }
        if (displayYears) {
            parts.add("yyyy");
        }
        if (displayHours && displayMinutes) {
            parts.add("HH:mm");
        } else if (displayHours) {
            parts.add("HH");
        } else if (displayMinutes) {
            parts.add("mm");
        }
        return new SimpleDateFormat(String.join(" ", parts), Locale.getDefault()).format(calendar.getTime());
    }
}
