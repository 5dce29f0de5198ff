/*
 * Shows the user's own code and lets them share it or redeem someone else's code. Showing the
 * screen requests the code with QuizCodeTask, and onCode fills it in. The send button passes the
 * entered text to QuizUseCodeTask, which answers through onCodeUse. Each request turns on the
 * loading indicator, and the matching callback turns it off.
 */
package com.fenrevik.app.fragments.quiz;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fenrevik.app.R;
import com.fenrevik.app.Settings;
import com.fenrevik.app.api.quiz.QuizCodeTask;
import com.fenrevik.app.api.quiz.QuizUseCodeTask;
import com.fenrevik.app.events.LoadingEvent;
import com.fenrevik.app.fragments.BaseFragment;

import javax.inject.Inject;

public class QuizJokersFragment extends BaseFragment implements QuizCodeTask.Response, QuizUseCodeTask.Response {

    @Inject Settings settings;

    public QuizJokersFragment() {
        super(R.layout.fragment_quiz_jokers);
        this.toolbarTitle = R.string.quiz_jokers_action_bar_title;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sends the typed code as-is; empty input is not checked here.
        view.findViewById(R.id.send_code)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventBus.post(new LoadingEvent(true));
                        new QuizUseCodeTask(
                                ui.id(R.id.code_input).getText(),
                                QuizJokersFragment.this
                        ).execute();
                    }
                });

        view.findViewById(R.id.copy_code)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Track analytics event
                        logInvite("joker_menu");

                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        // The share text embeds whatever the code view currently shows, which is
                        // blank until onCode has filled it.
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.quiz_share_text, ui.id(R.id.code).getText()));
                        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.quiz_share_using)));
                    }
                });
    }

    @Override
    protected void onShowView() {
        super.onShowView();
        eventBus.post(new LoadingEvent(true));
        new QuizCodeTask(this).execute();
    }

    @Override
    public void onCode(String code) {
        eventBus.post(new LoadingEvent(false));
        // A null code is reported by posting an exception on the event bus instead of showing a
        // dialog here.
        if (code == null)
            eventBus.post(new RuntimeException(getString(R.string.quiz_get_code_error)));
        else
            ui.id(R.id.code).setText(code);
    }

    @Override
    public void onCodeUse(boolean success, String message) {
        eventBus.post(new LoadingEvent(false));
        // Only a missing message counts as an error; the dialog shows the server message whether
        // success is true or false, and the input is cleared either way.
        if (message == null)
            eventBus.post(new RuntimeException(getString(R.string.quiz_post_code_error)));
        else {
            ui.id(R.id.code_input).setText("");
            new AlertDialog.Builder(getContext())
                    .setMessage(message)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }
}
