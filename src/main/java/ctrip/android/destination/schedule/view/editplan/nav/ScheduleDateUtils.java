package ctrip.android.destination.schedule.view.editplan.nav;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Dates of the plans, which the server gives as "yyyy-MM-dd" (possibly followed by a time).
 */
public class ScheduleDateUtils {

    /** The date in the pattern; a date that does not start with "yyyy-MM-dd" comes back as it is. */
    public static String formatDate(String pattern, String date) {
        try {
            // parse reads only the leading date and ignores what follows, so a trailing time is
            // dropped. Parsing is lenient, so an out-of-range day rolls into the next month
            // instead of failing.
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
