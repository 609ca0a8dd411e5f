package co.ixrinex.android.util.date;

import android.content.Context;

import ir.belvonix.samix.android.constants.Server;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts, in the default time zone (the one the server's dates are read in).
 */
public class Functions {
    /** 1 Farvardin 1349 fell on 21 March 1970, day 79 counted from 1 January 1970. */
    private static final int EPOCH_JALALI_YEAR = 1349;
    private static final long EPOCH_JALALI_DAY = 79;
    private static final int[] LEAP_REMAINDERS = {1, 5, 9, 13, 17, 22, 26, 30};

    /** The time for a lastUpdate query value, URL-encoded. */
    public static String getProperDateFormat(long millis) {
        String date = new SimpleDateFormat(Server.Formats.DATE, Locale.US).format(new Date(millis));
        try {
            return URLEncoder.encode(date, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** yyyy/MM/dd, Solar Hijri when the context's language is Persian. */
    public static String generateCreationDate(Date date, Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return generateCameraDate(date, context, locale != null && "fa".equals(locale.getLanguage()));
    }

    /** yyyy/MM/dd, Solar Hijri when persian is true, Gregorian otherwise. */
    public static String generateCameraDate(Date date, Context context, boolean persian) {
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (persian) {
            int[] jalali = toJalali(year, month, day);
            year = jalali[0];
            month = jalali[1];
            day = jalali[2];
        }
        return String.format(Locale.US, "%04d/%02d/%02d", year, month, day);
    }

    /** HH:mm */
    public static String generateCameraTime(Date date, Context context) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat("HH:mm", Locale.US).format(date);
    }

    /**
     * Counts the days from 1 Farvardin 1349 and walks the Solar Hijri years (365 days, 366 in a
     * leap year of the 33-year cycle), then the months (six of 31 days, five of 30, Esfand last).
     */
    private static int[] toJalali(int gregorianYear, int gregorianMonth, int gregorianDay) {
        long days = epochDay(gregorianYear, gregorianMonth, gregorianDay) - EPOCH_JALALI_DAY;
        int year = EPOCH_JALALI_YEAR;
        while (days < 0) {
            year--;
            days += yearLength(year);
        }
        while (days >= yearLength(year)) {
            days -= yearLength(year);
            year++;
        }
        int month = 1;
        while (month < 12 && days >= monthLength(month)) {
            days -= monthLength(month);
            month++;
        }
        return new int[]{year, month, (int) days + 1};
    }

    /** Days from 1 January 1970 to the given proleptic Gregorian date. */
    private static long epochDay(int year, int month, int day) {
        long y = month <= 2 ? year - 1 : year;
        long m = month <= 2 ? month + 9 : month - 3;
        long era = (y >= 0 ? y : y - 399) / 400;
        long yearOfEra = y - era * 400;
        long dayOfYear = (153 * m + 2) / 5 + day - 1;
        long dayOfEra = yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear;
        return era * 146097 + dayOfEra - 719468;
    }

    private static int yearLength(int jalaliYear) {
        int remainder = (jalaliYear % 33 + 33) % 33;
        for (int leap : LEAP_REMAINDERS) {
            if (remainder == leap) {
                return 366;
            }
        }
        return 365;
    }

    private static int monthLength(int month) {
        return month <= 6 ? 31 : 30;
    }
}
