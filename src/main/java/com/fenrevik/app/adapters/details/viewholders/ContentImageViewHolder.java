/*
 * Shows a content image by URL together with the parent feed's published date. When the row is the
 * first in the list, its container's top margin is set to zero, and the layout's original margin
 * is restored when the same holder is later bound at another position. The date comes through the
 * WithParentFeed binding, which the adapter calls before the content binding.
 */
package com.fenrevik.app.adapters.details.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenrevik.app.R;
import com.fenrevik.app.adapters.details.WithParentFeed;
import com.fenrevik.app.models.Content;
import com.fenrevik.app.models.Feed;

public class ContentImageViewHolder extends ContentViewHolder implements WithParentFeed {

    private final SimpleDraweeView mImageView;
    private final TextView mPublishedDate;
    /**
     * The layout's own top margin, captured the first time this holder is bound at position 0. It
     * stays null until then, and while it is null the margin has never been changed and nothing
     * needs restoring.
     */
    private Integer mDefaultTopMargin;

    public ContentImageViewHolder(View view, Context context) {
        super(view, context);
        mImageView = view.findViewById(R.id.ivContentImage);

        mPublishedDate = view.findViewById(R.id.tvPublishedDate);
    }

    @Override
    public void setupFields(Content content) {
        // Example: a holder with a layout margin of 16 bound at position 0 saves 16 and sets 0,
        // and when it is rebound at position 3 it goes back to 16.
        if (getAdapterPosition() == 0) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) mContainer.getLayoutParams();
            if (mDefaultTopMargin == null) {
                mDefaultTopMargin = layoutParams.topMargin;
            }
            layoutParams.topMargin = 0;
            mContainer.setLayoutParams(layoutParams);
        } else if (mDefaultTopMargin != null) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) mContainer.getLayoutParams();
            layoutParams.topMargin = mDefaultTopMargin;
            mContainer.setLayoutParams(layoutParams);
        }

        // The data is cast to String and used as the image URL.
        mImageView.setImageURI((String) content.getmData());
    }

    @Override
    public void setupFields(Feed feed) {
        // Fills the date only; the image comes from the Content binding.
        mPublishedDate.setText(feed.getFeedDate());
    }
}
