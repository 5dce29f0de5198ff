/*
 * Sends a body-less GET to the notifications-seen endpoint and does not handle any reply.
 */
package com.fenrevik.app.api.notification;

import com.fenrevik.app.api.ApiTask;

public class NotificationsSeenTask extends ApiTask {
    public NotificationsSeenTask() {
        super("https://api.app.example/notifications/api/1.0/seen/", "GET");
    }
}
