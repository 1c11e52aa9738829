package com.ce.android.base.app.util;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Static helpers shared by the app's screens.
 */
public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * Amounts are shown with the app's one number format, whatever the device's locale.
     */
    public static Locale getLocale() {
        return Locale.US;
    }

    public static DecimalFormat getLocale(String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(getLocale()));
    }

    /**
     * The Heap events that the brand tracks (HeapEvents' TRACK_* names).
     */
    public static String[] getHeapEventConfiguration() {
        return DraviviaAplication.getContext().getResources().getStringArray(R.array.heap_event_configuration);
    }

    /**
     * The link that opened the app, or null when it was started without one.
     */
    public static String getAppLevelDeepLinkUri(Intent intent) {
        return intent != null && intent.getData() != null ? intent.getData().toString() : null;
    }

    /**
     * Shows the given title (or the activity's own when titleResId is 0) centred in the action bar.
     */
    public static void centerActionBarTitle(Activity activity, int titleResId) {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar == null) {
            return;
        }
        TextView title = new TextView(activity);
        title.setText(titleResId == 0 ? activity.getTitle() : activity.getString(titleResId));
        title.setGravity(Gravity.CENTER);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(title, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public static void makeScreenUpTransitionAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.screen_up_enter, R.anim.screen_up_exit);
    }

    public static void makeScreenBackTransitionAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.screen_back_enter, R.anim.screen_back_exit);
    }
}
