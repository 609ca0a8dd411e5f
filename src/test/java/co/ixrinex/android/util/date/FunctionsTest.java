/*
 * Checks the date helpers under Robolectric: generateCameraDate picks Solar Hijri or Gregorian by
 * its flag, generateCreationDate picks it by the context's language, and the server value and
 * camera time come from a fixed instant.
 */
package co.ixrinex.android.util.date;

import android.content.Context;
import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FunctionsTest {

    @Test
    public void datesAreSolarHijriInPersianAcrossNowruzAndLeapYearsAndGregorianOtherwise() {
        Context context = RuntimeEnvironment.getApplication();
        // 1403 is a leap year, so 20 March 2025 is day 30 of its twelfth month, and 21 March opens
        // 1404.
        assertEquals("1403/12/30", Functions.generateCameraDate(day(2025, 3, 20), context, true));
        assertEquals("1404/01/01", Functions.generateCameraDate(day(2025, 3, 21), context, true));
        // 1404 is not a leap year, so the same Gregorian date, 20 March 2026, is only 1404/12/29.
        assertEquals("1404/12/29", Functions.generateCameraDate(day(2026, 3, 20), context, true));
        assertEquals("1405/09/17", Functions.generateCameraDate(day(2026, 12, 8), context, true));
        assertEquals("1348/10/11", Functions.generateCameraDate(day(1970, 1, 1), context, true));
        assertEquals("2026/12/08", Functions.generateCameraDate(day(2026, 12, 8), context, false));

        assertEquals("1405/09/17", Functions.generateCreationDate(day(2026, 12, 8), inLanguage(context, "fa")));
        assertEquals("2026/12/08", Functions.generateCreationDate(day(2026, 12, 8), inLanguage(context, "en")));
        // A null date gives an empty string rather than throwing.
        assertEquals("", Functions.generateCameraDate(null, context, true));
    }

    @Test
    public void theLastUpdateValueIsTheServersFormatSafeInAUrl() {
        // The expected value is "2016-03-25 20:19" form-encoded for a URL, with the space as + and
        // the colon as %3A. Month 2 of GregorianCalendar is March.
        assertEquals("2016-03-25+20%3A19",
                Functions.getProperDateFormat(new GregorianCalendar(2016, 2, 25, 20, 19).getTimeInMillis()));
        assertEquals("20:19", Functions.generateCameraTime(new GregorianCalendar(2016, 2, 25, 20, 19).getTime(),
                RuntimeEnvironment.getApplication()));
    }

    private static Date day(int year, int month, int day) {
        // Months here count from 1 while GregorianCalendar counts from 0. Noon keeps the calendar
        // day unchanged under any time-zone offset of less than twelve hours.
        return new GregorianCalendar(year, month - 1, day, 12, 0).getTime();
    }

    private static Context inLanguage(Context context, String language) {
        // Copies the current configuration so only the locale differs, and the returned context's
        // resources answer in that language.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }
}
