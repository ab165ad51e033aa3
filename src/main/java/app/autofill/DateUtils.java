/*
 * Formats and parses dates with SimpleDateFormat in the default time zone and locale. currentDate,
 * currentDateTimeMillis and currentDateTimeCompact each read the clock and pass the time through
 * formatDate with a fixed pattern. formatTimestamp renders epoch milliseconds, and isExpired
 * compares the clock with a yyyyMMdd string read by parseDate. A new SimpleDateFormat is built on
 * every call, so the shared INSTANCE holds no formatter state.
 */
package app.autofill;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class DateUtils {
    public static final DateUtils INSTANCE = new DateUtils();

    private DateUtils() {}

    /**
     * Parses a yyyyMMdd date string; returns the current date if parsing fails.
     */
    private final Date parseDate(String dateString) {
        // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
        // over into the following year instead of failing.
        DateFormat sdFormat = new SimpleDateFormat("yyyyMMdd");
        // Preset to now, so a ParseException leaves the current date as the result.
        Date date = new Date();
        try {
            date = sdFormat.parse(dateString);
            Intrinsics.checkNotNull(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * pattern is a SimpleDateFormat pattern, applied in the default time zone and locale. An invalid
     * pattern throws IllegalArgumentException.
     */
    public final String formatDate(String pattern, Date date) {
        Intrinsics.checkNotNullParameter(pattern, "pattern");
        Intrinsics.checkNotNullParameter(date, "date");
        String formatDate = new SimpleDateFormat(pattern).format(date);
        Intrinsics.checkNotNullExpressionValue(formatDate, "SimpleDateFormat(pattern).format(date)");
        return formatDate;
    }

    public final String currentDate() {
        Calendar calendar = Calendar.getInstance();
        Date currentDate = calendar.getTime();
        Intrinsics.checkNotNullExpressionValue(currentDate, "currentDate");
        // Gives eight digits with no separators: four for the year, then two each for month and
        // day.
        return formatDate("yyyyMMdd", currentDate);
    }

    public final String currentDateTimeMillis() {
        Calendar calendar = Calendar.getInstance();
        Date currentDate = calendar.getTime();
        Intrinsics.checkNotNullExpressionValue(currentDate, "currentDate");
        // HH is the 24-hour clock and SSS adds milliseconds, for 23 characters in all.
        return formatDate("yyyy/MM/dd HH:mm:ss.SSS", currentDate);
    }

    public final String currentDateTimeCompact() {
        Calendar calendar = Calendar.getInstance();
        Date currentDate = calendar.getTime();
        Intrinsics.checkNotNullExpressionValue(currentDate, "currentDate");
        // Gives fourteen digits with no separators: the date followed by the 24-hour time down to
        // seconds.
        return formatDate("yyyyMMddHHmmss", currentDate);
    }

    public final String formatTimestamp(long timestamp) {
        String formatDate;

        try {
            // timestamp is milliseconds since the epoch, so 0 renders the epoch instant as seen in
            // the default time zone.
            Date lastLogin = new Date(timestamp);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            formatDate = dateFormat.format(lastLogin);
            Intrinsics.checkNotNullExpressionValue(formatDate, "{\n            val lastLo\u2026rmat(lastLogin)\n        }");
        } catch (DateTimeParseException e) {
            formatDate = "";
        }

        return formatDate;
    }

    public final boolean isExpired(String strDateToCompare) {
        Intrinsics.checkNotNullParameter(strDateToCompare, "strDateToCompare");

        try {
            Date currentDate = Calendar.getInstance().getTime();
            Intrinsics.checkNotNullExpressionValue(currentDate, "getInstance().time");
            // Expired means now is at or after local midnight of the given day. The string's own
            // day therefore already counts as expired, while any later day gives false.
            return !currentDate.before(this.parseDate(strDateToCompare));
        } catch (Exception e) {
            e.printStackTrace();
            // Any other exception is printed to stderr and reported as not expired.
            return false;
        }
    }
}
