/*
 * Shows the quiz rankings with two tabs, recent and all-time. A tab click goes through
 * updateRankings, which selects the matching button, shows the loading indicator and starts a
 * QuizRankingTask. onQuizRanking then puts a fresh Adapter with the returned list on the
 * RecyclerView. Holder numbers rows by their list position, not by any rank field of the model.
 */
package com.fenrevik.app.fragments.quiz;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.app.R;
import com.fenrevik.app.api.quiz.QuizRankingTask;
import com.fenrevik.app.events.LoadingEvent;
import com.fenrevik.app.fragments.BaseFragment;
import com.fenrevik.app.models.QuizRanking;

import java.util.List;
import java.util.Locale;

public class QuizRankingsFragment extends BaseFragment implements QuizRankingTask.Response
{
    /**
     * Starts false so that the first updateRankings(true) from onViewCreated passes the change
     * check and loads the recent list.
     */
    private boolean recent=false;

    //region Lifecycle
    public QuizRankingsFragment()
    {
        super(R.layout.fragment_quiz_rankings);
        toolbarTitle=R.string.quiz_action_bar_title;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.button_recent).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                updateRankings(true);
            }
        });

        view.findViewById(R.id.button_all_time).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                updateRankings(false);
            }
        });

        updateRankings(true);
    }
    //endregion

    //region View events
    @Override
    public void onQuizRanking(List<QuizRanking> rankings)
    {
        eventBus.post(new LoadingEvent(false));
        // The indicator is cleared first so it stops even when the view is gone by the time the
        // task returns.
        if (getContext()==null || getView()==null)
        {
            return;
        }
        // A null list is treated as a failed request. Otherwise a new adapter replaces any
        // previous one.
        if (rankings==null)
        {
            eventBus.post(new RuntimeException(getString(R.string.ErrorDialog_Text)));
        }
        else
        {
            ((RecyclerView)ui.id(R.id.rankings_list).getView()).setAdapter(new Adapter(rankings, getContext()));
        }
    }
    //endregion

    //region Actions
    private void updateRankings(boolean recent)
    {
        // Clicking the tab that is already selected does nothing, so repeated taps start no
        // duplicate requests.
        if (this.recent!=recent)
        {
            this.recent=recent;
            ui.id(R.id.button_recent).getView().setSelected(recent);
            ui.id(R.id.button_all_time).getView().setSelected(!recent);
            eventBus.post(new LoadingEvent(true));
            new QuizRankingTask(recent, this).execute();
        }
    }
    //endregion

    //region inner classes
    private static class Adapter extends RecyclerView.Adapter<Holder>
    {
        /**
         * Holds the list passed to the constructor; the adapter keeps the reference and does not
         * copy it.
         */
        private final List<QuizRanking> items;
        private final Context context;

        Adapter(List<QuizRanking> items, Context context)
        {
            this.items=items;
            this.context=context;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.layout_quiz_ranking_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position)
        {
            // The position is passed along because the displayed rank is derived from it.
            holder.bindData(items.get(position), position);
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }
    }

    private static class Holder extends RecyclerView.ViewHolder
    {
        private final TextView position;
        private final TextView nickname;
        private final TextView points;

        Holder(View itemView)
        {
            super(itemView);
            position=itemView.findViewById(R.id.position);
            nickname=itemView.findViewById(R.id.nickname);
            points=itemView.findViewById(R.id.points);
        }

        void bindData(QuizRanking ranking, int index)
        {
            // The rank is 1-based: index 0 shows "1.". Locale.ENGLISH keeps ASCII digits whatever
            // the device locale.
            this.position.setText(String.format(Locale.ENGLISH, "%d.", index+1));
            this.nickname.setText(ranking.getNickname());
            this.points.setText(String.format(Locale.ENGLISH, "%d", ranking.getPoints()));
        }
    }
    //endregion
}
