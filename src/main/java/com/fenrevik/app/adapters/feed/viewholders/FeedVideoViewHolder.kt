/*
 * Shows a YouTube thumbnail for a feed item's video and opens the standalone player when the item
 * is clicked. setupFields drops any loader from an earlier bind and initializes the thumbnail
 * view. On success the callback stores the new loader, points it at mTeaserVideo, and releases it
 * once the thumbnail loads or fails. thumbnailLoader is the state shared between binds and these
 * callbacks.
 */
package com.fenrevik.app.adapters.feed.viewholders

import android.view.View

import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubeStandalonePlayer
import com.google.android.youtube.player.YouTubeThumbnailLoader
import com.google.android.youtube.player.YouTubeThumbnailView
import com.fenrevik.app.R
import com.fenrevik.app.adapters.feed.FeedItemSelectedListener
import com.fenrevik.app.models.Feed
import com.fenrevik.app.utils.extractActivity

class FeedVideoViewHolder(itemView: View, feedListener: FeedItemSelectedListener, shareListener: FeedViewHolder.ShareListener? = null) : FeedViewHolder(itemView, feedListener, shareListener) {

    private val youtubeThumbnail: YouTubeThumbnailView = itemView.findViewById(R.id.ytThumbnail)

    /**
     * Holds a loader only between successful initialization and the thumbnail result; it is null
     * otherwise.
     */
    private var thumbnailLoader: YouTubeThumbnailLoader? = null

    override fun onClick(v: View?) {
        // Does nothing when the context does not resolve to an activity.
        val activity = itemView.context.extractActivity()
        activity?.let {
            // With no feed bound, the player gets an empty video id.
            val videoUrl = feed?.mTeaserVideo ?: ""

            it.startActivity(YouTubeStandalonePlayer.createVideoIntent(it, "YOUR_YOUTUBE_API_KEY", videoUrl))
        }
    }

    override fun setupFields(feed: Feed) {
        super.setupFields(feed)

        val videoUrl = feed.mTeaserVideo
        // Each bind initializes the thumbnail view anew and releases the previous loader;
        // initialization failures are ignored and thumbnail errors only release the loader.
        thumbnailLoader?.release()
        thumbnailLoader = null
        youtubeThumbnail.initialize("YOUR_YOUTUBE_API_KEY", object : YouTubeThumbnailView.OnInitializedListener {

            override fun onInitializationSuccess(thumbnailView: YouTubeThumbnailView, loader: YouTubeThumbnailLoader) {
                // Releases a loader still held from an earlier initialization before storing this
                // one.
                thumbnailLoader?.release()
                thumbnailLoader = loader
                // videoUrl was captured at bind time, so this callback loads the video of the bind
                // that started it.
                loader.setVideo(videoUrl)
                loader.setOnThumbnailLoadedListener(object : YouTubeThumbnailLoader.OnThumbnailLoadedListener {
                    override fun onThumbnailLoaded(view: YouTubeThumbnailView, videoId: String) {
                        loader.release()
                        // The identity check keeps a newer loader stored in the meantime from
                        // being dropped.
                        if (thumbnailLoader === loader) thumbnailLoader = null
                    }

                    override fun onThumbnailError(view: YouTubeThumbnailView, error: YouTubeThumbnailLoader.ErrorReason) {
                        loader.release()
                        if (thumbnailLoader === loader) thumbnailLoader = null
                    }
                })
            }

            override fun onInitializationFailure(thumbnailView: YouTubeThumbnailView, errorReason: YouTubeInitializationResult) {
            }
        })
    }
}
