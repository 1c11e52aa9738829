package com.ce.sdk.util;

import android.app.Activity;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the SDK's services.
 */
public class CommonUtils {

    /**
     * Today's date in the device's time zone, as yyyy-MM-dd (the localDate query parameter).
     */
    public static String generateLocalDate() {
        // Locale.US keeps ASCII digits whatever the device locale is. The default time zone
        // decides which day it is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * Values from 0 to 1 override this window's brightness. A negative value returns to the user's
     * setting.
     */
    public static void setScreenBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.screenBrightness = brightness;
        activity.getWindow().setAttributes(layoutParams);
    }
}
