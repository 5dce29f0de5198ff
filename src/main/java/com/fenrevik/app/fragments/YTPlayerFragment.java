/*
 * Embeds a YouTube player for one video, passed in through fromVideoUrl, which stores it in the
 * fragment arguments for onCreate to read. Each onStart initialises the player, passes fullscreen
 * changes to the host MainActivity and reports play starts to Tracker. It then either cues or
 * loads the video, depending on setIsFeed. stopPlayback pauses and releases the current player.
 */
package com.fenrevik.app.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.fenrevik.app.activities.MainActivity;
import com.fenrevik.app.api.tracking.Tracker;

public class YTPlayerFragment extends YouTubePlayerSupportFragment {

    private final static String VIDEO_URL = "video_url";

    public static YTPlayerFragment fromVideoUrl(String videoUrl) {
        final Bundle args = new Bundle();
        args.putString(VIDEO_URL, videoUrl);

        final YTPlayerFragment fragment = new YTPlayerFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private YouTubePlayer mActivePlayer;
    private String mVideoUrl;
    private boolean mIsFeed = false;

    /**
     * The empty public constructor lets the framework recreate the fragment, and the arguments
     * come back from the saved state.
     */
    public YTPlayerFragment() {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by fromVideoUrl; a fragment built without them fails here.
        mVideoUrl = getArguments().getString(VIDEO_URL);
    }

    @Override
    public void onStart() {
        super.onStart();

        initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                final YouTubePlayer youTubePlayer, boolean wasRestored) {
                mActivePlayer = youTubePlayer;
                mActivePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                mActivePlayer.setShowFullscreenButton(true);

                mActivePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                    @Override
                    public void onFullscreen(boolean b) {
                        // The host must be a MainActivity; it receives the player while fullscreen
                        // is on and null when fullscreen ends.
                        MainActivity activity = (MainActivity) getActivity();

                        if (b)
                            activity.setFullscreenPlayer(youTubePlayer);
                        else
                            activity.setFullscreenPlayer(null);
                    }
                });

                mActivePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                    @Override
                    public void onPlaying() {
                        // Fires on every switch to playing, so resuming after a pause is tracked
                        // again.
                        Tracker.onVideoPlay(mVideoUrl);
                    }

                    @Override
                    public void onBuffering(boolean b) {

                    }

                    @Override
                    public void onPaused() {

                    }

                    @Override
                    public void onSeekTo(int i) {

                    }

                    @Override
                    public void onStopped() {

                    }
                });

                // A restored player already holds its earlier video and position, which cueing
                // again would reset. Otherwise a feed item loads the video and starts it at 0 ms,
                // while any other use only cues it and waits for a tap.
                if(!wasRestored) {
                    if(!mIsFeed)
                        mActivePlayer.cueVideo(mVideoUrl);
                    else
                        mActivePlayer.loadVideo(mVideoUrl, 0);
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                YouTubeInitializationResult result) {
            }
        });
    }

    /**
     * Only changes the autoplay choice if called before the player finishes initialising in
     * onStart.
     */
    public void setIsFeed(boolean isFeed) {
        mIsFeed = isFeed;
    }

    public void stopPlayback() {
        if(mActivePlayer != null) {
            mActivePlayer.pause();
            // A released player cannot be reused; clearing the field makes a second call do
            // nothing.
            mActivePlayer.release();
            mActivePlayer = null;
        }
    }
}
