/*
 * Drives the account flow of the main screen on top of BaseActivity's fragment navigation. Each
 * time the activity is created or resumed with a stored token, it fetches the user status and
 * posts it sticky. on(UserStatus) then logs out, forces an update dialog, or stores the status and
 * moves to the home screen. Without a token it shows the intro unless the create-account screen is
 * present. runIfIdentified gates actions behind registration and identification, and may refresh
 * the status, route to registration, retake or identification screens, or start an identification
 * SDK. It also tracks one fullscreen video player, which back and pause take out of fullscreen.
 */
package com.fenrevik.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.youtube.player.YouTubePlayer;
import com.fenrevik.app.App;
import com.fenrevik.app.R;
import com.fenrevik.app.api.registration.PostIdentTask;
import com.fenrevik.app.api.tracking.Tracker;
import com.fenrevik.app.api.user.UserStatusResponseInterface;
import com.fenrevik.app.api.user.UserStatusTask;
import com.fenrevik.app.dbcache.DbCache;
import com.fenrevik.app.events.LoadingEvent;
import com.fenrevik.app.fragments.RetakeFragment;
import com.fenrevik.app.fragments.feed.HomeFragment;
import com.fenrevik.app.fragments.identification.IdentificationErrorFragment;
import com.fenrevik.app.fragments.identification.IdentificationOnlineDocumentFragment;
import com.fenrevik.app.fragments.identification.IdentificationOnlineFragment;
import com.fenrevik.app.fragments.identification.IdentificationQDSFragment;
import com.fenrevik.app.fragments.identification.IdentificationSuccessFragment;
import com.fenrevik.app.fragments.identification.IdentificationSwitchFragment;
import com.fenrevik.app.fragments.identification.PostSuccessFragment;
import com.fenrevik.app.fragments.intro.CreateAccountFragment;
import com.fenrevik.app.fragments.intro.IntroFragment;
import com.fenrevik.app.fragments.registration.Registration1Fragment;
import com.fenrevik.app.models.Own360Announcement;
import com.fenrevik.app.models.UserStatus;

