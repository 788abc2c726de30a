package com.lordeza.lilasbebe.object;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks a date typed as "day/month/year", e.g. "7/3/2020" or "07/03/2020".
 */
public class DateValidator {

    private static final Pattern DATE_PATTERN = Pattern.compile("^(\\d{1,2})/(\\d{1,2})/(\\d{4})$");

    /**
     * True only for a date that exists: month 1 to 12, day within that month's length, and
     * 29 February only in a leap year. Day and month may have one or two digits; the year has four.
     */
    public boolean validate(String date) {
        if (date == null) return false;
        Matcher matcher = DATE_PATTERN.matcher(date.trim());
        if (!matcher.matches()) return false;

        int day = Integer.parseInt(matcher.group(1));
        int month = Integer.parseInt(matcher.group(2));
        int year = Integer.parseInt(matcher.group(3));

        if (year < 1 || month < 1 || month > 12 || day < 1) return false;

        int daysInMonth;
        switch (month) {
            case 2:
                boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
                daysInMonth = leap ? 29 : 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daysInMonth = 30;
                break;
            default:
                daysInMonth = 31;
        }
        return day <= daysInMonth;
    }
}
