// Stand-in for the YouTube Android Player API (not served): why initialization failed; the stand-in always fails.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
