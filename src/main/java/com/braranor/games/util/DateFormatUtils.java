/*
 * Turns epoch-millisecond timestamps into calendar-day strings.
 */
package com.braranor.games.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    /** The day of the given time, as yyyy-MM-dd. */
    public static String formatDate(long time) {
        // Uses the device's default time zone, so one instant can give different days on different
        // devices.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }
}
