/*
 * Tests the push-notification path with Robolectric standing in for Android. A new token is stored
 * in Settings and sent to the backend, and the lobby can resend it. A quiz data message schedules
 * an exact alarm whose notification opens MainActivity, and later messages replace or cancel that
 * alarm. Each test builds a fresh PushNotificationService and calls its callbacks directly, so no
 * messaging server is involved.
 */
package com.fenrevik.app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.fenrevik.app.PushNotificationService;
import com.fenrevik.app.R;
import com.fenrevik.app.Settings;
import com.fenrevik.app.activities.MainActivity;
import com.fenrevik.app.fragments.quiz.QuizLobbyFragment;
import com.fenrevik.app.fragments.quiz.QuizSendTokenFragment;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The push token and the delayed quiz reminder, with Android's part played by Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class QuizReminderTest extends QuizTestBase {

    /**
     * The JSON is left unclosed on purpose: each test appends "}" or ",\"cancel\":true}" so that
     * one base message serves both scheduling and cancelling.
     */
    private static final String QUIZ = "{\"title\":\"Quiz-Erinnerung\",\"description\":\"Das Quiz beginnt in 5 Minuten.\",\"date\":\"2026-12-18 19:55:00\"";

    /**
     * Builds a new service on every call, so the tests do not rely on any state held in one
     * service instance.
     */
    private static PushNotificationService service() {
        return Robolectric.buildService(PushNotificationService.class).get();
    }

    /**
     * Puts the quiz JSON under the data key "quiz"; the sender id only has to be a valid builder
     * argument.
     */
    private static RemoteMessage message(String quiz) {
        return new RemoteMessage.Builder("quiz@fcm.example").addData("quiz", quiz).build();
    }

    /**
     * The quiz is two hours away, so the round is scheduled and the legacy home can show its
     * lobby.
     */
    @Test
    public void newTokenIsStoredAndSentAndTheLobbyTurnsRemindersOn() {
        final Map<String, Object> clara = account(CLARA);
        startsIn(7_200_000);
        startLoggedIn(CLARA);
        // Calls the service callback directly. It must both store the token in Settings and send
        // it, as push_token, to the logged-in account.
        service().onNewToken("fcm-clara-1");
        assertEquals("fcm-clara-1", new Settings().getFirebaseToken());
        assertTrue(settle(() -> "fcm-clara-1".equals(clara.get("push_token")), 3000));

        // Removing the stored token lets the test tell a fresh send from the lobby apart from the
        // earlier one.
        clara.remove("push_token");
        openLegacyHome();
        assertTrue(on(QuizLobbyFragment.class));
        assertTrue(visible(R.id.quiz_notifications));
        click(R.id.quiz_notifications);
        assertTrue(on(QuizSendTokenFragment.class));
        click(R.id.next);
        // The send is only confirmed through the AlertDialog's positive button, so the token must
        // not reach the backend before that click.
        assertTrue(settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 3000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(settle(() -> "fcm-clara-1".equals(clara.get("push_token")), 3000));
        // The backend records the device kind as the string "1" next to the token.
        assertEquals("1", clara.get("push_device"));
        assertTrue(on(QuizLobbyFragment.class));
    }

    /**
     * Also checks that the alarm is of type RTC_WAKEUP and fires at an exact time.
     */
    @Test
    public void quizMessageSetsTheExactAlarmWhoseReminderOpensTheApp() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        service().onMessageReceived(message(QUIZ + "}"));
        final ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        final SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The expected trigger, read as UTC, lies one hour before the wall-clock time in the
        // message, so the app converts that time from its own zone.
        assertEquals(utc.parse("2026-12-18 18:55:00").getTime(), alarm.getTriggerAtMs());

        alarms.fireAlarm(alarm);
        // Waits 100 ms with a condition that is never met, so the main looper can run what the
        // alarm posted.
        settle(() -> false, 100);
        final List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Quiz-Erinnerung", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Das Quiz beginnt in 5 Minuten.", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        final Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Starts MainActivity with the notification's own intent; it must not finish immediately.
        controller = Robolectric.buildActivity(MainActivity.class, open).setup();
        activity = controller.get();
        assertFalse(activity.isFinishing());

        // a later push: its reminder shows its own text
        service().onMessageReceived(message("{\"title\":\"Gleich geht's los\",\"description\":\"In 10 Minuten geht es los\",\"date\":\"2026-12-18 19:50:00\"}"));
        // A second quiz message must replace the pending alarm, not add another, so exactly one
        // remains scheduled.
        assertEquals(1, alarms.getScheduledAlarms().size());
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        settle(() -> false, 100);
        final Notification second = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Gleich geht's los", second.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("In 10 Minuten geht es los", second.extras.getString(Notification.EXTRA_TEXT));

        // Scheduling the base quiz again and then sending the same quiz with cancel:true must
        // leave no alarm at all.
        service().onMessageReceived(message(QUIZ + "}"));
        service().onMessageReceived(message(QUIZ + ",\"cancel\":true}"));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /**
     * The last send is put 25 hours in the past, one hour more than a day, so starting the app
     * must resend the stored token.
     */
    @Test
    public void theTokenIsSentAgainOnlyOnceADayHasPassed() {
        final Map<String, Object> anna = account(ANNA);
        new Settings().putFirebaseToken("fcm-anna-7");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("OWN_AUSTRIA_LAST_TOKEN_SEND", System.currentTimeMillis() - 25 * 3_600_000L).apply();
        startLoggedIn(ANNA);
        assertTrue(settle(() -> "fcm-anna-7".equals(anna.get("push_token")), 3000));

        anna.remove("push_token");
        // Pausing and resuming within the same day must not send again; the 500 ms wait gives any
        // send time to arrive before the check for null.
        controller.pause().resume();
        settle(() -> false, 500);
        assertNull(anna.get("push_token"));
    }
}
