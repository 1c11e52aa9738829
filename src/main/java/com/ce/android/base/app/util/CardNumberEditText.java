package com.ce.android.base.app.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import android.widget.EditText;

import com.ce.android.base.app.R;

/**
 * A card number field: groups the digits in fours ("1234 5678 9012") while they are typed and,
 * unless setShowDrawable(false) turns it off, shows the card brand's icon at its end, found from
 * the number's first digits. Gift cards have no brand, so their screens turn the icon off.
 */
public class CardNumberEditText extends EditText {

    /**
     * When false, the end icon is cleared and stays cleared as the text changes.
     */
    private boolean showDrawable = true;

    private final TextWatcher groupingWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Anything but digits is dropped, spaces typed or pasted included, and the digits are
            // then grouped again from scratch. For example, "1234 56789" gives "1234 5678 9".
            String digits = s.toString().replaceAll("[^0-9]", "");
            StringBuilder grouped = new StringBuilder();
            for (int i = 0; i < digits.length(); i++) {
                if (i > 0 && i % 4 == 0) {
                    grouped.append(' ');
                }
                grouped.append(digits.charAt(i));
            }
            // The text is only rewritten when the grouping differs, so an already grouped text is
            // left as it is.
            if (!grouped.toString().equals(s.toString())) {
                // Replacing the text would call this watcher again from inside itself, so it is
                // detached for the edit.
                removeTextChangedListener(this);
                s.replace(0, s.length(), grouped);
                addTextChangedListener(this);
            }
            // Runs on every change, rewritten or not, so the icon follows the first digits.
            updateDrawable(digits);
        }
    };

    public CardNumberEditText(Context context) {
        super(context);
        init();
    }

    public CardNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(groupingWatcher);
        // The super constructor may already have set text from the layout, before the watcher was
        // attached, so the icon is set once here.
        updateDrawable(getDigits());
    }

    public void setShowDrawable(boolean showDrawable) {
        this.showDrawable = showDrawable;
        updateDrawable(getDigits());
    }

    private String getDigits() {
        return getText() == null ? "" : getText().toString().replaceAll("[^0-9]", "");
    }

    private void updateDrawable(String digits) {
        // 0 takes the end drawable away.
        int drawable = showDrawable ? getCardImage(digits) : 0;
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, drawable, 0);
    }

    /**
     * Order matters: the broad Maestro "6x" test would also catch the Discover and 6304 prefixes,
     * so it comes last. An empty number gets the default icon.
     */
    private static int getCardImage(String digits) {
        if (digits.startsWith("4")) {
            return R.drawable.visa_card;
        } else if (digits.matches("^(5[1-5]|2[2-7]).*")) {
            return R.drawable.mastercard;
        } else if (digits.matches("^3[47].*")) {
            return R.drawable.amex_card;
        } else if (digits.matches("^(30[0-5]|36|38).*")) {
            return R.drawable.ic_card_dinersclub;
        } else if (digits.matches("^(6011|64[4-9]|65).*")) {
            return R.drawable.ic_card_discover;
        } else if (digits.startsWith("35")) {
            return R.drawable.ic_card_jcb;
        } else if (digits.matches("^(6304|6706|6709|6771).*")) {
            return R.drawable.ic_card_laser;
        } else if (digits.matches("^(50|5[6-8]|6[0-9]).*")) {
            return R.drawable.ic_card_maestro;
        }
        return R.drawable.ic_card_default;
    }
}
