/*
 * Turns a delayed broadcast that carries "title" and "text" extras into a high-priority
 * notification that opens MainActivity when tapped. Broadcasts without both extras are ignored.
 */
package com.fenrevik.app;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.fenrevik.app.activities.MainActivity;

import timber.log.Timber;

/**
 * This Receiver will be triggered by alarm if he receives quiz delayed notification from server
 */

public class DelayedNotificationReceiver extends BroadcastReceiver {

    /**
     * A fixed ID means each delayed notification that is posted replaces the one still shown,
     * rather than stacking beside it.
     */
    public static final int DELAYED_NOTIFICATION_ID = 1001;

    /**
     * Runs when the scheduled alarm fires. App.ensureChannel is called before the notification is
     * built for the QUIZ channel.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("Delayed notification broadcast received");
        Bundle extras = intent.getExtras();
        if(extras != null) {
            if(extras.containsKey("title") && extras.containsKey("text")) {
                App.ensureChannel(context);
                Timber.d("Show notification: %s", extras.getString("title"));
                Intent notificationIntent = new Intent(context, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP removes any activities above an existing MainActivity
                // and hands it the intent, instead of starting a second copy.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

                // Auto-cancel removes the notification once it is tapped. The title and text come
                // straight from the extras checked above.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "QUIZ")
                                        .setContentTitle(extras.getString("title"))
                                        .setContentText(extras.getString("text"))
                                        .setSmallIcon(R.drawable.symbol)
                                        .setContentIntent(pendingIntent)
                                        .setAutoCancel(true)
                                        .setPriority(NotificationCompat.PRIORITY_HIGH);
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                notificationManager.notify(DELAYED_NOTIFICATION_ID, builder.build());
            }
        }
    }
}
