package com.ce.android.base.app.util;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose width shrinks to its longest line when the text wraps, instead of keeping the
 * full width it was offered.
 */
public class TightTextView extends AppCompatTextView {

    public TightTextView(Context context) {
        super(context);
    }

    public TightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        // A single line already fits its text, and an EXACTLY width is fixed by the parent, so
        // neither is narrowed.
        if (layout == null || layout.getLineCount() < 2
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        float longestLine = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            longestLine = Math.max(longestLine, layout.getLineWidth(i));
        }
        // For example, lines of 180.4 and 150 px with 8 px compound padding on each side give
        // ceil(180.4) + 16 = 197.
        int width = (int) Math.ceil(longestLine) + getCompoundPaddingLeft() + getCompoundPaddingRight();
        if (width < getMeasuredWidth()) {
            // Measured again at the exact narrower width so the layout rewraps to it; this never
            // widens the view.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
