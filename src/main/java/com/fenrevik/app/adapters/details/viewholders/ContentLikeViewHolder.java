/*
 * Shows and toggles the like state of the parent Feed. setupFields(Feed) stores the feed and shows
 * its vote status and like count, and the Content binding does nothing. A click updates the icon,
 * the count and the local cache at once, then sends a FeedLikeTask. On success the Feed's vote
 * status is updated and a Feed.Update is posted on the EventBus. On failure the cache is reset,
 * the display is reset if the holder still shows that feed, and the error is posted as an
 * exception.
 */
package com.fenrevik.app.adapters.details.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevik.app.App;
import com.fenrevik.app.R;
import com.fenrevik.app.adapters.details.WithParentFeed;
import com.fenrevik.app.api.feed.FeedLikeTask;
import com.fenrevik.app.models.Content;
import com.fenrevik.app.models.Feed;
import com.fenrevik.app.utils.Di;

import java.util.Locale;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class ContentLikeViewHolder extends ContentViewHolder implements View.OnClickListener, WithParentFeed {

    /**
     * Filled by Di.inject in the constructor, and used to post updates and errors.
     */
    @Inject
    private EventBus eventBus;

    private final ImageView likeIcon;
    private final TextView likeCount;
    /**
     * Stays null until the adapter binds a Feed, and clicks are ignored until then.
     */
    private Feed feed = null;

    public ContentLikeViewHolder(View view, Context context) {
        super(view, context);
        Di.inject(this);

        likeCount = view.findViewById(R.id.tvLikeCount);
        likeIcon = view.findViewById(R.id.ivLikeIcon);

        View likeButton = view.findViewById(R.id.likeButton);
        likeButton.setOnClickListener(this);
    }

    @Override
    public void setupFields(Feed feed) {
        this.feed = feed;
        // A vote status of 1 means liked, and any other value shows as not liked.
        likeIcon.setSelected(feed.getVoteStatus() == 1);
        likeCount.setText(String.format(Locale.getDefault(), "(%d)", feed.getLikes()));
    }

    @Override
    public void setupFields(Content content) {
    }

    @Override
    public void onClick(View v) {
        // Keeps the feed being clicked, so the callback can tell whether the holder has since been
        // rebound to a different Feed.
        final Feed feed = this.feed;
        if (feed == null)
            return;

        final int currentVoteStatus = feed.getVoteStatus();
        // Toggles the state: a status of 1 becomes 0, and anything else becomes 1.
        final int newLikeStatus = (currentVoteStatus == 1) ? 0 : 1;

        final Long feedId = feed.getmId();
        likeIcon.setSelected(newLikeStatus != 0);
        // The shown count is derived from the stored count. With 7 likes, liking shows (8) and
        // unliking shows (6), while feed.getLikes() itself is left unchanged.
        likeCount.setText(String.format(Locale.getDefault(), "(%d)", feed.getLikes() + (newLikeStatus == 0 ? -1 : 1)));
        ((App) itemView.getContext().getApplicationContext()).getDbCache().setFeedUpVote(feedId, newLikeStatus != 0);

        // The callback runs when the task finishes. The old status and feed id are captured as
        // finals so that a failure can restore them.
        FeedLikeTask feedLikeTask = new FeedLikeTask(feedId, newLikeStatus, status -> {
            try {
                if (status != null && status.getStatus()) {
                    // The Feed's vote status changes only after the server accepts the vote. The
                    // Update event carries the feed's id.
                    feed.setVoteStatus(newLikeStatus == 0 ? 0 : 1);
                    eventBus.post(new Feed.Update(feed.getmId()));
                } else {
                    // A rejected vote puts the cached vote back and, if this holder still shows
                    // the same Feed, the icon and count as well.
                    ((App) itemView.getContext().getApplicationContext()).getDbCache().setFeedUpVote(feedId, currentVoteStatus == 1);
                    if (this.feed == feed) {
                        likeIcon.setSelected(currentVoteStatus == 1);
                        likeCount.setText(String.format(Locale.getDefault(), "(%d)", feed.getLikes()));
                    }
                    String message = (status == null) ? "No response" : status.getMessage();
                    // Throwing here sends the failure to the same catch block as any other error,
                    // which posts it on the EventBus.
                    throw new Exception(message);
                }
            } catch (Exception exception) {
                eventBus.post(exception);
            }
        });
        feedLikeTask.execute();

    }
}
