/*
 * Verifies the user's email with a code. Creating the fragment triggers a code resend, the resend
 * button can trigger more, and submit sends the typed code, moving to the name step on success.
 * Resend requests toggle loading through LoadingEvent posts rather than startLoading and
 * stopLoading. The automatic resend uses its own listener, which only hides loading. Button
 * resends go to onResend, which also shows a success or error dialog.
 */
package com.fenrevik.app.fragments.registration;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrevik.app.R;
import com.fenrevik.app.api.registration.Registration2Task;
import com.fenrevik.app.api.user.ResendEmailCodeTask;
import com.fenrevik.app.events.LoadingEvent;

import timber.log.Timber;

public class Registration2Fragment extends RegistrationFragment implements Registration2Task.Response, ResendEmailCodeTask.Response {

    public Registration2Fragment() {
        super(R.layout.fragment_registration_2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        eventBus.post(new LoadingEvent(true));
        // This runs in onCreate, so it fires each time the fragment is created, before any view
        // exists, and it shows no dialog.
        new ResendEmailCodeTask(new ResendEmailCodeTask.Response() {
            @Override
            public void onResend(boolean success) {
                eventBus.post(new LoadingEvent(false));
            }
        }).execute();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView resendButton = view.findViewById(R.id.button_send_new_code);

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventBus.post(new LoadingEvent(true));
                // Passing this fragment routes the result to onResend, unlike the automatic resend
                // above.
                new ResendEmailCodeTask(Registration2Fragment.this).execute();
            }
        });
    }

    @Override
    public void onNextStep(boolean success) {
        stopLoading();
        if (success) {
            Timber.d("Step 2 done");
            // Success skips step 3 and goes straight to step 4.
            eventBus.post(new Registration4Fragment());
        } else {
            eventBus.post(new RuntimeException(getString(R.string.registration_step2_error)));
        }
    }

    @Override
    void submit() {
        startLoading();
        // The code is sent as typed, and the result arrives in onNextStep.
        Registration2Task.postRequest(ui.id(R.id.code).getText(), this).execute();

    }

    @Override
    public int getRegistrationProgress() {
        return 2;
    }

    @Override
    public void onResend(boolean success) {
        eventBus.post(new LoadingEvent(false));

        // The fragment may be detached by the time the request ends. Without a context no dialog
        // can be built, but the loading event above has already been posted.
        if (getContext() == null) {
            return;
        }

        if (success) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.verify_email_resend_success_title)
                    .setMessage(R.string.verify_email_resend_success_message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.verify_email_resend_error_title)
                    .setMessage(R.string.verify_email_resend_error_message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

    }
}
