/*
 * Serves as the base for screens that navigate by posting BaseFragment objects on the event bus.
 * on(BaseFragment) adds each one to a single fragment stack, or defers it while the state is
 * saved. A fragment goes in either as a new root that replaces everything or as a back-stack entry
 * tagged with its class's simple name. getTopFragment, hasFragment and the pop methods all rely on
 * that tagging, and the back button asks the top fragment before popping. Posted exceptions become
 * an error dialog and LoadingEvents toggle a loading indicator. The last pause time survives
 * recreation, so coming back after more than ten minutes moves a secured top screen to the home
 * screen.
 */
package com.fenrevik.app.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.fenrevik.app.R;
import com.fenrevik.app.Settings;
import com.fenrevik.app.events.LoadingEvent;
import com.fenrevik.app.fragments.BaseFragment;
import com.fenrevik.app.fragments.feed.HomeFragment;
import com.fenrevik.app.fragments.registration.RegistrationFragment;
import com.fenrevik.app.models.UserStatus;
import com.fenrevik.app.utils.ActivityUi;
import com.fenrevik.app.utils.Di;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public abstract class BaseActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {
    /**
     * Tag of the one fragment added without a back-stack entry. getTopFragment falls back to it
     * when the back stack is empty, and popBackStack treats it as a request to pop every entry.
     */
    public static final String ROOT_FRAGMENT = "RootFragment";

    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    private static final long ALLOWED_IDLE_TIME = 10 * 60 * 1000;
    private static final String KEY_lastVisible = "lastVisible";

    /**
     * Supplies the layout set in onCreate, which must hold the views this class finds by id: up,
     * LoadingIndicator, Content and MainLayout.
     */
    protected abstract int getActivityLayoutId();

    /**
     * Both fields are filled by Di.inject in onCreate and are null before it, so subclasses must
     * call super.onCreate before using them.
     */
    protected @Inject Settings settings;
    @Inject EventBus eventBus;

    public ActivityUi ui;
    public AppEventsLogger fbLog;

    public boolean isQdsRegistration;

    /**
     * Wall-clock time of the last pause or state save. A value of 0 means the activity has not
     * been paused yet, which turns the idle check in onResume off.
     */
    private long lastVisible = 0;

    /**
     * Holds one navigation request that arrived after the state was saved; a second such request
     * overwrites the first.
     */
    private BaseFragment pendingFragment;

    /**
     * Also receives exceptions posted by subclasses. It hides the loading indicator first, so an
     * error never leaves it showing, then shows the exception's message in a dialog whose button
     * only closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(Exception e) {
        Crashlytics.logException(e);
        eventBus.post(new LoadingEvent(false));
        new AlertDialog.Builder(this).setTitle(getString(R.string.ErrorDialog_Title)).setMessage(e.getMessage()).setPositiveButton(R.string.ErrorDialog_Button, null).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(LoadingEvent e) {
        ui.id(R.id.LoadingIndicator).setVisible(e.isLoading());
    }

    /**
     * Committing a fragment transaction after onSaveInstanceState throws, which is why the
     * saved-state check comes before addFragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BaseFragment fragment) {
        if (getSupportFragmentManager().isStateSaved()) {
            // Navigation is applied once the activity resumes
            pendingFragment = fragment;
            return;
        }
        addFragment(fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getActivityLayoutId());

        fbLog = AppEventsLogger.newLogger(this);

        // Only lastVisible is restored here; the fragments themselves come back through
        // super.onCreate.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        // Up button
        findViewById(R.id.up).setOnClickListener(v -> onBackPressed());

        ui = new ActivityUi(this);
        // The listener keeps the up button and the action bar indicator in step with the back
        // stack.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // Injection must come before registration: the bus is an injected field, and registering
        // at once delivers any sticky event to handlers that read settings.
        Di.inject(this);
        eventBus.register(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The field is cleared before the add, so the parked request is applied exactly once.
        if (pendingFragment != null) {
            BaseFragment pending = pendingFragment;
            pendingFragment = null;
            addFragment(pending);
        }

        // If user was logged out, redirect event will be received from on(UserStatus status)
        if (lastVisible > 0 && lastVisible + ALLOWED_IDLE_TIME < System.currentTimeMillis()) {
            BaseFragment current = getTopFragment();
            if (current != null && current.isSecured()) {
                eventBus.post(new HomeFragment());
            }
        }
    }

    @Override
    protected void onPause() {
        lastVisible = System.currentTimeMillis();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    private void restoreState(Bundle state) {
        // Restore the state
        if (state.containsKey(KEY_lastVisible)) lastVisible = state.getLong(KEY_lastVisible);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The timestamp is refreshed here as well, so a recreated activity measures idleness from
        // the state save.
        lastVisible = System.currentTimeMillis();
        outState.putLong(KEY_lastVisible, lastVisible);
    }

    /**
     * executePendingTransactions makes the add synchronous, so getTopFragment and hasFragment see
     * the new fragment as soon as this returns.
     */
    private void addFragment(BaseFragment f) {
        // If not pushed to back stack, reset the whole fragment stack before continuing
        if (!f.getAddToBackStack()) {
            clearFragmentStack();
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        t.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);

        // Hide (or remove) as needed
        BaseFragment current = getTopFragment();
        // On a back-stack add the old top is only hidden, so popping the new entry shows it again.
        // For a new root the stack was already cleared, so current is the old root and is removed
        // for good.
        if (current != null) {
            if (f.getAddToBackStack()) t.hide(current);
            else t.hide(current).remove(current);
        }

        int containerId = f.isFullscreen() ? R.id.MainLayout : R.id.Content;

        // The back-stack entry gets the same name as the fragment's tag, and getTopFragment relies
        // on that to find the top fragment from the entry name.
        String tag = f.getAddToBackStack() ? f.getClass().getSimpleName() : ROOT_FRAGMENT;

        t.add(containerId, f, tag);
        t.show(f);
        if (f.getAddToBackStack()) {
            t.addToBackStack(tag);
        }

        t.commit();
        fm.executePendingTransactions();
    }

    /**
     * Returns null when no fragment carries the looked-up tag, for example before any root has
     * been added.
     */
    private BaseFragment getTopFragment() {
        FragmentManager fm = getSupportFragmentManager();
        int stackCount = fm.getBackStackEntryCount();
        String tag = (stackCount == 0) ? ROOT_FRAGMENT : fm.getBackStackEntryAt(stackCount - 1).getName();
        return (BaseFragment)fm.findFragmentByTag(tag);
    }

    /**
     * A fragment is found only if it is the root or was pushed under its own class's simple name,
     * so a subclass instance counts only in the root slot.
     */
    boolean hasFragment(Class<? extends Fragment> fragmentClass) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f1 = fm.findFragmentByTag(ROOT_FRAGMENT);
        Fragment f2 = fm.findFragmentByTag(fragmentClass.getSimpleName());
        return (fragmentClass.isInstance(f1) || fragmentClass.isInstance(f2));
    }

    private boolean isBackStackEmpty() {
        return getSupportFragmentManager().getBackStackEntryCount() == 0;
    }

    /**
     * A null name with the inclusive flag pops every back-stack entry, which leaves only the root.
     */
    private void clearFragmentStack() {
        // If no fragments on the stack, do nothing (but not check for ROOT_FRAGMENT)
        if (!isBackStackEmpty()) {
            // Clear the whole back stack
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    private void popBackStack() {
        // If no fragments on the stack, do nothing (but not check for ROOT_FRAGMENT)
        if (isBackStackEmpty()) return;

        FragmentManager fm = getSupportFragmentManager();
        BaseFragment current = getTopFragment();

        // Don't pop fragments after the state is saved
        if (fm.isStateSaved()) {
            return;
        }

        // If PopBackStackTo not set use default back stack else use specified
        if (current == null || current.getPopBackStackTo() == null) {
            fm.popBackStackImmediate();
        } else {
            // ROOT_FRAGMENT never names a back-stack entry, so it gets an inclusive pop of the
            // whole stack. Any other name pops down to that entry and keeps it, because flag 0 is
            // not inclusive.
            if (current.getPopBackStackTo().equals(ROOT_FRAGMENT)) {
                getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                fm.popBackStackImmediate(current.getPopBackStackTo(), 0);
            }
        }
    }

    /**
     * A RegistrationFragment in the root slot is never removed, because popBackStack does nothing
     * on an empty back stack and the loop then stops.
     */
    public void popRegistration() {
        // If no fragments on the stack, do nothing (but not check for ROOT_FRAGMENT)
        if (isBackStackEmpty()) return;

        FragmentManager fm = getSupportFragmentManager();
        BaseFragment current = getTopFragment();

        // Pops one entry per pass, honouring each fragment's getPopBackStackTo, until the top is
        // not a RegistrationFragment, or until a pass pops nothing (state already saved), which
        // leaves the registration screens in place.
        while (current instanceof RegistrationFragment) {
            popBackStack();
            BaseFragment next = getTopFragment();
            if (next == current) break;
            current = next;
        }
    }

    @Override
    public void onBackStackChanged() {
        // An empty back stack means the root is on top. The action bar then shows
        // R.drawable.symbol instead of the back arrow, and the up button in the layout is hidden.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(isBackStackEmpty() ? R.drawable.symbol : R.drawable.ic_arrow_back);
        }
        findViewById(R.id.up).setVisibility(isBackStackEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The top fragment handles back first and returns true to consume it. With no top
        // fragment, back does nothing at all, not even finish the activity.
        BaseFragment current = getTopFragment();
        if (current != null && !current.onBackPressed()) {
            if (!isBackStackEmpty()) {
                popBackStack();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Identification outranks registration: identified gives 2 even when not registered,
     * registered alone gives 1, and neither gives 0.
     */
    protected void logUserStatus(UserStatus event) {
        Bundle bundle = new Bundle();

        int status = 0;
        if (event.isRegistered()) status = 1;
        if (event.isIdentified()) status = 2;

        bundle.putInt("status",status);
        Timber.d("Log status: %d", status);

        fbLog.logEvent("user_status", bundle);
    }
}
