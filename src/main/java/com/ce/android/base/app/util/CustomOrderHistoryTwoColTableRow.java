package com.ce.android.base.app.util;

import android.content.Context;

/**
 * A line of a past order's summary. Rows that show no amount (card type, card number) drop the
 * price mark with hidePriceMark() before addRow.
 */
public class CustomOrderHistoryTwoColTableRow extends CustomTwoColTableRow {

    public CustomOrderHistoryTwoColTableRow(Context context) {
        super(context);
    }

    /**
     * Call before addRow, since the mark is read only when the value text is built.
     */
    public void hidePriceMark() {
        priceMark = "";
    }
}
