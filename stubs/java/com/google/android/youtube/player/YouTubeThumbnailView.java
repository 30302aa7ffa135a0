// Stand-in for the YouTube Android Player API's thumbnail view (not served by a registry): an
// ImageView whose loader fetches nothing; the app's own placeholder image stays in view, and the
// loaded video's ID is kept as the view's content description.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubeThumbnailLoader() {
            public void setVideo(String videoId) {
                setContentDescription(videoId);
            }

            public void release() {
                setContentDescription(null);
            }
        });
    }
}
