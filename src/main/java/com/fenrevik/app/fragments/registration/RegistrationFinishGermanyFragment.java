/*
 * Last registration step on the Germany path, which starts the identity check. submit shows
 * loading and starts both Registration22Task and PostIdentTask, but only the PostIdentTask result
 * in onPostIdentUrl drives the flow. That callback hides loading and refreshes the user status in
 * the background. It then posts an error when no URL came back, or hands the URL to
 * MainActivity.runIdNowIdentification and leaves registration through popRegistration.
 */
package com.fenrevik.app.fragments.registration;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.fenrevik.app.R;
import com.fenrevik.app.Settings;
import com.fenrevik.app.activities.BaseActivity;
import com.fenrevik.app.activities.MainActivity;
import com.fenrevik.app.api.registration.PostIdentTask;
import com.fenrevik.app.api.registration.Registration22Task;
import com.fenrevik.app.api.user.UserStatusResponseInterface;
import com.fenrevik.app.api.user.UserStatusTask;
import com.fenrevik.app.events.LoadingEvent;
import com.fenrevik.app.models.UserStatus;

import javax.inject.Inject;

public class RegistrationFinishGermanyFragment extends RegistrationFragment implements PostIdentTask.Response, Registration22Task.Response {
    @Inject
    Settings settings;

    public RegistrationFinishGermanyFragment() {
        super(R.layout.fragment_registration_finish_de);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) requireView().findViewById(R.id.next)).setText(R.string.registration_finish_germany_submit);

        ((TextView) view.findViewById(R.id.subtitle)).setText(Html.fromHtml(getString(R.string.registration_finish_germany_subtitle)));
    }

    @Override
    public void onNextStep(boolean success) {

    }

    @Override
    public void onQDS(boolean success) {

    }

    @Override
    void submit() {
        // Loading is posted directly as a LoadingEvent; onPostIdentUrl clears it.
        eventBus.post(new LoadingEvent(true));
        Registration22Task.getRequest(this).execute();
        new PostIdentTask(this).execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPostIdentUrl(String url) {
        eventBus.post(new LoadingEvent(false));
        // The status refresh starts before the activity check, so it runs even when the fragment
        // is detached; a null status is ignored.
        new UserStatusTask(new UserStatusResponseInterface() {
            @Override
            public void userStatusResponse(UserStatus status) {
                if (status != null) {
                    settings.saveUserStatus(status);
                    eventBus.postSticky(status);
                }
            }
        }).execute();
        // Without an attached activity there is nothing to show the error on or cast to
        // MainActivity, so the result is dropped.
        if (getActivity() == null)
            return;

        if (url == null)
            eventBus.post(new RuntimeException(getString(R.string.registration_finish_germany_error)));
        else {
            ((MainActivity) getActivity()).runIdNowIdentification(url);
            ((BaseActivity) getActivity()).popRegistration();
        }
    }

    @Override
    public int getRegistrationProgress() {
        return 21;
    }
}
