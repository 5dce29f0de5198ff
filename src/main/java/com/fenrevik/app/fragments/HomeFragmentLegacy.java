/*
 * Home screen that, once its view exists, shows a loading indicator and runs QuizStatusTask. When
 * the reply arrives, it posts one of four quiz fragments on the event bus, chosen by that reply.
 * Selecting a feed or a top-news item posts a ContentsFragment for that feed. A Feed.Update event
 * refreshes the matching adapter item.
 */
package com.fenrevik.app.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.fenrevik.app.R;
import com.fenrevik.app.Settings;
import com.fenrevik.app.adapters.feed.FeedAdapter;
import com.fenrevik.app.adapters.feed.FeedItemSelectedListener;
import com.fenrevik.app.api.quiz.QuizStatusTask;
import com.fenrevik.app.events.LoadingEvent;
import com.fenrevik.app.fragments.quiz.QuizLobbyFragment;
import com.fenrevik.app.fragments.quiz.QuizOfflineFragment;
import com.fenrevik.app.fragments.quiz.QuizSponsoredFragment;
import com.fenrevik.app.fragments.quiz.QuizUpdateFragment;
import com.fenrevik.app.models.Feed;
import com.fenrevik.app.models.QuizStatus;
import com.fenrevik.app.utils.UiWrapper;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragmentLegacy extends BaseFragment implements FeedItemSelectedListener, QuizStatusTask.Response {

    @Inject
    private Settings settings;

    private RecyclerView mFeedsView;
    private FeedAdapter mFeedsAdapter;
    private SwipyRefreshLayout mRefresher;
    private boolean wasAtDeskChat;
    private String mNextPage;
    private List<Feed> mFeeds;
    private List<Feed> topNews;

    public HomeFragmentLegacy() {
        super(R.layout.fragment_home_legacy);

        setAddToBackStack(false);
        setHasOptionsMenu(true);

        screenName = "Home";
    }

    @Override
    protected void onViewCreated(UiWrapper<View> ui, View view) {
        super.onViewCreated(ui, view);
        // Switched off again at the start of onQuizStatus, so every task run is paired with a
        // stop.
        eventBus.post(new LoadingEvent(true));
        new QuizStatusTask(this).execute();
    }

    @Override
    public void feedSelected(int position) {
        // position indexes mFeeds directly, so the list must hold that index when the adapter
        // reports the click; the alias check ignores case, so "y" and "s" feeds are skipped too.
        final Feed feed = mFeeds.get(position);

        // "Y" and "S" feeds do not open a contents page
        if(!feed.getmFeedIdentifier().getmAlias().equalsIgnoreCase("Y")
                && !feed.getmFeedIdentifier().getmAlias().equalsIgnoreCase("S")) {
            eventBus.post(ContentsFragment.fromFeedId(feed.getmId()));
        }
    }

    @Override
    public void topNewsSelected(int position) {
        final Feed feed = topNews.get(position);

        // Same alias filter as feedSelected, applied to the topNews list.
        if(!feed.getmFeedIdentifier().getmAlias().equalsIgnoreCase("Y")
                && !feed.getmFeedIdentifier().getmAlias().equalsIgnoreCase("S")) {
            eventBus.post(ContentsFragment.fromFeedId(feed.getmId()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(final Feed.Update event) {
        // The update can arrive before the adapter exists, and it is then dropped.
        if(mFeedsAdapter != null)
            mFeedsAdapter.updateItem(event.feedId);
    }

    @Override
    public void onQuizStatus(final QuizStatus status) {
        // Closes the loading indicator started in onViewCreated before any branch below, including
        // the null case.
        eventBus.post(new LoadingEvent(false));

        if(status == null) {
            eventBus.post(new RuntimeException(getString(R.string.quiz_status_error)));
        }
        else if(status.isActive() && status.checkVersion()){
            if(status.isSponsored())
                eventBus.post(new QuizSponsoredFragment());
            else
                eventBus.post(new QuizLobbyFragment());
        }
        else if(status.isActive())
            eventBus.post(new QuizUpdateFragment());
        else
            eventBus.post(new QuizOfflineFragment());
    }

    private void shareFeed(Feed feed) {
    }
}
