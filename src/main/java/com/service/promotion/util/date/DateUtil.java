/*
 * Formats epoch milliseconds as year-month-day hour:minute:second in the device's default time
 * zone, using Locale.US so digits stay ASCII.
 */
package com.service.promotion.util.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getDateAsString(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