import de.valvidex.sdk.IDnowSDK;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    /**
     * Tracks at most one player, and the previous one leaves fullscreen before it is replaced.
     * Passing null takes the old player out of fullscreen and clears the field.
     */
    public void setFullscreenPlayer(YouTubePlayer player) {
        if (fullscreenPlayer != null) {
            fullscreenPlayer.setFullscreen(false);
        }

        fullscreenPlayer = player;
    }

    @Inject DbCache db;

    private YouTubePlayer fullscreenPlayer;
    /**
     * Posts the identification result screens with a delay on the main thread.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    /**
     * Sticky, so the last posted status reaches a new instance again as soon as
     * BaseActivity.onCreate registers it. POSTING mode runs this synchronously on whichever thread
     * called postSticky.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void on(UserStatus event) {
        // These three steps run for every status, including ones that then log out.
        settings.setInvited(event.isInvited());
        Tracker.setActive(event.shouldTrack());
        logUserStatus(event);
        if (event.getmLogout()) {
            logout();
        } else if (event.getmVersion() > 177) {
            // Server requires a newer app version
            logout();
            new AlertDialog.Builder(this).setTitle(getString(R.string.ForcedUpdate_Title))
                    .setMessage(R.string.ForcedUpdate_Message)
                    .setPositiveButton(R.string.ForcedUpdate_Button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            final Intent updateIntent = new Intent(Intent.ACTION_VIEW);
                            updateIntent.setData(Uri.parse("market://details?id=com.fenrevik.app"));
                            startActivity(updateIntent);
                        }
                    }).show();
        } else {
            // An empty token in the status leaves the stored token unchanged.
            if (StringUtils.isNotEmpty(event.getmToken())) {
                settings.putToken(event.getmToken());
            }
            // Home is posted only when none of these four screens is the root or on the back
            // stack, so a status refresh does not move the user off them.
            if (!hasFragment(HomeFragment.class) && !hasFragment(IdentificationSuccessFragment.class) && !hasFragment(PostSuccessFragment.class) && !hasFragment(CreateAccountFragment.class)) {
                eventBus.post(new HomeFragment());
            }
            settings.saveUserStatus(event);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection happens inside super.onCreate, and restored fragments are back by then too,
        // which the hasFragment check below needs.
        super.onCreate(savedInstanceState);
        if (StringUtils.isNotEmpty(settings.getToken())) {
            eventBus.post(new LoadingEvent(true));
            // A null result sends the user home; a non-null one is posted sticky and handled by
            // on(UserStatus).
            new UserStatusTask(new UserStatusResponseInterface() {
                @Override
                public void userStatusResponse(UserStatus result) {
                    eventBus.post(new LoadingEvent(false));
                    if (result != null) {
                        eventBus.postSticky(result);
                    } else {
                        eventBus.post(new HomeFragment());
                    }
                }
            }).execute((String)null);
        } else if (!hasFragment(CreateAccountFragment.class)) {
            eventBus.post(new IntroFragment());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((App) getApplication()).sendTokenIfNeeded();

        Tracker.onEvent("Became Active");
        if (StringUtils.isNotEmpty(settings.getToken())) {
            // The same fetch as in onCreate also runs on the first resume right after onCreate,
            // but here a null result is ignored instead of navigating home.
            eventBus.post(new LoadingEvent(true));
            new UserStatusTask(new UserStatusResponseInterface() {
                @Override
                public void userStatusResponse(UserStatus result) {
                    eventBus.post(new LoadingEvent(false));
                    if (result == null) return;
                    eventBus.postSticky(result);
                }
            }).execute((String)null);
        } else if (!hasFragment(CreateAccountFragment.class)) {
            eventBus.post(new IntroFragment());
        }
    }

    @Override
    public void onBackPressed() {
        // While a player is tracked, back only takes it out of fullscreen and never navigates.
        if (fullscreenPlayer != null) {
            fullscreenPlayer.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        if (fullscreenPlayer != null) {
            fullscreenPlayer.setFullscreen(false);
        }

        Tracker.onEvent("Background Entered");

        super.onPause();
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Configures the SDK for the live server with its own success and error screens off, then sets
     * the transaction token and starts it using the given ident. Any exception becomes a
     * RuntimeException carrying the ErrorDialog_Text string, which BaseActivity.on(Exception)
     * shows as a dialog.
     */
    public void runIdNowIdentification(String ident) {
        try {
            IDnowSDK.getInstance().initialize(this, "YOUR_IDNOW_COMPANY_ID");
            IDnowSDK.setEnvironment(IDnowSDK.Server.LIVE);
            IDnowSDK.setShowErrorSuccessScreen(false, this);
            IDnowSDK.setTransactionToken(ident, this);
            IDnowSDK.getInstance().start(ident);
        } catch (Exception e) {
            e.printStackTrace();
            eventBus.post(new RuntimeException(getString(R.string.ErrorDialog_Text)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 is handled here. Result 2 records the identification as completed
        // and shows the success screen, result 1 shows the error screen, and any other result does
        // nothing.
        if (requestCode == 2) {
            if (resultCode == 2) {
                settings.completedIdentification();
                // The screen is posted 300 ms later from the main looper, after this callback has
                // returned. If the state is still saved at that point, on(BaseFragment) parks it
                // until onResume.
                mainThread.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        eventBus.post(new IdentificationSuccessFragment());
                    }
                }, 300L);

            } else if (resultCode == 1) {
                mainThread.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        eventBus.post(new IdentificationErrorFragment());
                    }
                }, 300L);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Also called from on(UserStatus), both for the logout flag and for the version check.
     */
    public void logout() {
        settings.resetSettings();
        db.clearDbCache();
        eventBus.post(new IntroFragment());
    }

    @Override
    protected void onStop() {
        // Flushes tracker data using the database cache taken from the application object.
        Tracker.flushCache(((App) getApplication()).getDbCache());
        super.onStop();
    }

    /**
     * The action runs only once the user is both registered and identified, and a null action just
     * skips that step. Unregistered users go to the first registration screen, while registered
     * but unidentified users trigger a status refresh before anything is decided.
     */
    public void runIfIdentified(final Runnable action) {
        if (settings.isRegistered() && settings.isIdentified()) {
            if (action != null) {
                action.run();
            }
        } else if (!settings.isRegistered()) {
            eventBus.post(new Registration1Fragment());
        } else {
            eventBus.post(new LoadingEvent(true));
            new UserStatusTask(new UserStatusResponseInterface() {
                @Override
                public void userStatusResponse(UserStatus result) {
                    eventBus.post(new LoadingEvent(false));

                    if (result != null) {
                        // Saving first lets the checks below see the fresh status. postSticky also
                        // runs on(UserStatus), which may post the home screen.
                        settings.saveUserStatus(result);
                        eventBus.postSticky(result);
                    }

                    if (settings.isRegistered() && settings.isIdentified()) {
                        if (action != null) {
                            action.run();
                        }
                    } else if (settings.isRecentlyIdentified()) {
                        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_identification_pending, null);
                        final AlertDialog d = new AlertDialog.Builder(MainActivity.this).setView(view).setCancelable(true).show();
                        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                d.dismiss();
                            }
                        });
                    } else if (settings.getFund() == 1) {
                        // With fund 1, a retake status other than RETAKE_OK wins over a stored
                        // signature. Each screen is posted only if it is not already present, and
                        // the switch screen is also skipped while either online identification
                        // screen is shown.
                        if (settings.getRetake() != UserStatus.RETAKE_OK) {
                            if (!hasFragment(RetakeFragment.class)) {
                                eventBus.post(RetakeFragment.create(settings.getRetake()));
                            }
                        } else if(settings.hasSignature()) {
                            if (!hasFragment(IdentificationQDSFragment.class)) {
                                eventBus.post(new IdentificationQDSFragment());
                            }
                        } else {
                            if (!hasFragment(IdentificationSwitchFragment.class) && !hasFragment(IdentificationOnlineFragment.class) && !hasFragment(IdentificationOnlineDocumentFragment.class)) {
                                eventBus.post(new IdentificationSwitchFragment());
                            }
                        }
                    } else if(settings.getFund() == 2) {
                        eventBus.post(new LoadingEvent(true));
                        new PostIdentTask(new PostIdentTask.Response() {
                            @Override
                            public void onPostIdentUrl(String identUrl) {
                                eventBus.post(new LoadingEvent(false));
                                // A null URL becomes a posted error; otherwise the URL is passed
                                // as the ident to runIdNowIdentification.
                                if (identUrl == null) {
                                    eventBus.post(new RuntimeException(getString(R.string.ErrorDialog_Text)));
                                } else {
                                    runIdNowIdentification(identUrl);
                                }
                            }
                        }).execute();
                    }
                }
            }).execute();
        }
    }

    /**
     * Shows nothing for a null announcement, or when settings.announcementShow returns false for
     * its id. Otherwise it fills the banner's title and image, and its close button hides the
     * banner again.
     */
    public void showAnnouncement(Own360Announcement announcement) {
        if (announcement == null) {
            return;
        }
        if (!settings.announcementShow(announcement.getId())) {
            return;
        }
        findViewById(R.id.announcement).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.announcement_title)).setText(announcement.getTitle());
        ((SimpleDraweeView)findViewById(R.id.announcement_image)).setImageURI(announcement.getUrl());
        findViewById(R.id.announcement_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.announcement).setVisibility(View.GONE);
            }
        });
    }
}
