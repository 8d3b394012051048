// Stands in for the maker's ORM library (co.novemberfive.android.orm), which is not served.
package co.novemberfive.android.orm.type;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A point in time that arrives as ISO 8601 text (e.g. "2018-05-17T14:25:30+0000"); the ORM stores
 * it as epoch milliseconds.
 */
@JsonAdapter(ISO8601Date.Adapter.class)
public class ISO8601Date {

    private static final Pattern FORMAT = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})(?:[T ](\\d{2}):(\\d{2})(?::(\\d{2})(?:[.,](\\d+))?)?)?\\s*(Z|[+-]\\d{2}(?::?\\d{2})?)?");

    private final long mTime;

    public ISO8601Date(long time) {
        mTime = time;
    }

    public long getTime() {
        return mTime;
    }

    /**
     * Parses "yyyy-MM-dd'T'HH:mm[:ss[.SSS]]" with "Z", "+hh:mm", "+hhmm" or "+hh"; without an
     * offset the default time zone applies.
     */
    public static Calendar toCalendar(String iso) throws ParseException {
        if (iso == null) throw new ParseException("null date", 0);
        Matcher m = FORMAT.matcher(iso.trim());
        if (!m.matches()) throw new ParseException("Not an ISO 8601 date: " + iso, 0);
        String zone = m.group(8);
        TimeZone tz;
        if (zone == null) {
            tz = TimeZone.getDefault();
        } else if (zone.equals("Z")) {
            tz = TimeZone.getTimeZone("UTC");
        } else {
            String digits = zone.substring(1).replace(":", "");
            tz = TimeZone.getTimeZone("GMT" + zone.charAt(0) + digits.substring(0, 2) + ":" + (digits.length() > 2 ? digits.substring(2) : "00"));
        }
        Calendar cal = Calendar.getInstance(tz, Locale.ROOT);
        cal.clear();
        cal.setLenient(false);
        cal.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
                number(m.group(4)), number(m.group(5)), number(m.group(6)));
        String fraction = m.group(7);
        if (fraction != null) cal.set(Calendar.MILLISECOND, Integer.parseInt((fraction + "00").substring(0, 3)));
        try {
            cal.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            throw new ParseException("Invalid ISO 8601 date: " + iso, 0);
        }
        return cal;
    }

    private static int number(String digits) {
        return digits == null ? 0 : Integer.parseInt(digits);
    }

    /** ISO 8601 text in UTC, e.g. "2018-05-17T14:25:30.000+0000". */
    @Override
    public String toString() {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new java.util.Date(mTime));
    }

    public static final class ISO8601 {
        private ISO8601() {
        }

        public static Calendar toCalendar(String iso) throws ParseException {
            return ISO8601Date.toCalendar(iso);
        }
    }

    /** Reads the JSON text form (unparsable text gives null) and writes it back. */
    public static class Adapter extends TypeAdapter<ISO8601Date> {
        @Override
        public void write(JsonWriter out, ISO8601Date value) throws IOException {
            if (value == null) out.nullValue();
            else out.value(value.toString());
        }

        @Override
        public ISO8601Date read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (in.peek() == JsonToken.NUMBER) return new ISO8601Date(in.nextLong());
            try {
                return new ISO8601Date(toCalendar(in.nextString()).getTimeInMillis());
            } catch (ParseException e) {
                return null;
            }
        }
    }
}
