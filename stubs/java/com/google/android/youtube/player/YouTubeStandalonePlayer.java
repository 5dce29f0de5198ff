// Stand-in for the YouTube Android Player API (not served): the intent names the video, but no player answers it.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

public final class YouTubeStandalonePlayer {
    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
        return new Intent("com.google.android.youtube.player.START_VIDEO").putExtra("video_id", videoId);
    }
}
