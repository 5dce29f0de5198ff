/*
 * Final registration screen that confirms completion, refreshes the user status and leads to the
 * home feed. When the view is created it starts a UserStatusTask, and its result comes back in
 * userStatusResponse. A non-null status is saved in settings and posted sticky, so later
 * subscribers also receive it. Both the next button and back navigate to HomeFragment rather than
 * to an earlier step.
 */
package com.fenrevik.app.fragments.registration;

import android.os.Bundle;
import android.view.View;

import com.fenrevik.app.R;
import com.fenrevik.app.Settings;
import com.fenrevik.app.api.user.UserStatusResponseInterface;
import com.fenrevik.app.api.user.UserStatusTask;
import com.fenrevik.app.fragments.feed.HomeFragment;
import com.fenrevik.app.models.UserStatus;

import javax.inject.Inject;

public class RegistrationCompleted extends RegistrationFragment implements UserStatusResponseInterface {

    @Inject
    Settings settings;

    public RegistrationCompleted() {
        super(R.layout.fragment_registration_completed);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ui.id(R.id.title).setText(R.string.registration_completed_title);
        ui.id(R.id.subtitle).setText(R.string.registration_completed_text);

        startLoading();
        UserStatusTask userStatusTask = new UserStatusTask(this);
        userStatusTask.execute();
    }

    @Override
    public boolean onBackPressed() {
        eventBus.post(new HomeFragment());
        // Returns true after posting HomeFragment, reporting the back press as handled.
        return true;
    }

    @Override
    void submit() {
        eventBus.post(new HomeFragment());
    }

    @Override
    public void userStatusResponse(UserStatus status) {
        stopLoading();
        if (status == null) {
            eventBus.post(new RuntimeException(getString(R.string.registration_error_text)));
            return;
        }

        settings.saveUserStatus(status);
        eventBus.postSticky(status);
    }

    @Override
    public int getRegistrationProgress() {
        // A negative value makes RegistrationFragment hide the progress bar.
        return -1;
    }

}
