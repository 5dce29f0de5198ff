/*
 * Formats doubles as euro amounts, percentages or plain numbers with grouping separators, in the
 * device's default locale.
 */
package com.fenrevik.app.utils;

import java.util.Locale;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Currency {
    public static String format(Double value) {
        return format(value, 2);
    }

    public static String format(Double value, int digits) {
        Locale locale = Locale.getDefault();
        // Austrian German is swapped for plain German, so 1234.5 becomes "€ 1.234,50" with a
        // non-breaking space after the sign.
        if(locale.toString().equals("de_AT")) {
            locale = Locale.GERMAN;
        }

        return String.format(locale, "€\u00a0%,." + digits + "f", value);
    }

    // Takes a fraction rather than a percentage: 0.125 becomes 12.5 and prints as "12.50 %" in an
    // English locale.
    public static String formatPercentFraction(Double value) {
        return formatPercent(value * 100, "");
    }

    public static String formatPercent(Double value) {
        return formatPercent(value, "");
    }

    public static String formatPercent(Double value, String prefix) {
        return String.format(Locale.getDefault(), prefix + "%,.2f\u00a0%%", value);
    }

    public static String formatJustValue(Double value) {
        return formatJustValue(value, 2);
    }

    public static String formatJustValue(Double value, int digits) {
        return String.format(Locale.getDefault(), "%,." + digits + "f", value);
    }
}
