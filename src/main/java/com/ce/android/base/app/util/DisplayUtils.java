package com.ce.android.base.app.util;

import android.content.Context;

public class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * At density 2.0, 16dp gives 32px. The result is not rounded.
     */
    public static float pxFromDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
