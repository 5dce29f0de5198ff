/*
 * Renders the contents of one ContentInterface item as a RecyclerView list, one row per Content
 * element. getItemViewType maps each element's type string to a number from 0 to 10,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder feeds the
 * holder its Content and, for Feed items, the parent Feed as well. YouTube holders are remembered
 * as they are created, so the host can call stopVideoPlayback to stop every player the adapter has
 * made. The feed header's share action is passed on to the FeedShareListener given to the
 * constructor.
 */
package com.fenrevik.app.adapters.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.app.R;
import com.fenrevik.app.adapters.details.viewholders.ContentCompanyHeaderViewHolder;
import com.fenrevik.app.adapters.details.viewholders.ContentDescriptionViewHolder;
import com.fenrevik.app.adapters.details.viewholders.ContentFeedHeaderViewHolder;
import com.fenrevik.app.adapters.details.viewholders.ContentGalleryViewHolder;
import com.fenrevik.app.adapters.details.viewholders.ContentImageViewHolder;
import com.fenrevik.app.adapters.details.viewholders.ContentIndustryHeaderViewHolder;
import com.fenrevik.app.adapters.details.viewholders.ContentLikeViewHolder;
import com.fenrevik.app.adapters.details.viewholders.ContentTitleViewHolder;
import com.fenrevik.app.adapters.details.viewholders.ContentViewHolder;
import com.fenrevik.app.adapters.details.viewholders.ContentVoteViewHolder;
import com.fenrevik.app.adapters.details.viewholders.ContentYouTubeViewHolder;
import com.fenrevik.app.adapters.feed.viewholders.FeedSurveyViewHolder;
import com.fenrevik.app.databinding.ContentItemCompanyHeaderBinding;
import com.fenrevik.app.databinding.ContentItemFeedHeaderBinding;
import com.fenrevik.app.databinding.ContentItemIndustryHeaderBinding;
import com.fenrevik.app.models.Content;
import com.fenrevik.app.models.ContentInterface;
import com.fenrevik.app.models.Feed;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class ContentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called when the share action in the feed header row is used.
     */
    public interface FeedShareListener{
        void onShareClicked();
    }

    /**
     * May be null, so it is checked before every call.
     */
    private final FeedShareListener feedShareListener;

    private final Context mContext;
    /**
     * Source of every row: each position indexes mItem.getContents(), and each element is cast to
     * Content.
     */
    private final ContentInterface mItem;
    /**
     * Every YouTube holder this adapter has created, added when it is built and kept for the
     * adapter's lifetime, so that stopVideoPlayback can reach recycled and off-screen players too.
     */
    private final List<ContentYouTubeViewHolder> mVideoPlayers;

    public ContentsAdapter(Context context, ContentInterface item, FeedShareListener feedShareListener) {
        mContext = context;
        mItem = item;

        mVideoPlayers = new ArrayList<>();
        this.feedShareListener = feedShareListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The type string is compared without regard to case, so "contentvideo" and "ContentVideo"
        // both give 5, which onCreateViewHolder turns into a YouTube holder.
        Content item = (Content) mItem.getContents().get(position);
        if (item.getmType().equalsIgnoreCase("ContentImage")) {
            return 0;
        } else if (item.getmType().equalsIgnoreCase("ContentTitle")) {
            return 1;
        } else if (item.getmType().equalsIgnoreCase("ContentDescription")) {
            return 2;
        } else if (item.getmType().equalsIgnoreCase("ContentLike")) {
            return 3;
        } else if (item.getmType().equalsIgnoreCase("ContentSurvey")) {
            return 4;
        } else if (item.getmType().equalsIgnoreCase("ContentVideo")) {
            return 5;
        } else if (item.getmType().equalsIgnoreCase("ContentVoting")) {
            return 6;
        } else if (item.getmType().equalsIgnoreCase("ContentGallery")) {
            return 7;
        } else if (item.getmType().equalsIgnoreCase("ContentFeedHeader")) {
            return 8;
        } else if (item.getmType().equalsIgnoreCase("ContentCompanyHeader")) {
            return 9;
        } else if (item.getmType().equalsIgnoreCase("ContentIndustryHeader")) {
            return 10;
        } else {
            // Any type not listed falls back to 9, so unknown content is shown with the company
            // header layout.
            return 9;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        switch (i) {
            case 0:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.content_item_image, viewGroup, false);
                return new ContentImageViewHolder(view, mContext);
            case 1:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.content_item_title, viewGroup, false);
                return new ContentTitleViewHolder(view, mContext);
            case 2:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.content_item_description, viewGroup, false);
                return new ContentDescriptionViewHolder(view, mContext);
            case 3:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.content_item_like, viewGroup, false);
                return new ContentLikeViewHolder(view, mContext);
            case 4:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.content_item_survey, viewGroup, false);
                // The survey row reuses the feed's survey holder and passes null as its second
                // argument.
                return new FeedSurveyViewHolder(view, null);
            case 5:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.content_item_youtube, viewGroup, false);
                ContentYouTubeViewHolder contentYouTubeViewHolder = new ContentYouTubeViewHolder(view, mContext);
                // Registered here because the holder keeps its player fragment, and
                // stopVideoPlayback can only stop holders in this list.
                mVideoPlayers.add(contentYouTubeViewHolder);
                return contentYouTubeViewHolder;
            case 6:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.content_item_vote, viewGroup, false);
                return new ContentVoteViewHolder(view, mContext);
            case 7:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.content_item_gallery, viewGroup, false);
                return new ContentGalleryViewHolder(view, mContext);
            case 8:
                return new ContentFeedHeaderViewHolder(ContentItemFeedHeaderBinding.inflate(
                        LayoutInflater.from(viewGroup.getContext()),
                        viewGroup,
                        false
                ), v -> {
                    if(feedShareListener!= null){
                        feedShareListener.onShareClicked();
                    }
                    return Unit.INSTANCE;
                });
            case 9:
                return new ContentCompanyHeaderViewHolder(ContentItemCompanyHeaderBinding.inflate(
                        LayoutInflater.from(viewGroup.getContext()),
                        viewGroup,
                        false
                ));
            case 10:
                return new ContentIndustryHeaderViewHolder(ContentItemIndustryHeaderBinding.inflate(
                        LayoutInflater.from(viewGroup.getContext()),
                        viewGroup,
                        false
                ));
            // getItemViewType only returns values from 0 to 10, so view types from this adapter
            // never reach this branch.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Content content = (Content) mItem.getContents().get(position);
        // Parent-feed data is bound first and only when the item is a Feed. For example, the image
        // holder gets its published date and the like holder gets the feed whose likes it shows,
        // before the Content itself is bound.
        if (viewHolder instanceof WithParentFeed && mItem instanceof Feed) {
            ((WithParentFeed) viewHolder).setupFields((Feed) mItem);
        }
        // Survey holders get their own setupFields, and every other holder is cast to
        // ContentViewHolder for it.
        if (viewHolder instanceof FeedSurveyViewHolder) {
            ((FeedSurveyViewHolder) viewHolder).setupFields(content);
        } else {
            ((ContentViewHolder) viewHolder).setupFields(content);
        }
    }

    @Override
    public int getItemCount() {
        // One row per Content element, so an empty list shows no rows.
        return mItem.getContents().size();
    }

    /**
     * Stops each player created so far, whether or not its row is still visible.
     */
    public void stopVideoPlayback() {
        for (ContentYouTubeViewHolder videoPlayer : mVideoPlayers) {
            if (videoPlayer != null)
                videoPlayer.stopVideoPlayback();
        }
    }

}
