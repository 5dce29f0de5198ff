/*
 * Sets up the app process on start and also serves as a provider module, whose @Singleton
 * @Provides methods supply preferences, settings, the event bus, an HTTP client and the local
 * cache. In onCreate the static instance and the cache are assigned before Di.init and Di.inject
 * run, so getInstance and getDbCache return non-null values from then on. The injected eventBus
 * must be set before it is registered. The app subscribes to posted exceptions and, at the end of
 * startup, may send the Firebase token.
 */
package com.fenrevik.app;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.fenrevik.app.api.tracking.Tracker;
import com.fenrevik.app.api.user.SendTokenTask;
import com.fenrevik.app.dbcache.DbCache;
import com.fenrevik.app.utils.Di;

import io.fabric.sdk.android.Fabric;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import org.codejargon.feather.Provides;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class App extends Application {

  public static final String QUIZ_CHANNEL = "QUIZ";

  private static App instance;

  @Inject private EventBus eventBus;
  private DbCache db;

  /**
   * Does nothing below API 26, where notification channels do not exist. On later versions,
   * creating a channel with an existing ID does not add a duplicate, so calling this repeatedly is
   * harmless.
   */
  public static void ensureChannel(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel quizChannel =
          new NotificationChannel(QUIZ_CHANNEL, "BizQuiz", NotificationManager.IMPORTANCE_HIGH);
      quizChannel.setDescription("BizQuiz Errinnerungen");
      NotificationManager notificationManager =
          context.getSystemService(NotificationManager.class);
      notificationManager.createNotificationChannel(quizChannel);
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Timber.plant(new Timber.DebugTree());
    Fabric.with(this, new Crashlytics());

    instance = this;
    db = new DbCache(this);
    Tracker.db = db;
    Di.init(this);
    Di.inject(this);

    eventBus.register(this);

    Fresco.initialize(this);

    // For facebook
    FacebookSdk.setAutoLogAppEventsEnabled(true);
    FacebookSdk.setAdvertiserIDCollectionEnabled(true);

    ensureChannel(this);

    sendTokenIfNeeded();
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
    eventBus.unregister(this);
    db.destroy();
  }

  @Singleton
  @Provides
  public static App getInstance() {
    return instance;
  }

  @Singleton
  @Provides
  public SharedPreferences getPreferences(App app) {
    return PreferenceManager.getDefaultSharedPreferences(app);
  }

  @Singleton
  @Provides
  public Settings getSettings() {
    return new Settings();
  }

  @Singleton
  @Provides
  public EventBus getEventBus() {
    return EventBus.getDefault();
  }

  @Singleton
  @Provides
  public OkHttpClient getOkHttpClient() {
    return new OkHttpClient();
  }

  @Singleton
  @Provides
  public DbCache getDbCache() {
    return db;
  }

  /**
   * Receives every Exception posted on the event bus, on the posting thread, and only prints its
   * stack trace.
   */
  @Subscribe(threadMode = ThreadMode.POSTING)
  public void on(Exception e) {
    e.printStackTrace();
  }

  /**
   * Returns early unless both the Firebase token and the settings token are non-null. Whether
   * anything is sent then depends on shouldSendToken.
   */
  public void sendTokenIfNeeded() {
    // Calls the provider method directly, so each call builds a new Settings object.
    Settings settings = getSettings();
    String firebaseToken = settings.getFirebaseToken();
    if (firebaseToken == null || settings.getToken() == null) {
      return;
    }

    if (settings.shouldSendToken()) {
      Timber.d("Send token after 24h");
      new SendTokenTask(null, firebaseToken).execute();
    }
  }
}
