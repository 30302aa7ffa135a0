/*
 * Robolectric tests on a large tablet configuration. Here a channel tap fills an episode grid and
 * a player fragment in the same activity instead of replacing the list. They check that the grid
 * highlights the stored current episode and that the player cues that same episode at its saved
 * progress. Picking another tile moves the highlight, cues the new episode and restores a muted
 * volume. Playing must update the tile's progress bar and the channel's current episode.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@Config(qualifiers = "sw600dp-w1024dp-h768dp")
public class TabletTest extends AppCase {

    @Test
    public void channelTapShowsItsGridAndPlaysTheCurrentEpisode() {
        // Current index 1 is "Castle Walls" (ep_bb2). With 100 s saved, the stub shows it paused
        // at 100 s.
        ChannelProgressList.get(app).updateChannelProgress("ch_build", 1, 5);
        EpisodeProgressList.get(app).setEpisodeProgress("ep_bb2", 100);
        MineFlixTopActivity activity = start();
        clickRow(list(activity), 1);

        GridView grid = grid(activity);
        assertEquals(Arrays.asList("First House", "Castle Walls", "Redstone Lamp"), rows(grid, R.id.episode_grid_item_titleTextView));
        assertBordered(grid, 1);
        assertEquals("Paused ep_bb2 at 100 s", playerText(activity));

        EpisodeProgressList.get(app).setEpisodeProgress("ep_bb1", 17);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        fragmentIn(activity, R.id.playerFragmentContainer).getView().performClick();
        // ep_bb1 resumes at 17 s, so 2 s later it is at 19 s, inside the span muted in the phone
        // test (17 to 28 s).
        idleFor(2000);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Switching to the third tile while muted restores the volume and cues ep_bb3 from 0.
        grid.performItemClick(grid.getChildAt(2), 2, 0); // leaving a muted span gives the volume back
        idle();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertBordered(grid, 2);
        assertEquals("Paused ep_bb3 at 0 s", playerText(activity));

        fragmentIn(activity, R.id.playerFragmentContainer).getView().performClick();
        idleFor(5100);
        ProgressBar bar = (ProgressBar) grid.getChildAt(2).findViewById(R.id.episode_grid_item_progressBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(2, bar.getProgress());
        // Playing the tile at grid position 2 stores it as the channel's current episode.
        assertEquals(2, ChannelProgressList.get(app).getChannelCurrentEpisode("ch_build"));
    }

    @Test
    public void theEpisodeThatStartsIsTheOneTheGridHighlights() {
        // With ep_bb1 off, stored index 1 picks the second visible tile, "Redstone Lamp". The
        // player cues the same episode, ep_bb3.
        EpisodeOffList.get(app).setEpisodeStatus("ep_bb1", false);
        ChannelProgressList.get(app).updateChannelProgress("ch_build", 1, 5);
        MineFlixTopActivity activity = start();
        clickRow(list(activity), 1);

        GridView grid = grid(activity);
        assertEquals(Arrays.asList("Castle Walls", "Redstone Lamp"), rows(grid, R.id.episode_grid_item_titleTextView));
        assertBordered(grid, 1);
        assertEquals("Paused ep_bb3 at 0 s", playerText(activity));
    }

    private static GridView grid(MineFlixTopActivity activity) {
        return (GridView) fragmentIn(activity, R.id.episodeGridFragmentContainer).getView()
                .findViewById(R.id.player_episode_fragment_gridViewEpisodes);
    }

    private static String playerText(MineFlixTopActivity activity) {
        // The player fragment's view is the stub's text label, so its text names the cued video
        // and position.
        return ((TextView) fragmentIn(activity, R.id.playerFragmentContainer).getView()).getText().toString();
    }

    /**
     * Only the chosen tile may have a background, and every other tile must have none.
     */
    private static void assertBordered(GridView grid, int position) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (i == position)
                assertNotNull(grid.getChildAt(i).getBackground());
            else
                assertNull(grid.getChildAt(i).getBackground());
        }
    }
}
