/*
 * Receives push messages and schedules, moves or cancels a single exact alarm that later fires
 * DelayedNotificationReceiver. A message whose data holds a "quiz" JSON string is read for a
 * title, a description, a "date" and a "cancel" flag. The title and description become broadcast
 * extras, and the date becomes the trigger time. Each new push token is stored in Settings and
 * sent to the server in the background.
 */
package com.fenrevik.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.AlarmManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenrevik.app.api.JSONUtil;
import com.fenrevik.app.api.user.SendTokenTask;
import com.fenrevik.app.utils.Di;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PushNotificationService extends FirebaseMessagingService {

    /**
     * Every parse shares this format. The static block sets it to GMT+1, so a time of 12:00:00 in
     * the string is read as 11:00:00 UTC.
     */
    private static final SimpleDateFormat API_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    @Inject Settings settings;

    /**
     * Di.inject fills in settings during construction, before any callback can use it.
     */
    public PushNotificationService() {
        Di.inject(this);
    }

    static {
        API_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT+1"));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Timber.d("Notification received! %s", remoteMessage.getData());
            Map<String, String> data = remoteMessage.getData();
            if(data != null) {
                if(data.containsKey("quiz")) {
                    JSONObject quizObject = new JSONObject(data.get("quiz"));
                    PendingIntent intent = extractQuizIntent(quizObject);
                    if(intent ==null) {
                        return;
                    }
                    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                    if(alarmManager == null) {
                        return;
                    }
                    // A cancel needs no date. AlarmManager matches an alarm by its intent and not
                    // by the extras, so the PendingIntent just built finds the one scheduled
                    // earlier.
                    if(shouldCancel(quizObject)) {
                        alarmManager.cancel(intent);
                    } else {
                        long triggerTime = getUTCTime(quizObject);
                        // A missing or unparseable date gives -1, and the message is then dropped
                        // without touching any existing alarm.
                        if(triggerTime < 0) {
                            return;
                        }
                        AlarmManagerCompat.setExact(alarmManager, AlarmManager.RTC_WAKEUP, triggerTime, intent);
                    }
                }
            }
        } catch(Exception e) {
            // Malformed quiz JSON from the JSONObject constructor above ends up here, along with
            // any other failure, and is only logged.
            Timber.e(e, "Cannot delay notification");
        }
    }

    /**
     * Date.getTime gives milliseconds since the epoch, which is the clock RTC_WAKEUP uses. The
     * method returns -1 when "date" is absent or when reading it fails.
     */
    private long getUTCTime(JSONObject quizObject) {
        try {
            String timeString = JSONUtil.getNullableString(quizObject, "date");
            if(timeString != null) {
                Date date = API_DATE_FORMAT.parse(timeString);
                return date.getTime();
            }
        } catch(JSONException e) {
        } catch(ParseException e) {
            Timber.w(e, "Invalid date format.");
        }
        return -1;
    }

    private boolean shouldCancel(JSONObject quizObject) {
        try {
            return JSONUtil.getNullableBoolean(quizObject, "cancel", false);
        } catch(JSONException e) {
            return false;
        }
    }

    private PendingIntent extractQuizIntent(JSONObject data) {
        try {
            String title = JSONUtil.getNullableString(data, "title");
            String text = JSONUtil.getNullableString(data, "description");
            Intent intent = new Intent(this, DelayedNotificationReceiver.class);
            intent.putExtra("title", title);
            intent.putExtra("text", text);
            // A fixed request code of 1 with FLAG_UPDATE_CURRENT keeps one PendingIntent for all
            // quizzes. A new message overwrites its extras, and its alarm replaces the earlier
            // one.
            return PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch(JSONException e) {
            Timber.w(e, "Invalid quiz data format");
            return null;
        }
    }

    @Override
    public void onNewToken(String token) {
        settings.putFirebaseToken(token);
        new SendTokenTask(new SendTokenTask.Response() {
            @Override
            public void onRegistered(boolean success) {
                Timber.d("Background token send: %s", success);
            }
        }, token).execute();
    }
}
