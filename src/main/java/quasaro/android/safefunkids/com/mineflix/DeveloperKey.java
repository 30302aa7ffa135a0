package quasaro.android.safefunkids.com.mineflix;

// YouTube API developer key used by the thumbnail views.

public class DeveloperKey {

    /**
     * Passed to every YouTubeThumbnailView.initialize call made by the episode grid.
     */
    public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_DEVELOPER_KEY";
}
