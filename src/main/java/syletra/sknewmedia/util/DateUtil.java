/*
 * Turns server time text into Calendar values, falling back to the current time.
 */
package syletra.sknewmedia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {

    /**
     * Reads "yyyy-MM-dd HH:mm" (seconds after it are ignored); text that does not parse gives now.
     */
    public static Calendar strToCalendar(String str) {
        Calendar calendar = Calendar.getInstance();
        try {
            // Locale.US keeps digit parsing the same across device locales. Text with only a date
            // part fails to parse, so the current time is returned.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(str));
        } catch (ParseException e) {
            LogUtil.error("strToCalendar", e.toString());
        }
        return calendar;
    }

    public static Calendar getNowCalendar() {
        return Calendar.getInstance();
    }
}
