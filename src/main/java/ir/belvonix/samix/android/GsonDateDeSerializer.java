/*
 * Gson deserializer that turns the server's date strings into Dates. It tries the T-separated form
 * with an optional fraction first, then the space-separated form without seconds. JSON null and
 * blank text give null, and anything else fails with a JsonSyntaxException.
 */
package ir.belvonix.samix.android;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the server's local date-times: "yyyy-MM-dd'T'HH:mm:ss" with an optional fraction of
 * seconds (only milliseconds are kept), or "yyyy-MM-dd HH:mm". Times are in the device's time zone.
 */
public class GsonDateDeSerializer implements JsonDeserializer<Date> {

    /**
     * Group 1 is the part that SimpleDateFormat parses; group 2 holds the digits after the dot, if
     * any.
     */
    private static final Pattern ISO = Pattern.compile(
            "(\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2})(?:\\.(\\d+))?");
    /**
     * Minutes only; this form carries no seconds and no fraction.
     */
    private static final Pattern SHORT = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}");

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        String value = json.getAsString().trim();
        // Blank text reads as a missing date, not as an error.
        if (value.length() == 0) {
            return null;
        }
        try {
            Matcher iso = ISO.matcher(value);
            if (iso.matches()) {
                // SimpleDateFormat instances are not thread safe, and Volley parses on several threads.
                Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(iso.group(1));
                String fraction = iso.group(2);
                if (fraction != null) {
                    // Pads, then cuts the fraction to three digits: ".5" becomes 500 ms and
                    // ".123456" becomes 123 ms.
                    String millis = (fraction + "00").substring(0, 3);
                    date.setTime(date.getTime() + Integer.parseInt(millis));
                }
                return date;
            }
            if (SHORT.matcher(value).matches()) {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(value);
            }
        } catch (ParseException e) {
            // Keeps the raw text as the message and the parse failure as the cause.
            throw new JsonSyntaxException(value, e);
        }
        // Reached when neither pattern matches, for example a value carrying a time-zone suffix.
        throw new JsonSyntaxException("Unparseable date: " + value);
    }
}
