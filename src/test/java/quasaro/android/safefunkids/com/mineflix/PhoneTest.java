/*
 * Robolectric tests of the phone layout, where the channel list, episode list and player replace
 * one another. They check that tapping a channel opens its episodes and that Back or Up returns to
 * the channel list. Playing an episode must save episode progress, channel progress, watch time
 * and history, and the player's result must update the row. A censored span must mute the music
 * stream. The tick loop must read the player once a second even when playback stalls or is
 * reported twice. The player is the stub `YouTubePlayerFragment`: its position follows the main
 * looper clock, so `idleFor` advances playback.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.youtube.player.YouTubePlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhoneTest extends AppCase {

    @Test
    public void channelTapOpensItsEpisodesAndBackOrUpReturns() {
        // With "Castle Walls" (ep_bb2) off and current index 1 stored, the second visible row is
        // the highlighted one.
        EpisodeOffList.get(app).setEpisodeStatus("ep_bb2", false);
        ChannelProgressList.get(app).updateChannelProgress("ch_build", 1, 5);
        MineFlixTopActivity activity = start();
        clickRow(list(activity), 1);

        assertEquals("Block Builders", activity.getTitle().toString());
        // Indexes number the visible rows from 1, so the hidden episode leaves no gap.
        assertEquals(Arrays.asList("1", "2"), rows(list(activity), R.id.episode_list_item_indexTextView));
        assertEquals(Arrays.asList("First House", "Redstone Lamp"), rows(list(activity), R.id.episode_list_item_titleTextView));
        assertEquals(Arrays.asList("10 min", "4 min"), rows(list(activity), R.id.episode_list_item_durationTextView));
        assertEquals(0xffffffff, ((android.graphics.drawable.ColorDrawable) list(activity).getChildAt(0).getBackground()).getColor());
        assertEquals(0xff87cefa, ((android.graphics.drawable.ColorDrawable) list(activity).getChildAt(1).getBackground()).getColor());

        pressBack(list(activity));
        assertTrue(fragmentIn(activity, R.id.fragmentContainer) instanceof ChannelListFragment);

        clickRow(list(activity), 1);
        // The Up button is clicked as the home menu item. `idle()` runs before the check so the
        // return has taken effect.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertTrue(fragmentIn(activity, R.id.fragmentContainer) instanceof ChannelListFragment);
    }

    @Test
    public void playingSavesProgressAndHistoryAndTheRowShowsIt() throws Exception {
        MineFlixTopActivity activity = start();
        clickRow(list(activity), 1);
        // Row 2 of the full list is "Redstone Lamp" (ep_bb3), sent with index 2.
        clickRow(list(activity), 2);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ch_build", intent.getStringExtra("mineflix.CHANNEL_ID"));
        assertEquals("ep_bb3", intent.getStringExtra("mineflix.EPISODE_ID"));
        assertEquals(2, intent.getIntExtra("mineflix.EPISODE_INDEX", -1));
        ProgressBar bar = (ProgressBar) list(activity).getChildAt(2).findViewById(R.id.episode_list_item_progressBar);
        assertEquals(View.INVISIBLE, bar.getVisibility());

        Activity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        idle();
        // The check below keeps `pref_total_time_watched` under 2, so this 2 s real sleep before
        // the tap must not be counted.
        Thread.sleep(2000); // time before play starts is not watched
        click(fragmentIn(player, R.id.fragmentContainer).getView());
        // Playing from 0 for 5100 ms of looper time gives the stub a position of 5100 ms, which is
        // saved as 5.
        idleFor(5100);
        assertEquals(5, EpisodeProgressList.get(app).getEpisodeProgress("ep_bb3"));
        assertEquals("ch_build\t2\t5\n", readFile("channel_progress.txt"));
        long watched = prefs.getLong("pref_total_time_watched", -1);
        assertTrue(watched >= 0 && watched < 2);
        // A history line holds the channel, the episode, one field without tabs, and 5.
        assertTrue(readFile("history.txt").matches("ch_build\tep_bb3\t[^\t]+\t5\n"));

        ShadowActivity shadowPlayer = shadowOf(player);
        assertEquals(Activity.RESULT_OK, shadowPlayer.getResultCode());
        // The player was built as a separate activity, so its result is passed back by hand before
        // the row's bar is checked.
        shadowOf(activity).receiveResult(intent, shadowPlayer.getResultCode(), shadowPlayer.getResultIntent());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(2, bar.getProgress());
    }

    @Test
    public void censoredSpanMutesTheMusicStreamUnlessCensoringIsOff() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // Starting at 15 s, the volume is still 7 at 17 s and 0 at 18 s, so the span starts
        // between them. After pausing and resuming at 18 s, it is still muted at 27 s and back to
        // 7 at 28 s.
        EpisodeProgressList.get(app).setEpisodeProgress("ep_bb1", 15);
        View player = fragmentIn(play(episode("ep_bb1")).get(), R.id.fragmentContainer).getView();
        idleFor(2000);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        idleFor(1000);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(player); // pausing inside the span gives the volume back
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(player);
        idleFor(9000);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        idleFor(1000);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(player);

        EpisodeProgressList.get(app).setEpisodeProgress("ep_sr1", 57);
        // 57 s plus 2 s is inside a muted span, and pausing the activity restores the volume.
        ActivityController<PlayerActivity> left = play(episode("ep_sr1"));
        idleFor(2000);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        left.pause(); // and so does leaving it
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // With censoring off, the same 5 s from 57 s leaves the volume at 7.
        prefs.edit().putBoolean("pref_censor_language", false).commit();
        EpisodeProgressList.get(app).setEpisodeProgress("ep_sr1", 57);
        play(episode("ep_sr1"));
        idleFor(5000);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Uses the same extra keys the episode list sends, with a fixed channel and index.
     */
    private Intent episode(String episodeID) {
        return new Intent(app, PlayerActivity.class).putExtra("mineflix.CHANNEL_ID", "ch_build")
                .putExtra("mineflix.EPISODE_ID", episodeID).putExtra("mineflix.EPISODE_INDEX", 0);
    }

    @Test
    public void aStalledOrReportedAgainPlaySavesOnceAndTicksOncePerSecond() throws Exception {
        PlayerFragment fragment = (PlayerFragment) fragmentIn(play(episode("ep_bb1")).get(), R.id.fragmentContainer);
        idleFor(5100);
        assertEquals("ch_build\t0\t5\n", readFile("channel_progress.txt"));

        // The position stays at 5 s, as while buffering, and each look at it is counted.
        final int[] looks = { 0 };
        // Replaces the fragment's private player with a proxy that returns 5000 from every call
        // and counts the calls, freezing the position at 5 s.
        Field player = PlayerFragment.class.getDeclaredField("player");
        player.setAccessible(true);
        player.set(fragment, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { YouTubePlayer.class },
                (proxy, method, args) -> {
                    looks[0]++;
                    return 5000;
                }));
        idleFor(3000);
        assertEquals("ch_build\t0\t5\n", readFile("channel_progress.txt"));
        // Three seconds bring three reads and, with the position unchanged, no new save.
        assertEquals(3, looks[0]);

        fragment.onStartPlaying(); // playing is reported again once buffering ends
        idleFor(3000);
        // Four more reads in 3 s, not the six that two running loops would make.
        assertEquals(7, looks[0]);
    }

    /** Opens the player as the episode list does, and taps its view to play. */
    private ActivityController<PlayerActivity> play(Intent intent) {
        // `setup()` takes the activity through create, start and resume. `idle()` lets the player
        // be initialized before the tap starts it.
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        idle();
        click(fragmentIn(player.get(), R.id.fragmentContainer).getView());
        return player;
    }
}
