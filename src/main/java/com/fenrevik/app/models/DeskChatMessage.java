package com.fenrevik.app.models;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * One desk chat message
 */
public class DeskChatMessage {
    /**
     * SimpleDateFormat is not thread-safe, so these shared static instances must not be used from
     * several threads at once. The 'Z' is a literal, so the API format's time zone is set to UTC
     * explicitly.
     */
    private static final SimpleDateFormat API_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'Z'",
                                                                                 Locale.getDefault());
    static {
        API_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    private static final SimpleDateFormat PRESENTATION_DATE_FORMAT = new SimpleDateFormat("dd. MMM yyyy, HH:mm",
                                                                                          Locale.getDefault());
    private final String message;
    private final boolean isTeam;
    private final String date;

    public DeskChatMessage(JSONObject jsonObject) throws JSONException {
        message = jsonObject.getString("message");
        isTeam = jsonObject.getBoolean("is_team");

        // A missing or unparseable date is logged and leaves an empty string, so the message still
        // loads. message and is_team remain required.
        String dateStringValue = "";
        try {
            final String apiDate = jsonObject.getString("date");
            dateStringValue = PRESENTATION_DATE_FORMAT.format(API_DATE_FORMAT.parse(apiDate));
        } catch (Exception e) {
            Timber.w(e, "Cannot parse date");
        }

        date = dateStringValue;
    }

    public String getMessage() {
        return message;
    }

    public boolean isTeam() {
        return isTeam;
    }

    public String getDate() {
        return date;
    }
}
