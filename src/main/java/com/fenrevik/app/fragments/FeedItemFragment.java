/*
 * Shows a single Feed. It reuses FeedAdapter to create and bind one row view and adds that view
 * straight into the content container, with no RecyclerView. Instances come from forFeed, which
 * sets the feed on the fragment without putting it in the arguments. If the framework recreates
 * the fragment through the no-argument constructor, the feed is null and the screen backs out. The
 * two selection callbacks do nothing. Sharing goes through ShareUtil and shows a success dialog,
 * or a failure dialog whose retry calls shareFeed again.
 */
package com.fenrevik.app.fragments;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.app.R;
import com.fenrevik.app.Settings;
import com.fenrevik.app.adapters.feed.FeedAdapter;
import com.fenrevik.app.adapters.feed.FeedItemSelectedListener;
import com.fenrevik.app.models.Feed;
import com.fenrevik.app.utils.ShareUtil;
import com.fenrevik.app.utils.UiWrapper;

import java.util.Collections;

import javax.inject.Inject;

import kotlin.Unit;

public class FeedItemFragment extends BaseFragment implements FeedItemSelectedListener {

    @Inject
    private Settings settings;

    private Feed feed;

    public FeedItemFragment() {
        super(R.layout.fragment_feed_item);
        // Not secured and added to the back stack, as the base defaults are.
        setSecured(false);
        setAddToBackStack(true);
    }

    public static FeedItemFragment forFeed(Feed feed) {
        FeedItemFragment feedItemFragment = new FeedItemFragment();
        feedItemFragment.setFeed(feed);
        return feedItemFragment;
    }

    @Override
    protected void onViewCreated(UiWrapper<View> ui, View view) {
        super.onViewCreated(ui, view);

        // Without a feed there is nothing to show; the early return keeps the adapter from being
        // built with a null item.
        if (feed == null) {
            // we are hosed
            getActivity().onBackPressed();
            return;
        }

        ViewGroup content = (ViewGroup) ui.id(R.id.content).getView();
        // The feed is position 0 of a one-item list; the other two lists are empty.
        FeedAdapter feedAdapter = new FeedAdapter(this, this::shareFeed, Collections.singletonList(feed), Collections.emptyList(), Collections.emptyList());
        // With no RecyclerView hosting the row, the holder is created and bound by hand;
        // bindViewHolder is RecyclerView.Adapter's method that calls onBindViewHolder.
        RecyclerView.ViewHolder feedViewHolder = feedAdapter.onCreateViewHolder(content, feedAdapter.getItemViewType(0));
        feedAdapter.bindViewHolder(feedViewHolder, 0);
        content.addView(feedViewHolder.itemView);

    }

    private void setFeed(Feed feed) {
        this.feed = feed;
    }

    @Override
    protected void onShowView() {
        super.onShowView();

        // Runs after the base class has set up the toolbar, so this title is applied to the action
        // bar each time the screen is shown.
        setActionBarTitle(R.string.FeedItem_Title);
    }

    @Override
    public void feedSelected(int position) {
        // NOP - we don't care about this action in single feed item
    }

    @Override
    public void topNewsSelected(int position) {
        // NOP - we don't care about this action in single feed item
    }

    /**
     * The lambdas return Unit.INSTANCE because ShareUtil takes Kotlin function types. A retry from
     * the failure dialog calls this method again with the same feed and a new ShareUtil.
     */
    private void shareFeed(Feed feed) {
        ShareUtil shareUtil = new ShareUtil();
        shareUtil.shareFeed(this, this, feed,
                () -> {
                    shareUtil.createDialogForShareFeedSuccess(requireContext()).show();
                    return Unit.INSTANCE;
                },
                () -> {
                    new ShareUtil().createDialogForShareFeedFailure(requireContext(),
                            () -> {
                                shareFeed(feed);
                                return Unit.INSTANCE;
                            }).show();
                    return Unit.INSTANCE;
                }
        );
    }
}
