package com.ce.android.base.app.util.swipe;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CustomTwoColTableRow;

/**
 * The savings line of a past order's summary: the amount is shown as taken off ("-$2.50"), in the
 * savings colour.
 */
public class CustomOrderHistoryTwoColTableRowOffer extends CustomTwoColTableRow {

    public CustomOrderHistoryTwoColTableRowOffer(Context context) {
        super(context);
        // Replaces the parent's price mark before any addRow can run, so every value gets the
        // leading minus.
        priceMark = "-$";
    }

    @Override
    public void addRow(String label, String value) {
        super.addRow(label, value);
        // Runs after super.addRow, so the colour applies to the value view the row has just
        // filled.
        valueTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.val_offer_savings_text_color));
    }
}
