package com.ce.android.base.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ce.android.base.app.R;

/**
 * The checkout bar under the menu lists: holds layout_checkout_button's button.
 */
public class CustomCheckoutLayout extends LinearLayout {

    public CustomCheckoutLayout(Context context) {
        super(context);
        initializeCustomCheckoutLayout(context);
    }

    public CustomCheckoutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeCustomCheckoutLayout(context);
    }

    public CustomCheckoutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeCustomCheckoutLayout(context);
    }

    /**
     * Shared by all three constructors, so the bar is the same whether built in code or inflated
     * from XML. The button layout is attached as this view's child (attachToRoot true), so no
     * addView is needed.
     */
    private void initializeCustomCheckoutLayout(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_checkout_button, this, true);
    }
}
