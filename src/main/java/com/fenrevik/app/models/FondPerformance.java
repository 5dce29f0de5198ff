/*
 * Parses a fund's performance figures from JSON: three averages, start, depot start, year, price
 * and last values, a list of dividends and the price date. Every key is required. A badly formed
 * date raises ParseException instead of being skipped, so one bad dividend date fails the whole
 * object. Dividend entries use the same formatter, so all dates here are read the same way.
 */
package com.fenrevik.app.models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fond data object
 */
public class FondPerformance {
    /**
     * Shared by the outer class and Dividend; the fixed English locale keeps parsing independent
     * of the device settings.
     */
    public static final SimpleDateFormat API_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    private final double avr3;
    private final double avr5;
    private final double avr10;

    private final double start;
    private final double depotStart;
    private final double year;
    private final double price;
    private final double last;
    private final Dividend[] dividends;

    private final Date priceDate;

    public FondPerformance(final JSONObject jsonObject) throws JSONException, ParseException {
        avr3 = jsonObject.getDouble("avg_3");
        avr5 = jsonObject.getDouble("avg_5");
        avr10 = jsonObject.getDouble("avg_10");

        start = jsonObject.getDouble("start");
        depotStart = jsonObject.getDouble("depot_start");
        year = jsonObject.getDouble("year");
        price = jsonObject.getDouble("price");
        last = jsonObject.getDouble("last");

        final JSONArray dividendsJson = jsonObject.getJSONArray("dividends");
        // The array is sized from the JSON list, so an empty dividends list gives a zero-length
        // array, not null.
        dividends = new Dividend[dividendsJson.length()];
        for (int i = 0; i < dividendsJson.length(); ++i) {
            dividends[i] = new Dividend(dividendsJson.getJSONObject(i));
        }

        priceDate = API_DATE_FORMAT.parse(jsonObject.getString("price_date"));
    }

    public Date getPriceDate() {
        return priceDate;
    }

    public double getDepotStart() {
        return depotStart;
    }

    public double getYear() {
        return year;
    }

    public double getLast() {
        return last;
    }

    public double getPrice() {
        return price;
    }

    public double getStart() {
        return start;
    }

    public double getAvr10() {
        return avr10;
    }

    public double getAvr5() {
        return avr5;
    }

    public double getAvr3() {
        return avr3;
    }

    public Dividend[] getDividends() {
        return dividends;
    }

    /**
     * One dividend payout. It keeps the raw date text next to the parsed Date so callers can show
     * the text unchanged.
     */
    public static class Dividend {

        private final String dateString;
        private final Date date;
        private final double amount;

        /**
         * Throws JSONException for a missing date or amount, and ParseException for a date not in
         * yyyy-MM-dd form.
         */
        public Dividend(final JSONObject jsonObject) throws JSONException, ParseException {
            dateString = jsonObject.getString("date");
            date = API_DATE_FORMAT.parse(dateString);
            amount = jsonObject.getDouble("amount");
        }

        public Date getDate() {
            return date;
        }

        public String getDateString() {
            return dateString;
        }

        public double getAmount() {
            return amount;
        }
    }
}
