package com.ce.android.base.app.activity;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Office (preset) ordering: how a preset order's fulfil time is shown on the order screens.
 */
public class OfficeOrderingActivity extends AppCompatActivity {

    /**
     * "Today, 12:30 PM", or "Tue, Dec 15, 12:30 PM" for another day.
     */
    public static String getItemDisplayTitle(Calendar date, Activity activity) {
        if (date == null) {
            return "";
        }
        // Default locale, 12-hour clock, for example "12:30 PM".
        String time = new SimpleDateFormat("h:mm a", Locale.getDefault()).format(date.getTime());
        Calendar today = Calendar.getInstance();
        // Same calendar day, not within 24 hours: 11:59 PM yesterday is not "Today".
        if (date.get(Calendar.YEAR) == today.get(Calendar.YEAR) && date.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            // Without an activity, the English fallback is used.
            String todayText = activity != null ? activity.getString(R.string.office_ordering_today) : "Today";
            return todayText + ", " + time;
        }
        // No year is shown, even for a date in another year.
        return new SimpleDateFormat("EEE, MMM d", Locale.getDefault()).format(date.getTime()) + ", " + time;
    }

    /**
     * The server's fulfil time ("yyyy-MM-dd'T'HH:mm:ss") as getItemDisplayTitle shows it; a time
     * that can't be read is returned as it came.
     */
    public static String getFormattedTime(String requestedFulfillTime, Activity activity) {
        // A null time gives an empty string.
        if (requestedFulfillTime == null) {
            return "";
        }
        try {
            // Read in the device time zone. parse(String) stops at the end of the pattern, so
            // trailing text such as "Z" is ignored and not treated as an error.
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(requestedFulfillTime);
            if (date == null) {
                return requestedFulfillTime;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return getItemDisplayTitle(calendar, activity);
        } catch (ParseException e) {
            return requestedFulfillTime;
        }
    }
}
