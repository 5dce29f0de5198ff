// Stand-in for the YouTube Android Player API (not served): the thumbnail loader interface; the stand-in never makes one.
package com.google.android.youtube.player;

public interface YouTubeThumbnailLoader {
    enum ErrorReason { }

    interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    void setVideo(String videoId);

    void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener);

    void release();
}
