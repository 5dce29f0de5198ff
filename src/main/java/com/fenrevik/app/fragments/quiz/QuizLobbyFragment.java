/*
 * Shows the quiz lobby: each time the view is shown it fetches QuizData, fills the prize, winnings
 * and joker fields, and starts a one-second tick that switches between a countdown and the start
 * date. The fetched data is kept in a field that the tick, the share button and the enter button
 * all read, so they do little until the first onQuizData succeeds. The other buttons post the next
 * quiz screen on the event bus. On the first load, if the quiz starts within five minutes, the
 * fragment clicks its own enter button, unless the user has won too much without being registered
 * and identified.
 */
package com.fenrevik.app.fragments.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fenrevik.app.R;
import com.fenrevik.app.Settings;
import com.fenrevik.app.activities.MainActivity;
import com.fenrevik.app.api.quiz.QuizDataTask;
import com.fenrevik.app.api.user.SendTokenTask;
import com.fenrevik.app.events.LoadingEvent;
import com.fenrevik.app.fragments.BaseFragment;
import com.fenrevik.app.fragments.registration.Registration1Fragment;
import com.fenrevik.app.models.QuizData;
import com.fenrevik.app.utils.Currency;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

public class QuizLobbyFragment extends BaseFragment implements QuizDataTask.Response,
                                                               SendTokenTask.Response
{
    @Inject Settings settings;

    private QuizData data;
    /**
     * Set in onQuizData when winnings reach 10 while the user is unregistered or unidentified;
     * while it is true the tick keeps the enter button hidden.
     */
    private boolean wonTooMuch;

    /**
     * Formatting the remaining milliseconds as a UTC date gives minutes and seconds directly:
     * 125000 ms shows as 02:05. The countdown window is under five minutes, so mm never exceeds
     * 04.
     */
    private static final SimpleDateFormat COUNTDOWN_FORMAT=new SimpleDateFormat("mm:ss", Locale.ENGLISH);
    static { COUNTDOWN_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC")); }

    /**
     * Refreshes the countdown once per second. Each run reschedules itself on the view with a 1000
     * ms delay while the view exists, and onHideView removes the pending run. Before data has
     * loaded, a run only reschedules.
     */
    private final Runnable tick=new Runnable()
    {
        @Override
        public void run()
        {
            final long now=System.currentTimeMillis();
            if (data != null)
            {
                // Milliseconds until the quiz starts; the value is zero or negative once the quiz
                // has begun.
                final long time=data.getStartDate().getTime()-now;
                // The countdown and enter button appear only while the start is between 0 and
                // 300000 ms (five minutes) ahead. Outside that window, or when the quiz is full or
                // entry is blocked, the plain date is shown.
                if (wonTooMuch||data.isFull()||time<=0||time>=300000)
                {
                    ui.id(R.id.quiz_time).setText(data.getDateString());
                    ui.id(R.id.quiz_enter).setVisible(false);
                }
                else
                {
                    ui.id(R.id.quiz_time).setText(COUNTDOWN_FORMAT.format(new Date(time)));
                    ui.id(R.id.quiz_enter).setVisible(true);
                }
            }
            //noinspection ConstantConditions
            if (getView() != null)
                getView().postDelayed(this, 1000);
        }
    };

    //region Lifecycle
    public QuizLobbyFragment()
    {
        super(R.layout.fragment_quiz_lobby);
        toolbarTitle=R.string.quiz_action_bar_title;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.button_ranking).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                eventBus.post(new QuizRankingsFragment());
            }
        });

        view.findViewById(R.id.button_info).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                eventBus.post(new QuizInfoFragment());
            }
        });

        view.findViewById(R.id.button_share).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The share text needs the quiz code, so nothing happens before data has loaded.
                if (data == null)
                    return;
                logInvite("quiz_menu");
                final Intent sharingIntent=new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.quiz_share_text, data.getCode()));
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.quiz_share_using)));
            }
        });

        view.findViewById(R.id.joker_count_layout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                eventBus.post(new QuizJokersFragment());
            }
        });

        view.findViewById(R.id.winnings_layout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                eventBus.post(new QuizWinningsFragment());
            }
        });

        view.findViewById(R.id.quiz_enter).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The loaded QuizData goes to QuizFragment as a parcelable under the key "data".
                // When no data is loaded or the quiz is full, the full-quiz screen is posted
                // instead.
                if (data!=null&&!data.isFull())
                {
                    ui.id(R.id.quiz_enter).setVisible(false);
                    Bundle bundle=new Bundle();
                    bundle.putParcelable("data", data);
                    QuizFragment fragment=new QuizFragment();
                    fragment.setArguments(bundle);
                    eventBus.post(fragment);
                }
                else
                {
                    ui.id(R.id.quiz_enter).setVisible(false);
                    eventBus.post(new QuizFullFragment());
                }
            }
        });

        view.findViewById(R.id.quiz_notifications).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                eventBus.post(new QuizSendTokenFragment());
            }
        });

        // QuizSendTokenFragment sends the stored push token, so reminders are offered once there is one.
        ui.id(R.id.quiz_notifications).setVisible(settings.getFirebaseToken() != null);
    }
    //endregion

    //region View events
    @Override
    protected void onShowView()
    {
        super.onShowView();
        // The indicator is switched off again at the start of onQuizData, which receives the
        // task's result.
        eventBus.post(new LoadingEvent(true));
        new QuizDataTask(this).execute();
        //noinspection ConstantConditions
        if (getView() != null)
            getView().post(tick);
    }

    @Override
    protected void onHideView()
    {
        //noinspection ConstantConditions
        if (getView() != null)
            getView().removeCallbacks(tick);
        super.onHideView();
    }

    @Override
    public void onQuizData(QuizData data)
    {
        // Cleared before the context check so the indicator stops even if the fragment was
        // detached while the task ran.
        eventBus.post(new LoadingEvent(false));
        if (getContext() == null)
            return;
        if (data==null)
        {
            eventBus.post(new RuntimeException(getString(R.string.quiz_data_error)));
        }
        else
        {
            // Example: winnings of 10 for a registered but unidentified user set the flag.
            // Winnings of 9, or a registered and identified user, do not.
            wonTooMuch=data.getWinnings()>=10&&(!settings.isRegistered()||!settings.isIdentified());

            if (wonTooMuch)
            {
                final View view=getLayoutInflater().inflate(R.layout.dialog_won_too_much, null);
                // Not cancelable, so only the close or register button dismisses it.
                final AlertDialog dialog=new AlertDialog.Builder(getContext()).setView(view).setCancelable(false).create();
                view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
                view.findViewById(R.id.register).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                        if (getActivity()==null)
                            return;
                        // A registered user only lacks identification and goes to
                        // MainActivity.runIfIdentified with a null argument. Unregistered users
                        // start the registration flow.
                        if (settings.isRegistered())
                            ((MainActivity)getActivity()).runIfIdentified(null);
                        else
                            eventBus.post(new Registration1Fragment());
                    }
                });
                dialog.show();
            }

            ui.id(R.id.quiz_amount).setText(Currency.format(data.getAmount()));
            ui.id(R.id.winnings).setText(Currency.format(data.getWinnings()));
            ui.id(R.id.joker_count).setText(Integer.toString(data.getJokers()));

            // Any positive winnings trigger the warning for an unregistered or unidentified user,
            // a lower bar than the 10 that blocks entry.
            final boolean expireWarning=data.getWinnings()>0&&(!settings.isRegistered()||!settings.isIdentified());
            ui.id(R.id.expire_warning).setVisible(expireWarning);

            // Read before the field is replaced, so it is true only for the first successful load
            // in this fragment instance. Later refreshes when the view is shown again never enter
            // automatically.
            final boolean justLoaded=this.data==null;
            this.data=data;

            final long now=System.currentTimeMillis();
            final long time=data.getStartDate().getTime()-now;
            // Runs the tick at once so the new data shows without waiting up to a second.
            tick.run();

            // Uses the same five-minute window as the tick. The click goes through the enter
            // listener, which hands the data to QuizFragment.
            if (justLoaded&&time>0&&time<300000&&!wonTooMuch)
                ui.id(R.id.quiz_enter).getView().performClick();
        }
    }
    //endregion

    @Override
    public void onRegistered(boolean success)
    {
        // SendTokenTask.Response callback: clears the loading indicator and reports a failed token
        // send as an error.
        eventBus.post(new LoadingEvent(false));
        if (!success)
            eventBus.post(new RuntimeException(getString(R.string.ErrorDialog_Text)));
    }
}
