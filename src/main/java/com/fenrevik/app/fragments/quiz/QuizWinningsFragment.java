/*
 * Shows the user's quiz winnings and offers the next registration step. On each show it sets the
 * register and complete-registration buttons from Settings and fetches QuizData to fill in the
 * amount. While a view exists it also listens for UserStatus events on the event bus and applies
 * the same button rules from each event. The subscription is made in onViewCreated and dropped in
 * onDestroyView, so events arrive only while a view exists.
 */
package com.fenrevik.app.fragments.quiz;

import android.os.Bundle;
import android.view.View;

import com.fenrevik.app.R;
import com.fenrevik.app.Settings;
import com.fenrevik.app.activities.MainActivity;
import com.fenrevik.app.api.quiz.QuizDataTask;
import com.fenrevik.app.events.LoadingEvent;
import com.fenrevik.app.fragments.BaseFragment;
import com.fenrevik.app.fragments.registration.Registration1Fragment;
import com.fenrevik.app.models.QuizData;
import com.fenrevik.app.models.UserStatus;
import com.fenrevik.app.utils.Currency;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;

public class QuizWinningsFragment extends BaseFragment implements QuizDataTask.Response
{
    @Inject Settings settings;

    //region Lifecycle
    public QuizWinningsFragment()
    {
        super(R.layout.fragment_quiz_winnings);
        toolbarTitle=R.string.quiz_winnings_action_bar_title;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.winnings_details).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                eventBus.post(new QuizWinningsDetailFragment());
            }
        });

        view.findViewById(R.id.register).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                eventBus.post(new Registration1Fragment());
            }
        });

        view.findViewById(R.id.complete_registration).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((MainActivity)getActivity()).runIfIdentified(null);
            }
        });

        eventBus.register(this);
    }

    @Override
    public void onDestroyView()
    {
        eventBus.unregister(this);
        super.onDestroyView();
    }
    //endregion

    //region View events
    @Override
    protected void onShowView()
    {
        super.onShowView();
        // The register button shows only for unregistered users and the completion button only for
        // registered but unidentified ones, so at most one of the two is visible.
        ui.id(R.id.register).getView().setVisibility(settings.isRegistered() ? View.GONE : View.VISIBLE);
        ui.id(R.id.complete_registration).getView().setVisibility(settings.isRegistered() && !settings.isIdentified() ? View.VISIBLE : View.GONE);
        eventBus.post(new LoadingEvent(true));
        new QuizDataTask(this).execute();
    }

    @Override
    public void onQuizData(QuizData data)
    {
        eventBus.post(new LoadingEvent(false));
        if (data==null)
        {
            eventBus.post(new RuntimeException(getString(R.string.quiz_data_error)));
        }
        else
        {
            // The details entry is hidden only when winnings are exactly zero.
            ui.id(R.id.winnings_details).getView().setVisibility(data.getWinnings()==0?View.GONE:View.VISIBLE);
            ui.id(R.id.winnings).setText(Currency.format(data.getWinnings()));
        }
    }

    @Subscribe
    public void on(UserStatus event)
    {
        // Events that arrive without a view are ignored. The second rule is the onShowView rule
        // written the other way round: the completion button is visible only when the user is
        // registered and not identified.
        if (event!=null&&getView()!=null)
        {
            ui.id(R.id.register).getView().setVisibility(event.isRegistered() ? View.GONE : View.VISIBLE);
            ui.id(R.id.complete_registration).getView().setVisibility(!event.isRegistered() || event.isIdentified() ? View.GONE : View.VISIBLE);
        }
    }
    //endregion
}
