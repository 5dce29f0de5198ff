/*
 * Serves as the base for the app's fragments. It inflates the layout given to the constructor,
 * wraps it in a UiWrapper and passes both to the onViewCreated hook. It tracks when the fragment
 * is shown or hidden through onResume and onHiddenChanged, passes that down to child
 * BaseFragments, and on each change sets the host activity's shared toolbar, title, close button
 * and status bar. It also holds navigation flags (back stack, fullscreen, secured, popBackStackTo)
 * and forwards activity results to a Facebook CallbackManager that it shares through
 * provideCallbackManager. The host activity must be a BaseActivity that contains default_toolbar,
 * toolbar_title and close views.
 */
package com.fenrevik.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.fenrevik.app.App;
import com.fenrevik.app.R;
import com.fenrevik.app.activities.BaseActivity;
import com.fenrevik.app.api.tracking.Tracker;
import com.fenrevik.app.utils.Di;
import com.fenrevik.app.utils.Keyboard;
import com.fenrevik.app.utils.ShareUtil;
import com.fenrevik.app.utils.SystemBarUtils;
import com.fenrevik.app.utils.UiWrapper;
import com.fenrevik.app.widgets.RoundedImageButton;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public abstract class BaseFragment extends Fragment implements ShareUtil.ShareCallbackManagerProvider {

    /**
     * Argument key; onCreate copies the string stored under it into screenName.
     */
    static final String SCREEN_NAME = "screenName";

    /**
     * Filled by Di.inject in onCreate, so it is null before that point.
     */
    @Inject
    public EventBus eventBus;

    protected final int layoutId;

    /**
     * Defaults: added to the back stack, not fullscreen, not secured; subclasses change these in
     * their constructors.
     */
    private boolean addToBackStack = true;
    private boolean isFullscreen = false;
    private boolean isSecured = false;
    private String popBackStackTo;
    /**
     * True only between onAttach and onDetach; the logging methods check it before reaching the
     * activity.
     */
    protected boolean isAttached = false;

    protected boolean hasDefaultToolbar = true;
    protected boolean hasTransparentToolbar = true;
    /**
     * A string resource id; 0 means no title, and onShowView then clears the title text.
     */
    protected int toolbarTitle = 0;

    protected String screenName;

    public UiWrapper<View> ui;
    private CallbackManager facebookShareCallbackManager = CallbackManager.Factory.create();

    public BaseFragment(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before any subclass reads its @Inject fields.
        Di.inject(this);
        if (getArguments() != null && getArguments().containsKey(SCREEN_NAME)) {
            this.screenName = getArguments().getString(SCREEN_NAME);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        // A new wrapper is made for each view and cleared in onDestroyView, so ui is null whenever
        // there is no view.
        ui = new UiWrapper<>(view);

        // This is the UiWrapper overload, not Fragment.onViewCreated(View, Bundle); it runs before
        // onCreateView returns the view.
        onViewCreated(ui, view);

        return view;
    }

    protected void onViewCreated(UiWrapper<View> ui, View view) {
    }

    @Override
    public void onDestroyView() {
        ui = null;
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            viewBecameHidden();
        } else {
            viewBecameVisible();
        }
    }

    @Override
    public void onResume() {
        // Fragments that start hidden skip this and get onShowView later through
        // onHiddenChanged(false).
        if (!isHidden()) {
            onShowView();
        }
        super.onResume();
    }

    /**
     * The parent is shown before its children, so toolbar settings made by children are applied
     * last and win.
     */
    private void viewBecameVisible() {
        onShowView();
        for (Fragment childFragment : getChildFragmentManager().getFragments()) {
            if (childFragment instanceof BaseFragment) {
                ((BaseFragment) childFragment).viewBecameVisible();
            }
        }
    }

    /**
     * The order is the reverse of viewBecameVisible: children first, then the keyboard, then this
     * fragment's onHideView.
     */
    private void viewBecameHidden() {
        for (Fragment childFragment : getChildFragmentManager().getFragments()) {
            if (childFragment instanceof BaseFragment) {
                ((BaseFragment) childFragment).viewBecameHidden();
            }
        }

        Keyboard.hide(getView());
        onHideView();
    }

    protected void onShowView() {
        // The screen is tracked each time the view is shown, not only the first time.
        if (screenName != null) Tracker.onScreen(screenName);
        getFragmentActivity().findViewById(R.id.default_toolbar).setVisibility(hasDefaultToolbar ? View.VISIBLE : View.GONE);
        TextView titleView = getFragmentActivity().findViewById(R.id.toolbar_title);
        titleView.setText(toolbarTitle == 0 ? null : getString(toolbarTitle));
        if (hasTransparentToolbar) {
            SystemBarUtils.setStatusBarColorForRegistration(getFragmentActivity(), true);
        }
    }

    protected void onHideView() {
        // Resets the shared close button that setDefaultToolbarActionButton may have set;
        // INVISIBLE keeps its layout space.
        final RoundedImageButton actionButton = getFragmentActivity().findViewById(R.id.close);
        actionButton.setOnClickListener(null);
        actionButton.setVisibility(View.INVISIBLE);
        // Undoes the status bar colour that onShowView set for transparent toolbars.
        if (hasTransparentToolbar) {
            SystemBarUtils.setStatusBarColorForRegistration(getFragmentActivity(), false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttached = true;
    }

    @Override
    public void onDetach() {
        isAttached = false;
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so that Facebook share flows started from this fragment get their
        // callbacks.
        facebookShareCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    protected BaseActivity getFragmentActivity() {
        // Returns null while detached and throws ClassCastException if the host is not a
        // BaseActivity.
        return (BaseActivity) getActivity();
    }

    protected void setAddToBackStack(boolean value) {
        addToBackStack = value;
    }

    public boolean getAddToBackStack() {
        return addToBackStack;
    }

    public boolean isFullscreen() {
        return isFullscreen;
    }

    void setFullscreen(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
    }

    public boolean isSecured() {
        return isSecured;
    }

    /**
     * Returns the same value as isSecured, for subclasses.
     */
    protected boolean getSecured() {
        return isSecured;
    }

    protected void setSecured(boolean isSecured) {
        this.isSecured = isSecured;
    }

    public String getPopBackStackTo() {
        return popBackStackTo;
    }

    protected void setPopBackStackTo(String popBackStackTo) {
        this.popBackStackTo = popBackStackTo;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        System.out.println("On base options item selected");
        switch (item.getItemId()) {
            // The toolbar home button acts like a back press on the host activity.
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    void setActionBarTitle(int titleId) {
        ActionBar actionBar = getFragmentActivity().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleId);
        }
    }

    /**
     * Shows the activity's shared close button with the given icon, accessibility text and click
     * handler; onHideView clears them again.
     */
    protected void setDefaultToolbarActionButton(@DrawableRes int imageRes, @StringRes int contentDescriptionRes, View.OnClickListener onClickListener) {

        final RoundedImageButton actionButton = getFragmentActivity().findViewById(R.id.close);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setImageResource(imageRes);
        actionButton.setContentDescription(getString(contentDescriptionRes));
        actionButton.setOnClickListener(onClickListener);
    }

    protected void setDefaultToolbarVisibility(boolean visible) {
        getFragmentActivity().findViewById(R.id.default_toolbar).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setDefaultToolbarTitle(String title) {
        ((TextView) getFragmentActivity().findViewById(R.id.toolbar_title)).setText(title);
    }

    public App getApp() {
        Context context = getContext();
        // Returns null while the fragment has no context.
        if (context == null) return null;
        return ((App) context.getApplicationContext());
    }

    public void logCompletedRegistration(String method) {
        Bundle parameters = new Bundle();
        parameters.putString("registrationMethod", method);
        Timber.d("Log registration: %s", method);
        // The debug log line is always written; the event is sent only while attached, since fbLog
        // is read from the host activity.
        if (isAttached) getFragmentActivity().fbLog.logEvent("fb_mobile_complete_registration", parameters);
    }

    protected void logInvite(String origin) {
        Tracker.onInviteSent(origin);
        Bundle parameters = new Bundle();
        String key = "origin";
        parameters.putString(key, origin);
        Timber.d("Log invite: %s", origin);
        if (isAttached) getFragmentActivity().fbLog.logEvent("invite", parameters);
    }

    @Override
    public CallbackManager provideCallbackManager() {
        return facebookShareCallbackManager;
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean onBackPressed() {
        return false;
    }


}
