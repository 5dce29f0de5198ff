/*
 * Plays the YouTube video whose URL is the content's data. Each bind creates a new
 * YTPlayerFragment and puts it into the row's ytPlayer container through the activity's fragment
 * manager, so the holder's context must be a BaseActivity. stopVideoPlayback stops the most
 * recently bound player, and the adapter calls it on every holder it created.
 */
package com.fenrevik.app.adapters.details.viewholders;

import android.content.Context;
import android.view.View;

import com.fenrevik.app.R;
import com.fenrevik.app.activities.BaseActivity;
import com.fenrevik.app.fragments.YTPlayerFragment;
import com.fenrevik.app.models.Content;

public class ContentYouTubeViewHolder extends ContentViewHolder {

    private final Context mContext;
    /**
     * The player created by the latest bind, or null if the holder has never been bound.
     */
    private YTPlayerFragment mPlayer;

    public ContentYouTubeViewHolder(View view, Context context) {
        super(view, context);
        mContext = context;
    }

    @Override
    public void setupFields(Content content) {
        // A new fragment replaces whatever the container held, so a rebound holder drops its
        // earlier player and shows the new item's video.
        mPlayer = YTPlayerFragment.fromVideoUrl((String) content.getmData());

        ((BaseActivity) mContext).getSupportFragmentManager().beginTransaction().
                replace(R.id.ytPlayer, mPlayer).commit();
    }

    /**
     * Does nothing before the first bind.
     */
    public void stopVideoPlayback() {
        if (mPlayer != null)
            mPlayer.stopPlayback();
    }
}
