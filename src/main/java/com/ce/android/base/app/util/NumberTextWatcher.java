package com.ce.android.base.app.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Formats an amount field while it is typed, cash-register style: the digits fill in from the
 * right as cents, so typing 1, 2, 5 shows $0.01, $0.12, $1.25 with the pattern "$,##0.00".
 */
public class NumberTextWatcher implements TextWatcher {

    public interface NumberTextWatcherListener {
        void onNumberChanged(String updatedValue);
    }

    private final EditText editText;
    private final DecimalFormat format;
    private final NumberTextWatcherListener listener;
    // In thousandths, like the app's other amounts: $1.25 is 1250
    private double rawValue;

    public NumberTextWatcher(EditText editText, String pattern, NumberTextWatcherListener listener) {
        this.editText = editText;
        this.format = CommonUtils.getLocale(pattern);
        this.listener = listener;
    }

    public double getRawValue() {
        return rawValue;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = s.toString().replaceAll("[^0-9]", "");
        // Every digit is read as cents: typing 0 after "$1.25" gives digits 1250, which is $12.50.
        // No digits at all means zero.
        BigDecimal amount = digits.isEmpty() ? BigDecimal.ZERO : new BigDecimal(digits).movePointLeft(2);
        // Stored in thousandths, so $12.50 becomes 12500.
        rawValue = amount.movePointRight(3).doubleValue();
        String formatted = format.format(amount);

        // Detached while the text is replaced; otherwise setText would call back into this method
        // again and again.
        editText.removeTextChangedListener(this);
        editText.setText(formatted);
        // The cursor stays at the end, so the next digit is appended to the cents.
        editText.setSelection(editText.getText().length());
        editText.addTextChangedListener(this);

        if (listener != null) {
            listener.onNumberChanged(formatted);
        }
    }
}
