/*
 * Holds one quiz payout parsed from JSON: amount, UTC timestamp, optional message and an integer
 * status. getDateString gives the day with the month written out in English.
 */
package com.fenrevik.app.models;

import com.fenrevik.app.api.JSONUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizWinning {
    private final double amount;

    private final Date date;
    private final String message;
    private final int status;

    /**
     * The time zone is set to UTC, so the timestamp is read as UTC. The 'Z' is matched
     * only as a literal character.
     */
    private static final SimpleDateFormat API_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);

    static {
        API_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    /**
     * No time zone is set, so dates parsed as UTC are shown in the default zone as of class load,
     * which can move the shown day near midnight.
     */
    private static final SimpleDateFormat PRESENTATION_FORMAT = new SimpleDateFormat("dd. MMMM yyyy", Locale.ENGLISH);

    /**
     * A missing key throws JSONException; a date that does not fit the pattern throws
     * ParseException.
     */
    public QuizWinning(JSONObject jsonObject) throws JSONException, ParseException {
        amount = jsonObject.getDouble("amount");
        date = API_DATE_FORMAT.parse(jsonObject.getString("date"));
        message = JSONUtil.getNullableString(jsonObject, "message");
        status = jsonObject.getInt("status");
    }

    public double getAmount() {
        return amount;
    }

    public Date getDate() {
        return date;
    }

    public String getDateString() {
        return PRESENTATION_FORMAT.format(date);
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }
}
