/*
 * Loads a page of notifications and passes the parsed list plus the next-page URL to the delegate.
 * Callers pass the earlier page's "next" value as the URL to page onward. One delegate call is
 * made on each path.
 */
package com.fenrevik.app.api.notification;

import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.models.Notification;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class NotificationsTask extends ApiTask {

    private final Response delegate;

    public NotificationsTask(String url, boolean onlyNew, Response delegate) {
        // With no URL the first page is built, and onlyNew picks n=1 or n=0. A given URL, such as
        // an earlier "next", is used unchanged.
        super(url == null ? "https://api.app.example/notifications/api/1.0/?n=" + (onlyNew ? "1" : "0") : url, "GET");
        this.delegate = delegate;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONArray results = json.getJSONArray("results");
            List<Notification> values = new ArrayList<>();
            // Walks the array from the end, so the list is in reverse server order. An entry that
            // fails to parse is logged and skipped, and the rest are kept.
            for (int i = results.length() - 1; i >= 0; --i) {
                try {
                    values.add(new Notification(results.getJSONObject(i)));
                } catch (JSONException e) {
                    Timber.w(e, "Cannot parse notifications");
                }
            }



            // Null when "next" is absent or JSON null, which the delegate can treat as the last
            // page.
            String next = json.has("next") && !json.isNull("next")
                    ? json.getString("next")
                    : null;

            delegate.onNotifications(values, next);
        } catch (Exception e) {
            Timber.w(e, "Cannot parse notifications");
            // Any failure outside a single entry, including a null body, gives null for both the
            // list and the URL.
            delegate.onNotifications(null, null);
        }
    }

    public interface Response {
        void onNotifications(List<Notification> notifications, String next);
    }
}
