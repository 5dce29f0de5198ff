/*
 * Builds a read-only notification from one JSON object and turns its UTC timestamp into a display
 * string in the device's locale and time zone. The constructor does all the parsing and the
 * getters only return stored values. A date that cannot be parsed leaves an empty date string
 * instead of failing the whole object.
 */
package com.fenrevik.app.models;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Notification {
    private final long notificationId;
    private final String text;
    private final boolean seen;
    private final String url;
    private final String date;
    private final boolean isTeam;

    /**
     * Parses timestamps with milliseconds and a literal trailing Z; the static block below pins it
     * to UTC.
     */
    private static final SimpleDateFormat API_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
    /**
     * Locale and time zone are read once, at class load, so later changes to the device defaults
     * are not reflected.
     */
    private static final SimpleDateFormat PRESENTATION_DATE_FORMAT = new SimpleDateFormat("dd. MMM yyyy, HH:mm", Locale.getDefault());

    static {
        API_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        PRESENTATION_DATE_FORMAT.setTimeZone(TimeZone.getDefault());
    }

    public Notification(JSONObject jsonObject) throws JSONException {
        notificationId = jsonObject.getLong("id");
        text = jsonObject.getString("text");
        seen = jsonObject.getBoolean("seen");
        url = jsonObject.getString("url");

        String dateString;
        // A missing "date" key also ends up in this catch, because the JSONException from
        // getString is an Exception too.
        try {
            dateString = PRESENTATION_DATE_FORMAT.format(API_DATE_FORMAT.parse(jsonObject.getString("date")));
        } catch (Exception e) {
            Timber.w(e, "Cannot parse date");
            dateString = "";
        }

        date = dateString;
        isTeam = jsonObject.getBoolean("is_team");
    }

    public long getNotificationId() {
        return notificationId;
    }

    public String getText() {
        return text;
    }

    public Boolean isSeen() {
        return seen;
    }

    public String getUrl() {
        return url;
    }

    public String getDate() {
        return date;
    }

    public boolean isTeam() {
        return isTeam;
    }
}
