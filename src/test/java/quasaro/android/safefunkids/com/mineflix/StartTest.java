/*
 * Robolectric tests of the first screen. It is titled "Channels" and lists channels by title. A
 * channel is hidden when it is switched off or all its episodes are off. Channels with recently
 * added episodes are marked new.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppCase {

    @Test
    public void startShowsTheChannelsSortedByTitle() {
        MineFlixTopActivity activity = start();
        assertEquals("Channels", activity.getTitle().toString());
        assertEquals("Channels", ((Button) activity.findViewById(R.id.channel_button)).getText().toString());
        assertEquals(Arrays.asList("Art Corner", "Block Builders", "Ocean Friends", "Space Rangers"),
                rows(list(activity), R.id.channel_list_item_titleTextView));
    }

    @Test
    public void channelListHidesChannelsOffOrWithNoEpisodeOnAndMarksNewOnes() {
        ChannelOffList.get(app).setChannelStatus("ch_ocean", false);
        EpisodeOffList.get(app).setEpisodeStatus("ep_ac1", false);
        EpisodeOffList.get(app).setEpisodeStatus("ep_ac2", false);
        // Entries pair an episode with a time: ep_sr2 one day old and ep_bb1 forty days old. Only
        // "Space Rangers" shows the new mark, so forty days is outside the window.
        prefs.edit().putString("pref_new_content_key",
                pack("ep_sr2\t" + (now() - 86400), "ep_bb1\t" + (now() - 40 * 86400))).commit();

        ListView list = list(start());
        assertEquals(Arrays.asList("Block Builders", "Space Rangers"), rows(list, R.id.channel_list_item_titleTextView));
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.channel_list_item_newImageView).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.channel_list_item_newImageView).getVisibility());
    }
}
