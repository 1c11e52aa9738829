package com.ce.android.base.app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void datesAsTheScreensShowThem() {
        // At 18:30 UTC on 1 May, Chicago is on daylight time (UTC-5), so the local time is 13:30.
        // The result has no milliseconds and no zone.
        assertEquals("2024-05-01T13:30:00", CommonUtils.getDateStringForGivenTimeZone("2024-05-01T18:30:00.000Z", "America/Chicago"));
        assertEquals("2024-05-01 18:30:00", CommonUtils.formatterRequestDateTime("2024-05-01T18:30:00"));
        assertEquals("Monday", CommonUtils.getDayOfTheWeek(Calendar.MONDAY));
        assertEquals("As Soon As Possible", CommonUtils.convertToCamelCase("as soon AS possible"));
        assertEquals("1,234.50", CommonUtils.getLocale("#,##0.00").format(1234.5));
    }

    @Test
    public void orderLimitMessagesFallBackToEnglish() {
        Map<String, String> messages = new LinkedHashMap<>();
        messages.put("FR", "Minimum 10 $");
        messages.put("EN", "Orders start at $10");
        // "fr" finds the "FR" entry, so language codes match regardless of case. "ES" has no entry
        // and falls back to the "EN" message.
        assertEquals("Minimum 10 $", CommonUtils.getOrderMinMaxDisplayInfoMessage(messages, "fr", false));
        assertEquals("Orders start at $10", CommonUtils.getOrderMinMaxDisplayInfoMessage(messages, "ES", false));
        // A null message map gives an empty string rather than an exception.
        assertEquals("", CommonUtils.getOrderMinMaxDisplayInfoMessage(null, "EN", true));
    }
}
